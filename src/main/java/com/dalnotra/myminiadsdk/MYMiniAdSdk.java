/*
 * Static entry point: init creates or reuses the shared manager through the factory and caches it
 * for getMyAdManger.
 */
package com.dalnotra.myminiadsdk;

import android.app.Application;

public final class MYMiniAdSdk {


    private static MYMiniAdManger myAdManger;

    private static MYMiniAdManger getAdManager(Application application, MYMiniAdConfig config) {
        return MYMiniAdMangerFactory.create(application, config);
    }

    /**
     * Returns null until init has run.
     */
    public static MYMiniAdManger getMyAdManger() {
        return myAdManger;
    }

    //初始化广告sdk
    public static MYMiniAdManger init(Application application, MYMiniAdConfig config) {
        // Because the factory keeps its first instance, calling init again with a different config
        // returns the same manager.
        myAdManger = getAdManager(application, config);
        return myAdManger;
    }

}
