/*
 * A panel inflated from view_search_hot, with a title and a left and a right item container.
 * ButterKnife fills these views in through SearchHotView_ViewBinding. Every constructor calls
 * initView, which binds the views before it sets the title.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;

public class SearchHotView extends RelativeLayout {
    public SearchHotView(Context context) {
        super(context);
        initView();
    }

    public SearchHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchHotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * ButterKnife writes these fields directly, so they cannot be private. They stay null until
     * bind runs.
     */
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.item_container_left)
    LinearLayout containerLeft;
    @BindView(R.id.item_container_right)
    LinearLayout containerRight;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_hot, this);
        // Binding has to come after the inflate so the ids exist. The title.setText call after it
        // depends on the binding.
        ButterKnife.bind(this);
        title.setText(getContext().getString(R.string.search_hot));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {

    }

    public interface OnItemClickListener{

    }

}
