package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;

/**
 * Recent-search section: a title above a tag flow limited to two lines.
 */
public class SearchHistoryView extends LinearLayout {

    private TextView titleView;

    private FlowLayout tagLayout;

    public SearchHistoryView(Context context) {
        this(context, null);
    }

    public SearchHistoryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SearchHistoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates into this view, so the returned view is this container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_search_history, this);
        titleView = (TextView) view.findViewById(R.id.title);
        view.findViewById(R.id.search_not_found);
        view.findViewById(R.id.search_not_found);
        tagLayout = (FlowLayout) view.findViewById(R.id.fl_tag);

        titleView.setText(R.string.recent_search);
        // Caps the tag area at two lines.
        tagLayout.setMaxLines(2);
    }



    public void setOnItemClickListener(OnItemClickListener listener) {
    }

    public interface OnItemClickListener {



    }

}
