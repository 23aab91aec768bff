/*
 * Lazily creates and caches one MYAdManger. The first successful call's application and config are
 * used, and later arguments are ignored.
 */
package com.dalnotra.myadsdk;

import android.app.Application;

/**
 * Manager工厂类，用来构建Manager
 */
public class MYAdMangerFactory {
    private static MYAdManger instance;

    public static synchronized MYAdManger create(Application application, MYAdConfig config){
        if(instance==null){
            synchronized (MYAdMangerFactory.class){
                if(instance==null){
                    // If the constructor throws, instance stays null and the next call tries
                    // again.
                    instance = new MYAdManger(application, config);
                }
            }
        }
        return instance;
    }

}
