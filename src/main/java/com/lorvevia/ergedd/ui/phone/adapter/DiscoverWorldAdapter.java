package com.lorvevia.ergedd.ui.phone.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.DiscoverWorldBean;
import com.lorvevia.ergedd.ui.phone.adapter.listener.OnDiscoverItemClickListener;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.BaseDiscoverViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.DiscoverWorldMutPicViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The discover feed: one card (pictures or a video) per post. It keeps where each loaded page starts, and how far
 * down the user has seen, for the page-view count.
 */
public class DiscoverWorldAdapter extends RecyclerView.Adapter<BaseDiscoverViewHolder> {
    private final List<DiscoverWorldBean> items = new ArrayList<>();
    private final List<Integer> pageStarts = new ArrayList<>();
    private OnDiscoverItemClickListener clickListener;
    private int lastBound = -1;

    public void setOnItemClickListener(OnDiscoverItemClickListener listener) {
        clickListener = listener;
    }

    public OnDiscoverItemClickListener getClickListener() {
        return clickListener;
    }

    public List<DiscoverWorldBean> getItems() {
        return items;
    }

    /** The first page: replaces what was there. */
    public void setItems(List<DiscoverWorldBean> list) {
        items.clear();
        pageStarts.clear();
        lastBound = -1;
        addItems(list);
    }

    /** A next page, appended. */
    public void addItems(List<DiscoverWorldBean> list) {
        int start = items.size();
        pageStarts.add(start);
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /** How many of the loaded pages the user has reached. */
    public int getViewedPages() {
        int pages = 0;
        for (int start : pageStarts) {
            if (start <= lastBound) {
                pages++;
            }
        }
        return pages;
    }

    @NonNull
    @Override
    public BaseDiscoverViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DiscoverWorldMutPicViewHolder holder = new DiscoverWorldMutPicViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_world_mul, parent, false));
        holder.setAdapter(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseDiscoverViewHolder holder, int position) {
        lastBound = Math.max(lastBound, position);
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
