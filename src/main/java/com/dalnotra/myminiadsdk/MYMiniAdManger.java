package com.dalnotra.myminiadsdk;

import android.app.Application;
import android.content.Context;

import com.dalnotra.myminiadsdk.api.ApiManager;
import com.dalnotra.myminiadsdk.api.ApiManagerFactory;

/**
 * The mini ad SDK's manager made by MYMiniAdSdk.init: it keeps the config and the one ApiManager,
 * and hands out an MYMiniAdNative for loading splash and feed ads.
 */
public class MYMiniAdManger {
    private final Application application;
    private final MYMiniAdConfig config;
    private final ApiManager apiManager;

    public MYMiniAdManger(Application application, MYMiniAdConfig config) {
        this.application = application;
        this.config = config;
        this.apiManager = ApiManagerFactory.create(application, config);
    }

    public MYMiniAdNative createAdNative(Context context) {
        return new MYMiniAdNative(context, config, apiManager);
    }
}
