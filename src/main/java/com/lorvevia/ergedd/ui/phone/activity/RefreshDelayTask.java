/*
 * Runs after the delay that PurchaseHistoryRefreshHandler posts and finishes the pull-to-refresh
 * animation on that handler's layout.
 */
package com.lorvevia.ergedd.ui.phone.activity;

public class RefreshDelayTask implements Runnable {
    public final PurchaseHistoryRefreshHandler handler;
    public RefreshDelayTask(PurchaseHistoryRefreshHandler refreshHandler) {
        handler = refreshHandler;
    }

    @Override
    public void run() {
        handler.layout.refreshComplete();
    }
}
