/*
 * Creates the one shared MYMiniAdManger and hands back that same instance on every later call.
 */
package com.dalnotra.myminiadsdk;

import android.app.Application;

public class MYMiniAdMangerFactory {
    private static MYMiniAdManger instance;

    /**
     * Only the first call's app and config are used. After that, any other arguments are ignored
     * and the cached instance is returned.
     */
    public static MYMiniAdManger create(Application app, MYMiniAdConfig config) {
        synchronized (MYMiniAdMangerFactory.class) {
            if (instance == null) {
                synchronized (MYMiniAdMangerFactory.class) {
                    if (instance == null) {
                        instance = new MYMiniAdManger(app, config);
                    }
                }
            }
            return instance;
        }
    }

}
