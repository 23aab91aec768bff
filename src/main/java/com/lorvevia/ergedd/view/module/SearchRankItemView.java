/*
 * Inflates the search-rank item layout into this RelativeLayout and binds its icon, index and text
 * views, so callers can fill those public fields as soon as the view is built.
 */
package com.lorvevia.ergedd.view.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;

public class SearchRankItemView extends RelativeLayout {
    @BindView(R.id.icon)
    public ImageView icon;
    @BindView(R.id.index)
    public TextView index;
    @BindView(R.id.text)
    public TextView text;

    public SearchRankItemView(Context context) {
        super(context);
        initView();
    }

    public SearchRankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchRankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this once. Inflation must come before ButterKnife.bind, because
     * binding looks up the three ids among the children just added.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_rank_item, this);
        ButterKnife.bind(this);
    }
}
