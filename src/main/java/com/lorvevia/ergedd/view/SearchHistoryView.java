/*
 * A vertical panel, inflated from view_search_history, with a title, a "nothing found" view and a
 * FlowLayout of keyword tags. The host shows or hides the title and tags together, and the empty
 * view on its own. setHistoryKeywords rebuilds the tags, and a tap on a tag passes its keyword to
 * the current OnItemClickListener.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;

import java.util.List;

public class SearchHistoryView extends LinearLayout {

    private TextView titleView;

    private FlowLayout tagLayout;

    private View emptyView;

    private OnItemClickListener listener;

    public SearchHistoryView(Context context) {
        this(context, null);
    }

    public SearchHistoryView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SearchHistoryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        initView();
    }

    private void initView() {
        // The inflated content is attached to this view, so the lookups below run against the view
        // itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_search_history, this);
        titleView = (TextView) view.findViewById(R.id.title);
        emptyView = view.findViewById(R.id.search_not_found);
        tagLayout = (FlowLayout) view.findViewById(R.id.fl_tag);

        titleView.setText(R.string.recent_search);
        // The tag area is given setMaxLines(2).
        tagLayout.setMaxLines(2);
    }



    /**
     * "Nothing found" line, shown when a search found nothing.
     */
    public void showEmptyView() {
        emptyView.setVisibility(VISIBLE);
    }

    public void hideEmptyView() {
        emptyView.setVisibility(GONE);
    }

    /**
     * The title and the tags are always shown or hidden together. The empty view is toggled
     * separately.
     */
    public void showHistoryKeywords() {
        titleView.setVisibility(VISIBLE);
        tagLayout.setVisibility(VISIBLE);
    }

    public void hideHistoryKeywords() {
        titleView.setVisibility(GONE);
        tagLayout.setVisibility(GONE);
    }

    /**
     * One tag per keyword, in the given order; a tap hands the keyword to the listener.
     */
    public void setHistoryKeywords(List<String> keywords) {
        // Clears the old tags first, so each call replaces the list instead of adding to it. The
        // list must not be null.
        tagLayout.removeAllViews();
        for (String keyword : keywords) {
            // The item is inflated without a parent, so addView gives it the FlowLayout's default
            // layout params.
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_search_textview, null);
            ((TextView) item.findViewById(R.id.item_search_content)).setText(keyword);
            item.setOnClickListener(v -> {
                // The listener is read at tap time, so a listener set after the tags are built
                // still receives taps, and a null listener makes taps do nothing.
                if (listener != null) {
                    listener.onItemClick(keyword);
                }
            });
            tagLayout.addView(item);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(String keyword);
    }

}
