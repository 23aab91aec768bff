/*
 * Root of the cached ad config, with splash, exit and banner entries, each of which may be null.
 */
package com.dalnotra.myadsdk.model;

/**
 * 描述：广告配置数据实体
 */
public class AdModel {

    public AdItemModel splash;

    public AdItemModel exit;

    public AdBannerModel banner;


}
