/*
 * Lists AI video groups in a RecyclerView. Each row gets an AiListVideoItemHolder built with the
 * activity, the track page and the current source name. Binding passes the item, its position and
 * whether it is the final row.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AiListVideoItemHolder;

public class AiListVideoAdapter extends BaseRecyclerAdapter {

    public String sourceName;

    public AiListVideoAdapter(Activity context) {
        super(context);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The source name is read when a holder is created, so setSourceName only affects holders
        // made after the call.
        return new AiListVideoItemHolder<>(activity, parent, R.layout.item_ai_video_list_group, trackPage, getSourceName());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((AiListVideoItemHolder) holder).bind(getItems().get(position), position, position==getItems().size()-1);
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
