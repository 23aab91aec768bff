package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row that shows a list's header view (VideoAdapter's headerView) as it is.
 */
public class AlbumHeaderHolder extends RecyclerView.ViewHolder {

    public AlbumHeaderHolder(View headerView) {
        super(headerView);
    }
}
