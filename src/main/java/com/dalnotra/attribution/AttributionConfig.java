/*
 * Holds the settings AttributionManger reads: app id and channel for its ApiManager, user id for
 * every request, whether to log, and whether new users also go through the AppGallery attribution.
 * It also holds the listeners for results and privacy consent. The constructor is private, so
 * instances come only from Builder, which fills one object and returns it from build.
 */
package com.dalnotra.attribution;

import com.dalnotra.attribution.listener.AttributionListener;

/**
 * Settings for AttributionSdk.init, made with the Builder.
 */
public class AttributionConfig {

    /**
     * Asked before every request: nothing is sent until the user has agreed to the privacy policy.
     */
    public interface PrivacyPolicyListener {
        boolean isAgreed();
    }

    /**
     * Fields left unset stay null or false; nothing here checks them.
     */
    private String appId;
    private String channel;
    private String userId;
    private String certPath;
    private boolean useHuaweiAttribute;
    private boolean log;
    private AttributionListener attributionListener;
    private PrivacyPolicyListener privacyPolicyListener;

    private AttributionConfig() {
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getUserId() {
        return userId;
    }

    public String getCertPath() {
        return certPath;
    }

    public boolean isUseHuaweiAttribute() {
        return useHuaweiAttribute;
    }

    public boolean isLog() {
        return log;
    }

    public AttributionListener getAttributionListener() {
        return attributionListener;
    }

    /**
     * False when no listener was set, so AttributionManger then sends nothing. The listener is
     * asked on each call, so a later agreement takes effect without a new config.
     */
    public boolean isPrivacyPolicyAgreed() {
        return privacyPolicyListener != null && privacyPolicyListener.isAgreed();
    }

    public static class Builder {
        /**
         * build returns this same instance, so each build gives the same object and setters called
         * after build still change the config already handed out.
         */
        private final AttributionConfig config = new AttributionConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder setCertPath(String certPath) {
            config.certPath = certPath;
            return this;
        }

        public Builder setUseHuaweiAttribute(boolean useHuaweiAttribute) {
            config.useHuaweiAttribute = useHuaweiAttribute;
            return this;
        }

        public Builder setLog(boolean log) {
            config.log = log;
            return this;
        }

        public Builder setAttributionListener(AttributionListener listener) {
            config.attributionListener = listener;
            return this;
        }

        public Builder setPrivacyPolicyListener(PrivacyPolicyListener listener) {
            config.privacyPolicyListener = listener;
            return this;
        }

        public AttributionConfig build() {
            return config;
        }
    }
}
