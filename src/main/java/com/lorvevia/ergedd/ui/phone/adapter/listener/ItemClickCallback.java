package com.lorvevia.ergedd.ui.phone.adapter.listener;

import android.view.View;

/**
 * Tap on a row of a list (GameDownloadListHolder -> ProfileGameDownloadFragment): the view, the row's item and
 * its position.
 */
public interface ItemClickCallback {
    void onItemClick(View view, Object object, int position);
}
