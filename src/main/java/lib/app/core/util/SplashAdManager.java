/*
 * Shows one splash ad and keeps a single close callback on the main thread. pause clears the close
 * timer and resume restarts it in full, but if the ad was clicked the next resume closes at once.
 * destroy clears the timer and drops the listener, so no later close reaches it. The expected
 * order is showAd, then pause/resume pairs as the host moves, then destroy.
 */
package lib.app.core.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnotra.myadsdk.MYAdSplashCallBack;
import com.dalnotra.myadsdk.helper.AdsHelper;
import com.dalnotra.myadsdk.model.AdItemModel;

/**
 * Runs one splash ad through the ad SDK and tells its listener when the screen is to close: after
 * the display time, or on coming back after the ad was clicked.
 */
public class SplashAdManager {
    public interface AdListener {
        void onAdClose();
    }

    /**
     * Display time in milliseconds; each resume restarts the full 5000 ms rather than the time
     * that remained.
     */
    static final long SHOW_MILLIS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks finds and cancels the close that was posted.
     */
    private final Runnable close = this::close;
    private AdListener listener;
    private boolean clicked;
    private boolean started;

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity, ViewGroup splashContainer, ViewGroup jumpLayout, AdItemModel ad) {
        started = true;
        AdsHelper.getInstance().loadSplashAd(activity, splashContainer, jumpLayout, ad, new MYAdSplashCallBack() {
            @Override
            public void onAdClicked() {
                clicked = true;
            }
        });
        // The timer starts when loading is requested, not when the ad first appears.
        handler.postDelayed(close, SHOW_MILLIS);
    }

    public void pause() {
        handler.removeCallbacks(close);
    }

    public void resume(Activity activity, TextView jumpText, View.OnClickListener jumpClickListener) {
        if (jumpText != null) {
            jumpText.setOnClickListener(jumpClickListener);
        }
        // Coming back after a click ends the splash at once instead of restarting the timer; a
        // resume before showAd (started false) schedules nothing.
        if (clicked) {
            close();
        } else if (started) {
            handler.removeCallbacks(close);
            handler.postDelayed(close, SHOW_MILLIS);
        }
    }

    public void destroy() {
        handler.removeCallbacks(close);
        listener = null;
    }

    private void close() {
        // Clears any pending timer, so a close triggered from resume is not followed by a second
        // one.
        handler.removeCallbacks(close);
        if (listener != null) {
            listener.onAdClose();
        }
    }
}
