/*
 * Handles the home VIP button: shows a parental confirmation dialog whose confirm button opens the
 * purchase screen, and records the tap.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.lorvevia.track.TrackSdk;

public class VipBuyClickListener implements View.OnClickListener {

    /**
     * The context for both the dialog and the purchase screen comes from this view, so it must
     * stay attached while the dialog is open.
     */
    public final View anchorView;
    public VipBuyClickListener(HomeHolder homeHolder, View view) {
        this.anchorView = view;
    }

    @Override
    public void onClick(View v) {
        UnlockDialog unlockDialog = new UnlockDialog(anchorView.getContext(),
                anchorView.getContext().getString(R.string.please_confirm_you_are_parent), null,
                new UnlockConfirmListener(this));
        // The source is set before show so it is already in place while the dialog is displayed.
        unlockDialog.source = "topentrance";
        unlockDialog.show();
        // The tap is tracked as soon as the dialog is shown, whether or not the parent confirms.
        TrackSdk.onEvent("home_show", "home_click", null, "0", "pay", null, null);
    }
}
