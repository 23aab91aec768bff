/*
 * Ends a pull-to-refresh gesture on the purchase history list without fetching anything:
 * onRefreshBegin posts a RefreshDelayTask, which calls refreshComplete on the stored layout 1500
 * ms later.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.os.Handler;

import com.lorvevia.ergedd.view.pulltorefresh.PtrFrameLayout;
import com.lorvevia.ergedd.view.pulltorefresh.PtrPendulumLayout;

import com.lorvevia.ergedd.view.pulltorefresh.RefreshHandler;

public class PurchaseHistoryRefreshHandler extends RefreshHandler {
    public final PtrPendulumLayout layout;
    public PurchaseHistoryRefreshHandler(PurchaseHistoryActivity purchaseHistoryActivity, PtrPendulumLayout ptrPendulumLayout) {
        layout = ptrPendulumLayout;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        new Handler().postDelayed(new RefreshDelayTask(this), 1500);
    }
}
