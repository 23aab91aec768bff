package com.dalnotra.myadsdk;

/**
 * ZMeng network init parameters (app id and token).
 */
public class ZMengConfig {
    private final String appId;
    private final String token;

    public ZMengConfig(String appId, String token) {
        this.appId = appId;
        this.token = token;
    }

    public String getAppId() {
        return appId;
    }

    public String getToken() {
        return token;
    }
}
