/*
 * Holds a single ApiManager for the process: the application and config passed on the first call
 * build it, and later calls return that instance and ignore their arguments.
 */
package com.dalnotra.myadsdk.api;

import android.app.Application;

import com.dalnotra.myadsdk.MYAdConfig;

public class ApiManagerFactory {
    /**
      * 获取实例对象
      */
        private static ApiManager instance = null;

        public static synchronized ApiManager create(Application application, MYAdConfig myAdConfig) {
            if (instance == null) {
                synchronized (ApiManagerFactory.class) {
                    if (instance == null) {
                        instance = new ApiManager(application,myAdConfig);
                    }
                }
            }
            return instance;
        }


}
