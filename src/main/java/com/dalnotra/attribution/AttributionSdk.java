package com.dalnotra.attribution;

import android.app.Application;

/**
 * Entry point of the attribution SDK. Calls on the manager before init do nothing.
 */
public final class AttributionSdk {

    private static final AttributionManger manger = new AttributionManger();

    public static synchronized void init(Application application, AttributionConfig config) {
        manger.init(application, config);
    }

    public static AttributionManger getAttributionManger() {
        return manger;
    }
}
