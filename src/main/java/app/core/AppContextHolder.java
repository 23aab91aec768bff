package app.core;

import android.app.Application;

public class AppContextHolder {
    
    public static Application application;
    
    /**
     * Returns null until setApplication has been called at least once.
     */
    public static Application getApplication() {
        return application;
    }
    
    public static void setApplication(Application app) {
        application = app;
    }
}
