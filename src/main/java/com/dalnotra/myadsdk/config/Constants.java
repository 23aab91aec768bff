/*
 * Shared constants: ad kinds, provider codes that ADRunable matches against AdItemModel.origin,
 * placement codes used as AdBuffer positions, and tracking type strings.
 */
package com.dalnotra.myadsdk.config;

public class Constants {

    /**
     * 广告的类型,开屏和banner
     */
    public static enum MYAdType {
        splash, banner
    }

    /**
     * 广告服务商KEY
     */
    public static final int KEY_AD_BAIDU = 1;
    public static final int KEY_AD_GDT = 2;
    public static final int KEY_AD_CSJ = 3;
    /**
     * Code 4 is not defined here, so an origin of 4 falls to the default branch in ADRunable.
     */
    public static final int KEY_AD_ZMENG = 5;
    public static final int KEY_AD_MYMIN = 6;


    /**
     * 广告位KEY
     */
    public static final int KEY_AD_POSITION_SCREEN = 1;
    public static final int KEY_AD_POSITION_VIDEO = 2;

    public static final String TRACK_AD_TYPE_BANNER = "banner.ad";
    public static final String TRACK_AD_TYPE_SPLASH = "splash.ad";
    public static final String TRACK_AD_TYPE_EXIT = "exit.ad";
}
