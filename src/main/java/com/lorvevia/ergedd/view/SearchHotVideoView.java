/*
 * Inflates the hot-video search layout into this LinearLayout and sets up its RecyclerView as a
 * three-column grid: one full-width history row on top, then one hot video per cell. Every
 * constructor leads to the three-argument one, which stores the context and calls initViews.
 * initViews creates the adapter, so setOnItemClickListener only works after construction has
 * finished.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.adapter.SearchHotVideoAdapter;
import com.lorvevia.ergedd.util.decoration.GridSpacingItemDecoration;

import app.util.DensityUtils;

public class SearchHotVideoView extends LinearLayout {
    public Context context;

    public SearchHotVideoAdapter adapter;

    public SearchHotVideoView(Context context) {
        this(context,null);
    }

    public SearchHotVideoView(Context context, AttributeSet attrs) {
        // Chains to the full constructor with -1 as defStyleAttr, so every path runs initViews.
        this(context, attrs,-1);
    }

    public SearchHotVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Because this view is passed as the root, the layout is attached here and inflate returns
        // this view itself, so mView.findViewById searches the inflated children.
        View mView = layoutInflater.inflate(R.layout.view_search_hot_video_layout, this);
        ButterKnife.bind(this);

        RecyclerView recyclerView = mView.findViewById(R.id.recyclerview);

        GridLayoutManager manager = new GridLayoutManager(context,3);
        // The history row spans all three columns; each hot video takes one.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 takes all 3 spans and fills a row alone. Positions 1, 2 and 3 then
                // share the next row.
                return position == 0 ? 3 : 1;
            }
        });

        // The column count passed here must match the manager's span count of 3, or the spacing is
        // worked out for the wrong grid.
        recyclerView.addItemDecoration(
                new GridSpacingItemDecoration(
                        3, DensityUtils.dp2px(33.0f),
                        DensityUtils.dp2px(18.0f)));
        recyclerView.setLayoutManager(manager);

        // As on the search screen, row 0 is the search history and the hot videos follow.
        adapter = new SearchHotVideoAdapter(context, new SearchHistoryView(context));
        recyclerView.setAdapter(adapter);

        // Stops the list from taking nested-scroll gestures, so an enclosing scrolling parent
        // handles scrolling.
        recyclerView.setNestedScrollingEnabled(false);
    }

    public void setOnItemClickListener(SearchHotVideoAdapter.OnItemClickListener listener) {
        // adapter is set in initViews, which every constructor calls first.
        adapter.setOnItemClickListener(listener);
    }
}
