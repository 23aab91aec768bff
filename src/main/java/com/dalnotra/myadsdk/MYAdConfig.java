/*
 * Holds the settings the ad manager reads at start-up: request URL, app name, channel, debug and
 * load flags, the exit-ad placeholder resource, one sub-config per ad network, and two callbacks.
 * Values are set once through the constructor and only read afterwards, because the class has
 * getters but no setters. The nested Builder gathers the same values through chained setters and
 * hands them all to the constructor in build(). Anything never set stays null, false or 0, and the
 * manager skips any network whose sub-config is null.
 */
package com.dalnotra.myadsdk;

import androidx.annotation.NonNull;

/**
 * 程序初始化参数封装
 */
public class MYAdConfig {

    /**
     * 广告回传回调
     */
    private MYAdTrackerCallBack adTrackerCallBack;

    /**
     * 开发者配置的广告请求的地址
     */
    private String url;

    /**
     * 开发者配置的app名称
     */
    private String appName;

    /**
     * 开发者配置的app 渠道号
     */
    private String channel;

    /**
     * 开发者配置SDK初始化后是否直接调用自己的请求API加载自己的广告配置  参数
     */
    private boolean loadData;

    /**
     * debug模式
     */
    private boolean debug;

    /**
     * 退出广告使用的占位资源
     */
    private int placeHolderForExit;

    /**
     * 请求参数回调
     */
    private MYAdRequestParsmsCallBack parsmsCallBack;

    /**
     * 穿山甲初始化的参数
     */
    private CSJConfig csjConfig;
    /**
     * 优量汇初始化的参数
     */
    private GDTConfig gdtConfig;
    /**
     * 掌盟初始化的参数
     */
    private ZMengConfig zMengConfig;

    /**
     * minyea聚合平台的初始化参数
     */
    private MYMiniConfig myMiniConfig;


    /**
     * Stores every argument as given, with no null or emptiness checks. The URL is checked only
     * later, in the manager constructor, which throws if it is empty.
     */
    public MYAdConfig(String url, String appName, String channel, boolean loadData, boolean debug,
                      int placeHolderForExit,
                      CSJConfig csjConfig,
                      GDTConfig gdtConfig,
                      ZMengConfig zMengConfig,
                      MYMiniConfig myMiniConfig,
                      MYAdRequestParsmsCallBack parsmsCallBack,
                      MYAdTrackerCallBack adTrackerCallBack) {
        this.url = url;
        this.appName = appName;
        this.channel = channel;
        // When true, the manager fetches the ad configuration from its own backend right after it
        // initializes the networks.
        this.loadData = loadData;
        this.debug = debug;
        // Resource id of the exit-ad placeholder, or 0 when the builder never set it. The manager
        // copies it into a static field that getPlaceHolderForExit returns.
        this.placeHolderForExit = placeHolderForExit;
        // Each network sub-config may be null. The manager initializes a network only when its
        // sub-config is present and its app id is non-empty (for ZMeng, the token must be
        // non-empty too). For the mini platform it needs only the sub-config and a true isInit().
        this.csjConfig = csjConfig;
        this.gdtConfig = gdtConfig;
        this.zMengConfig = zMengConfig;
        this.myMiniConfig = myMiniConfig;
        this.parsmsCallBack = parsmsCallBack;
        this.adTrackerCallBack = adTrackerCallBack;
    }

    public MYAdTrackerCallBack getAdTrackerCallBack() {
        return adTrackerCallBack;
    }

    public String getAppName() {
        return appName;
    }

    public String getChannel() {
        return channel;
    }

    public CSJConfig getCsjConfig() {
        return csjConfig;
    }

    public GDTConfig getGdtConfig() {
        return gdtConfig;
    }

    public MYMiniConfig getMyMiniConfig() {
        return myMiniConfig;
    }

    public MYAdRequestParsmsCallBack getParsmsCallBack() {
        return parsmsCallBack;
    }

    public int getPlaceHolderForExit() {
        return placeHolderForExit;
    }

    public String getUrl() {
        return url;
    }

    public ZMengConfig getzMengConfig() {
        return zMengConfig;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isLoadData() {
        return loadData;
    }

    /**
     * Builder 方便构建Config
     */
    public static class Builder {
        private MYAdTrackerCallBack adTrackerCallBack;
        @NonNull
        private String url;
        @NonNull
        private String appName;
        /**
         * Unlike the other builder fields this one is public, so it can also be assigned directly
         * instead of through setChannel.
         */
        public String channel;
        private boolean loadData;
        private boolean debug;
        private int placeHolderForExit;

        private MYAdRequestParsmsCallBack parsmsCallBack;

        private CSJConfig csjConfig;
        private GDTConfig gdtConfig;
        private ZMengConfig zMengConfig;
        private MYMiniConfig myMiniConfig;

        /**
         * Creates a new config from the builder's current values and leaves the builder usable.
         * Configs built one after another share the same sub-config objects until a setter
         * replaces them.
         */
        public MYAdConfig build() {
            return new MYAdConfig(url, appName, channel, loadData, debug, placeHolderForExit,
                    csjConfig,
                    gdtConfig,
                    zMengConfig,
                    myMiniConfig,
                    parsmsCallBack,
                    adTrackerCallBack);

        }

        /**
         * Every setter stores its argument and returns this builder, so calls can be chained in
         * any order before build().
         */
        public Builder setAdTrackerCallBack(MYAdTrackerCallBack adTrackerCallBack) {
            this.adTrackerCallBack = adTrackerCallBack;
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

        /**
         * Wraps the app id in a new CSJConfig and replaces any earlier one. The manager does not
         * hand this id to the SDK directly: it first passes it through AdUtil.getSid.
         */
        public Builder setCsj(@NonNull String appId) {
            this.csjConfig = new CSJConfig(appId);
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setGDT(@NonNull String appId) {
            this.gdtConfig = new GDTConfig(appId);
            return this;
        }

        public Builder setLoadData(boolean loadData) {
            this.loadData = loadData;
            return this;
        }

        /**
         * With init set to false the mini platform is configured but not started, because the
         * manager checks isInit() before initializing it.
         */
        public Builder setMYMini(@NonNull boolean init) {
            myMiniConfig = new MYMiniConfig(init);
            return this;
        }

        public Builder setParsmsCallBack(MYAdRequestParsmsCallBack parsmsCallBack) {
            this.parsmsCallBack = parsmsCallBack;
            return this;
        }

        public Builder setPlaceHolderForExit(int placeHolderId) {
            this.placeHolderForExit = placeHolderId;
            return this;
        }

        public Builder setUrl(@NonNull String url) {
            this.url = url;
            return this;
        }

        /**
         * Both values go into one ZMengConfig, replacing any earlier one. The manager initializes
         * ZMeng only when both are non-empty.
         */
        public Builder setZMeng(@NonNull String appId, @NonNull String token) {
            this.zMengConfig = new ZMengConfig(appId, token);
            return this;
        }
    }


}
