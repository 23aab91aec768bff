/*
 * Keeps one ApiManager for the process; only the first create call constructs it, so later calls
 * get the same instance and their arguments, including a different config, have no effect.
 */
package com.lorvevia.track.api;

import android.app.Application;

import com.lorvevia.track.TrackConfig;

public class ApiManagerFactory {

    private static ApiManager instance;

    public static synchronized ApiManager create(Application application, String appId, String channel, TrackConfig trackConfig) {
        if (instance == null) {
            synchronized (ApiManagerFactory.class) {
                if (instance == null) {
                    instance = new ApiManager(application, appId, channel, trackConfig);
                }
            }
        }

        return instance;
    }

}
