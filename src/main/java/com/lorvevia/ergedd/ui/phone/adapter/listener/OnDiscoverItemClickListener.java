package com.lorvevia.ergedd.ui.phone.adapter.listener;

import android.view.View;

import com.lorvevia.ergedd.data.DiscoverWorldBean;
import com.lorvevia.ergedd.view.ImageFourLayout;

/**
 * Clicks on a discover card: a picture of its grid (index in the grid), or its video's start button.
 */
public interface OnDiscoverItemClickListener {
    void onImageClick(ImageFourLayout itemView, int position, DiscoverWorldBean bean, View view);

    void onPlayClick(DiscoverWorldBean bean, int position);
}
