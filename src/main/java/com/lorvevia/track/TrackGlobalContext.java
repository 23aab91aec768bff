/*
 * Process-wide singleton whose only job is to register one TrackActivityLifecycleCallbacks on the
 * application.
 */
package com.lorvevia.track;

import android.app.Application;

public class TrackGlobalContext {
    private static TrackGlobalContext mGlobalContext;

    private TrackGlobalContext(Application application) {
        if (application == null) {
            throw new IllegalStateException("Application cannot be null!!");
        }
        application.registerActivityLifecycleCallbacks(new TrackActivityLifecycleCallbacks());
    }

    /**
     * Double-checked lazy creation: only the first call registers the callbacks, and later calls
     * return the same instance and ignore their argument, even a null one.
     */
    public static TrackGlobalContext getInstance(Application application) {
        if (mGlobalContext == null) {
            synchronized (TrackGlobalContext.class) {
                if (mGlobalContext == null) {
                    mGlobalContext = new TrackGlobalContext(application);
                }
            }
        }
        return mGlobalContext;
    }


}
