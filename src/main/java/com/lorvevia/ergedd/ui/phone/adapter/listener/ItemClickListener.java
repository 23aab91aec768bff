package com.lorvevia.ergedd.ui.phone.adapter.listener;

import android.view.View;

import com.lorvevia.ergedd.data.Album;

/**
 * Click on an album card of a plan row: albumIndex is the row, videoIndex the card in the row.
 */
public interface ItemClickListener {
    void onItemClick(View view, Album item, int albumIndex, int videoIndex);
}
