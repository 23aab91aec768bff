/*
 * Reads the screen size in pixels from the context's display metrics and converts dp to pixels
 * using the display density.
 */
package com.dalnotra.myadsdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and dp-to-pixel conversion for the ad layouts.
 */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel; 10 dp at density 2.75 gives
        // 27.5 + 0.5, which truncates to 28 px.
        return (int) (dp * metrics.density + 0.5f);
    }
}
