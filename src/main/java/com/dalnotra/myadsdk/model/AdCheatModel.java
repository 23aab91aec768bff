package com.dalnotra.myadsdk.model;

/**
 * The last touch outside the ad view (time, touch point and the ad view's bounds), reported with a
 * following ad click.
 */
public class AdCheatModel {
    public static long CLICK_SCREEN_TIMESTAMP;
    public static boolean CLICK_SCREEN_NOT_IN_ADVIEW;
    public static String CLICK_SCREEN_COORDINATE_X = "";
    public static String CLICK_SCREEN_COORDINATE_Y = "";
    public static String CLICK_SCREEN_ADVIEW_X = "";
    public static String CLICK_SCREEN_ADVIEW_Y = "";
    public static String CLICK_SCREEN_ADVIEW_W = "";
    public static String CLICK_SCREEN_ADVIEW_H = "";
}
