/*
 * Data holder for one ad placement, filled from JSON by Gson when SpUtil.getObject parses the
 * cached AdModel; backup points to a fallback item of the same shape.
 */
package com.dalnotra.myadsdk.model;

public class AdItemModel {

    //平台来源
    public int origin;
    //广告ID
    public String sid;
    //广告位ID
    public String aid;
    //备用广告位
    public AdItemModel backup;
    //展示总次数
    public int show_count;
    /**
     * 每次展示多少个
     */
    public int pull_count;
    /**
     * 刷新数量
     */
    public int refresh_time;

    public int no_ads_play_count;
    /**
     * 打开次数
     */
    public int no_ads_open_count;

    public int width;

    public int bg;
    /**
     * 素材加载模式
     */
    public int mode;

    public String token;

}
