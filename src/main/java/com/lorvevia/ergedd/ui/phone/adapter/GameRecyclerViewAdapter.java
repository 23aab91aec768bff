/*
 * Binds a list of ChildSongBannerItemModel entries to GameItemHolder rows created with the stored
 * activity. setItems copies the given models into the adapter's own list, treats null as an empty
 * list and refreshes every row.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.data.ChildSongBannerItemModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.GameItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 游戏列表
 */
public class GameRecyclerViewAdapter extends RecyclerView.Adapter {

    public Activity activity;
    public List<ChildSongBannerItemModel> items = new ArrayList<>();

    public GameRecyclerViewAdapter(Activity activity, String pageName) {
        this.activity = activity;
    }

    public void setItems(List<ChildSongBannerItemModel> models) {
        // Clearing first keeps old entries from mixing with new ones, and the caller's list itself
        // is not kept.
        items.clear();
        if (models != null) {
            items.addAll(models);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GameItemHolder gameItemHolder = (GameItemHolder) holder;
        // The holder is passed to its own bind along with the item and its position.
        gameItemHolder.bind(holder, items.get(position), position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GameItemHolder(activity, parent);
    }
}
