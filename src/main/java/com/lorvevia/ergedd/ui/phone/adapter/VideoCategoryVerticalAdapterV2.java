/*
 * Binds HomeItem entries to VideoCategoryVerticalHolderV2 rows built from
 * item_video_category_list_group_v2. The constructor taking a key chains to the shorter one, which
 * stores the activity, and then sets key. Each new holder receives the activity, the base class's
 * trackPage and that key.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.VideoCategoryVerticalHolderV2;

public class VideoCategoryVerticalAdapterV2 extends BaseRecyclerAdapter<HomeItem> {
    public Activity activity;
    /**
     * Read only when a holder is created, so changing it later affects only rows created
     * afterwards.
     */
    public String key;
    public VideoCategoryVerticalAdapterV2(Activity activity, int cloumn, int margin) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoCategoryVerticalHolderV2 viewHolder = (VideoCategoryVerticalHolderV2) holder;
        viewHolder.bind(getItems().get(position), position);
    }

    public String getKey() {
        return key;
    }

    /**
     * Gives the same count as getItemCount.
     */
    public int getDataSize(){
        return items.size();
    }

    @NonNull
    @Override
    public VideoCategoryVerticalHolderV2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoCategoryVerticalHolderV2<>(activity, parent, R.layout.item_video_category_list_group_v2, trackPage, getKey());
    }

    public VideoCategoryVerticalAdapterV2(Activity activity, String key, int cloumn, int margin) {
        this(activity, cloumn, margin);
        this.key = key;
    }
}
