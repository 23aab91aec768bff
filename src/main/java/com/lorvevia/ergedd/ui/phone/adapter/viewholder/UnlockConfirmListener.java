/*
 * Confirm action of the parent check dialog: records the home top entrance as the purchase source,
 * then opens the purchase screen with the anchor view's context.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;

import com.lorvevia.ergedd.ui.phone.activity.PurchaseActivity;

public class UnlockConfirmListener implements View.OnClickListener {
    public final VipBuyClickListener listener;

    public UnlockConfirmListener(VipBuyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Track info is set before start so the purchase screen can read it when it opens.
        PurchaseActivity.setTrackInfo("home", "topentrance", "home");
        PurchaseActivity.start(listener.anchorView.getContext(), null);
    }
}
