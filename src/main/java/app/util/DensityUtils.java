package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.core.AppContextHolder;

/**
 * dp / sp to pixels and the screen size. The context-free forms use the application's display
 * metrics, or the system's before the application is set.
 */
public class DensityUtils {

    private static DisplayMetrics metrics() {
        Context app = AppContextHolder.getApplication();
        return app != null ? app.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    private static int toPx(float value, float scale) {
        // Rounds to the nearest pixel, away from zero for negative values.
        return (int) (value * scale + (value >= 0 ? 0.5f : -0.5f));
    }

    public static int dp2px(float dp) {
        return toPx(dp, metrics().density);
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int dp2px(Context context, float dp) {
        return toPx(dp, context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int sp2px(float sp) {
        return toPx(sp, metrics().scaledDensity);
    }

    public static int sp2px(int sp) {
        return sp2px((float) sp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * The full size of the display in the current orientation, system bars included: the size
     * the full-screen player lays itself out at before scaling.
     */
    public static int designWidth() {
        return realSize().x;
    }

    public static int designHeight() {
        return realSize().y;
    }

    private static Point realSize() {
        Point point = new Point();
        Context app = AppContextHolder.getApplication();
        WindowManager wm = app == null ? null : (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            point.set(getScreenWidth(), getScreenHeight());
            return point;
        }
        Display display = wm.getDefaultDisplay();
        display.getRealSize(point);
        return point;
    }

    public static int getStatusBarHeight() {
        return getStatusBarHeight(AppContextHolder.getApplication());
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
