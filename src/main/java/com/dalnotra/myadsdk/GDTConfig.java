package com.dalnotra.myadsdk;

/**
 * GDT network init parameters (its app id).
 */
public class GDTConfig {
    private final String appId;

    public GDTConfig(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
