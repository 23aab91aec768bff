/*
 * Discover-list holder with no views: initViews does nothing and bind only records the position.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;

import com.lorvevia.ergedd.data.DiscoverWorldBean;

public class DiscoverWorldEmptyViewHolder extends BaseDiscoverViewHolder {

    protected DiscoverWorldEmptyViewHolder() {
        super(null);
    }

    @Override
    public void initViews(View itemView) {

    }

    @Override
    public void bind(DiscoverWorldBean data, int position) {
        this.position = position;
    }

}
