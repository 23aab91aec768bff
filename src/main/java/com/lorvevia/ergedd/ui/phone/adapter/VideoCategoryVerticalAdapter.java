/*
 * Binds a list of VideoCategoryModel entries to VideoCategoryVerticalHolder rows built from
 * item_video_category_layout. No constructor shown sets the activity and key fields, so they must
 * be assigned before the first row is created, because onCreateViewHolder hands both to each new
 * holder.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.VideoCategoryModel;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.VideoCategoryVerticalHolder;

public class VideoCategoryVerticalAdapter extends BaseRecyclerAdapter<VideoCategoryModel> {
    public Activity activity;
    public String key;

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates this holder type.
        VideoCategoryVerticalHolder viewHolder = (VideoCategoryVerticalHolder) holder;
        viewHolder.bind(getDataList().get(position), position);
    }

    public String getKey() {
        return key;
    }

    @NonNull
    @Override
    public VideoCategoryVerticalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoCategoryVerticalHolder<>(activity, parent, R.layout.item_video_category_layout, getPageTag(), getKey());
    }

    protected VideoCategoryVerticalAdapter() {
        super(null);
    }
}
