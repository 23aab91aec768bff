/*
 * Binds the base adapter's data list to VideoCategoryVerticalListItemHolder rows and tells each
 * row whether it is the last one. The key set through setKey is passed to each holder when it is
 * created, so rows made earlier keep the old key.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.VideoCategoryVerticalListItemHolder;

public class VideoCategoryVerticalListAdapter extends BaseRecyclerAdapter {
    public String key;

    public VideoCategoryVerticalListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoCategoryVerticalListItemHolder viewHolder = (VideoCategoryVerticalListItemHolder) holder;
        // The third argument is true only for the final entry, for example position 4 of 5 items.
        viewHolder.bindData(getDataList().get(position), position, position == getDataList().size() - 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoCategoryVerticalListItemHolder<>(context, parent, R.layout.item_video_category_list_group, getPageTag(), getKey());
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when entries before it are inserted or
        // removed.
        return position;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
