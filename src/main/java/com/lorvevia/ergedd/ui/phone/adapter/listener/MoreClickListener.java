package com.lorvevia.ergedd.ui.phone.adapter.listener;

import android.view.View;

/**
 * Click on the "more" entry of a plan row; itemPosition is the row.
 */
public interface MoreClickListener {
    void onMoreClick(int itemPosition, View view);
}
