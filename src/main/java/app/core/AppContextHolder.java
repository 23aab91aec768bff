package app.core;

import android.app.Application;
import android.content.res.Configuration;

public class AppContextHolder {
    
    public static Application application;

    /**
     * Whether pages that can run inside another screen draw their own top bar; off unless a host
     * turns it on.
     */
    public static boolean showTopBar;
    
    /**
     * Returns null until setApplication has been called at least once.
     */
    public static Application getApplication() {
        return application;
    }
    
    public static void setApplication(Application app) {
        application = app;
    }

    /**
     * True when the system runs in dark (night) mode.
     */
    public static boolean isNightMode() {
        if (application == null) {
            return false;
        }
        int mode = application.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isShowTopBar() {
        return showTopBar;
    }
}
