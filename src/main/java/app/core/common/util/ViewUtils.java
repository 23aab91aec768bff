package app.core.common.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fits a dialog's content to the screen: no wider than 80% of the screen's shorter side.
 */
public class ViewUtils {
    public static void adaptContentView(Context context, View content) {
        if (context == null || content == null) {
            return;
        }
        int screen = Math.min(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        int max = (int) (screen * 0.8f);
        if (lp != null && (lp.width < 0 || lp.width > max)) {
            lp.width = Math.min(max, lp.width < 0 ? max : lp.width);
            content.setLayoutParams(lp);
        }
    }
}
