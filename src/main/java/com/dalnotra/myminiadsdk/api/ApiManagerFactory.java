/*
 * Keeps one process-wide ApiManager. The first call's application and config are kept, and every
 * later call returns that same instance whatever arguments it passes.
 */
package com.dalnotra.myminiadsdk.api;

import android.app.Application;

import com.dalnotra.myminiadsdk.MYMiniAdConfig;

/**
 * @ClassName: ApiManagerFactory
 * @Description: 避免多次获取初始化retrofit
 */
public class ApiManagerFactory {

    private static ApiManager instance;

    public static synchronized ApiManager create(Application application, MYMiniAdConfig myAdConfig) {
        if (instance == null) {
            synchronized (ApiManagerFactory.class) {
                if (instance == null) {
                    instance = new ApiManager(application, myAdConfig);
                }
            }
        }
        return instance;
    }

}
