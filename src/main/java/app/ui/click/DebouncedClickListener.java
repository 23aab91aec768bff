/*
 * Reports every click to the tracker, but forwards a click only when it comes more than 500 ms
 * after the last forwarded one.
 */
package app.ui.click;

import android.view.View;

import app.tracking.ViewClickTracker;

public abstract class DebouncedClickListener implements View.OnClickListener {
    public long clickTime = 0L;

    public abstract void onDebouncedClick(View view);

    @Override
    public void onClick(View view) {
        ViewClickTracker.onClick(view);
        long currentTime = System.currentTimeMillis();
        // For clicks at t, t+300 and t+600, the first and third pass and the second is dropped,
        // because clickTime stays at t.
        if (currentTime - clickTime > 500) {
            clickTime = currentTime;
            onDebouncedClick(view);
        }
    }
}
