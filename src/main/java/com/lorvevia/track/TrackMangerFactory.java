/*
 * Keeps one TrackManger for the process; only the first create call builds it, and later calls
 * return it unchanged, ignoring their app id, channel and config.
 */
package com.lorvevia.track;

import android.app.Application;

public class TrackMangerFactory {

    private static TrackManger instance;

    public static synchronized TrackManger create(Application application, String appId, String channel, TrackConfig trackConfig) {
        if (instance == null) {
            synchronized (TrackMangerFactory.class) {
                if (instance == null) {
                    instance = new TrackManger(application, appId, channel, trackConfig);
                }
            }
        }

        return instance;
    }

}
