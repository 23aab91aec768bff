/*
 * Holds the SDK-wide settings: app ID, app name, channel, debug flag and an
 * AdRequestParsmsListener. They are set once through the constructor or Builder and read back
 * through getters. Nothing is validated here, so null or empty values pass through unchanged.
 */
package com.dalnotra.myminiadsdk;

import com.dalnotra.myminiadsdk.listener.AdRequestParsmsListener;

public class MYMiniAdConfig {
    private String appID;
    private String appName;
    private String channel;
    private boolean debug;
    private AdRequestParsmsListener adRequestParsmsListener;

    public MYMiniAdConfig(String appID, String appName, String channel, boolean debug, AdRequestParsmsListener adRequestParsmsListener) {
        this.appID = appID;
        this.appName = appName;
        this.channel = channel;
        this.debug = debug;
        this.adRequestParsmsListener = adRequestParsmsListener;
    }

    public AdRequestParsmsListener getAdRequestParsmsListener() {
        return adRequestParsmsListener;
    }

    public String getAppID() {
        return appID;
    }

    public String getAppName() {
        return appName;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Fields start as null and debug as false, so any setter left out carries those defaults into
     * the config. Each build call returns a new config from the current values, and later setter
     * calls do not change configs already built.
     */
    public static class Builder {
        private String appID;
        private String appName;
        private String channel;
        private boolean debug;
        private AdRequestParsmsListener adRequestParsmsListener;


        public MYMiniAdConfig build(){
            return new MYMiniAdConfig(appID, appName, channel,debug,adRequestParsmsListener);
        }

        /**
         * The setter name differs from the field, but it fills the same listener that
         * getAdRequestParsmsListener returns.
         */
        public Builder setAdRequestParsms(AdRequestParsmsListener adRequestParsmsListener) {
            this.adRequestParsmsListener = adRequestParsmsListener;
            return this;
        }

        public Builder setAppID(String appID) {
            this.appID = appID;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

    }


}
