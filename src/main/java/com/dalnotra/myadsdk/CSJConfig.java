package com.dalnotra.myadsdk;

/**
 * CSJ network init parameters (its app id).
 */
public class CSJConfig {
    private final String appId;

    public CSJConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
