package com.lorvevia.ergedd;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yt1024.yterge.video";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 10040;
  public static final String VERSION_NAME = "1.7.13.release";
  public static final String UMENG_APP_KEY = "UMENG_APP_KEY_PLACEHOLDER";
  public static final String TCA_APP_KEY = "TCA_APP_KEY_PLACEHOLDER";
  // 最长缓存8个小时
  public static final String API_CACHE_TIME = "Cache-Control: public, max-age=28800";
  /**
   * 是否接用后台API测试数据
   */
  public static final boolean IS_API_TEST = false;
  /**
   * 是否显示LOG信息
   */
  public static final boolean IS_SHOW_LOG = false;
  /**
   * 是否已达到限制
   */
  public static final boolean IS_REACH_LIMIT = false;
  /**
   * 项目中TAB是否要隐藏某些页面
   */
  public static final boolean IS_YINGTAO_BUILD = true;
  /**
   *  是否显示DEBUG信息
   */
  public static final boolean IS_TOOL_ENABLE = false;
}
