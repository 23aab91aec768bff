/*
 * Holds a banner item view with no fields or binding logic, and its constructor is protected.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BannerViewHolder extends RecyclerView.ViewHolder {


    protected BannerViewHolder(View itemView) {
        super(itemView);
    }
}
