/*
 * Relies on every activity calling onActivityStart and onActivityStop, which track the screen
 * currently started. Only one EnFloatingView exists at a time, and it is rebuilt for each activity
 * it is attached to. The showing flag decides whether a start attaches the button. floatingView is
 * the button's current instance, which may be detached between screens.
 */
package app.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.floatingview.EnFloatingView;

import java.lang.ref.WeakReference;

import app.util.DensityUtils;

/**
 * Keeps the "back to the calling app" floating button. Once showBackView has been called the
 * button follows the user: it is attached to each activity when it starts and taken off when it
 * stops, until dismissBackView or the button's close icon removes it.
 */
public class ActivityMonitor {
    private static final ActivityMonitor INSTANCE = new ActivityMonitor();

    /**
     * A weak reference, so the singleton does not keep a stopped activity alive.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private EnFloatingView floatingView;
    private FloatingViewListener floatingViewListener;
    private boolean showing;
    private String title = "";
    private boolean verticalReverse;
    private String platform = "";

    public static ActivityMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the button with the given title on the current activity and every later one.
     * verticalReverse places it near the bottom instead of the top of the screen.
     */
    public void showBackView(String title, boolean verticalReverse, String platform) {
        // Null title and platform become "", so that contains and isEmpty in bind never see null.
        this.title = title == null ? "" : title;
        this.verticalReverse = verticalReverse;
        this.platform = platform == null ? "" : platform;
        showing = true;
        Activity activity = currentActivity.get();
        if (activity != null) {
            attach(activity);
        }
    }

    public void dismissBackView() {
        showing = false;
        detach();
        // Dropping the view makes the next showBackView build a fresh one in the current activity.
        floatingView = null;
    }

    public void setFloatingViewListener(FloatingViewListener listener) {
        floatingViewListener = listener;
        // Applies the listener to the existing view at once. Views made later get it in bind.
        if (floatingView != null) {
            floatingView.setMagnetViewListener(listener);
        }
    }

    public void onActivityStart(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        if (showing) {
            attach(activity);
        }
    }

    public void onActivityStop(Activity activity) {
        // Android starts the next activity before stopping the previous one. Only the activity
        // owning the view may detach it, so a late stop of the old screen leaves the new screen's
        // button in place.
        if (floatingView != null && floatingView.getContext() == activity) {
            detach();
        }
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    private void attach(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        // The view is already in this layout, as when showBackView is called again. Rebinding only
        // refreshes its title, logo and listeners.
        if (floatingView != null && floatingView.getParent() == content) {
            bind(floatingView);
            return;
        }
        // Takes the old view out of its previous activity's layout before a new one is built with
        // this activity as its context.
        detach();
        floatingView = new EnFloatingView(activity);
        bind(floatingView);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With verticalReverse the button sits 120dp above the bottom at the start edge. Otherwise
        // it sits 90dp below the top.
        int margin = DensityUtils.dp2px(verticalReverse ? 120f : 90f);
        if (verticalReverse) {
            lp.gravity = Gravity.START | Gravity.BOTTOM;
            lp.bottomMargin = margin;
        } else {
            lp.gravity = Gravity.START | Gravity.TOP;
            lp.topMargin = margin;
        }
        content.addView(floatingView, lp);
    }

    private void bind(EnFloatingView view) {
        view.setContent(title);
        // A platform containing "kuaishou" shows that logo. The return image appears only with no
        // such logo and an empty title, for example platform "" and title "".
        boolean kuaishou = platform.contains("kuaishou");
        view.setKsLogo(kuaishou);
        view.setReturnImage(!kuaishou && TextUtils.isEmpty(title));
        view.setCloseImage(true);
        view.setLayoutBackground(R.drawable.shape_float_deeplink_bg);
        // The close icon clears showing, so later activity starts no longer attach the button.
        view.setCloseListener(this::dismissBackView);
        view.setMagnetViewListener(floatingViewListener);
    }

    private void detach() {
        if (floatingView != null) {
            ViewGroup parent = (ViewGroup) floatingView.getParent();
            if (parent != null) {
                parent.removeView(floatingView);
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public View getFloatingView() {
        return floatingView;
    }
}
