/*
 * Discover-list holder that hands each bean and its position to a DiscoverItemView, together with
 * the adapter's click listener.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.DiscoverWorldBean;
import com.lorvevia.ergedd.view.DiscoverItemView;

import org.jetbrains.annotations.NotNull;

public class DiscoverWorldMutPicViewHolder extends BaseDiscoverViewHolder {

    public DiscoverItemView discoverItemView;

    public DiscoverWorldMutPicViewHolder(@NotNull View itemView) {
        super(itemView);
        // Stores the holder in the view's tag, so code that holds only the view can get back to
        // it.
        itemView.setTag(this);
    }

    @Override
    public void initViews(View itemView) {
        discoverItemView = itemView.findViewById(R.id.item_discover_mul);
    }

    @Override
    public void bind(DiscoverWorldBean data, int position) {
        this.position = position;
        // Set again on every bind, and null if no adapter has been attached.
        discoverItemView.setOnItemClickListener(getListener());
        discoverItemView.bindData(data, this.position);
    }

}
