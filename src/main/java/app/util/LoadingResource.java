/*
 * Returns the drawable resource id used for the loading animation.
 */
package app.util;

import com.lorvevia.ergedd.R;

public class LoadingResource {
    public static int getLoadingAnimRes() {
        return R.drawable.anim_yingtao_loading;
    }
}
