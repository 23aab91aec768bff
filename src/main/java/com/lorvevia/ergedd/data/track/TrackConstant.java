/*
 * Groups the string and int codes that label tracking events: event types, event names, trigger
 * actions, audio and video source tags, and ad action stages. Members of the nested interfaces are
 * implicitly public static final, so callers compile their values in directly.
 */
package com.lorvevia.ergedd.data.track;

public class TrackConstant {
    /**
     * Event type strings; most equal the matching EventName value, but the app-init type is "app"
     * while its name is "app_init".
     */
    public interface EventType {
        String EVENTTYPE_PAGE = "page";
        String EVENTTYPE_PLAY_VIDEO = "play_video";
        String EVENTTYPE_PLAY_AUDIO = "play_audio";
        String EVENTTYPE_CLICK_ALBUM = "click_album";
        String EVENTTYPE_EXPOSE = "expose";
        String EVENTTYPE_APP_INIT = "app";
        String EVENTTYPE_EVENT = "event";
        String EVENTTYPE_COURSE_PLAY = "course_play";
        String EVENTTYPE_SYVAZO_PLAY = "syvazo_play";
        String EVENTTYPE_COMPETITOR_APP = "competitor_app"; // 竞品应用数据
    }

    /**
     * The three expose_* names split the single expose type by content kind; ab_init and app_exit
     * have no matching type constant here.
     */
    public interface EventName {
        String EVENTNAME_PAGE = "page";
        String EVENTNAME_PLAY_VIDEO = "play_video";
        String EVENTNAME_PLAY_AUDIO = "play_audio";
        String EVENTNAME_CLICK_ALBUM = "click_album";
        String EVENTNAME_APP_INIT = "app_init";
        String EVENTNAME_COURSE_PLAY = "course_play";
        String EVENTNAME_SYVAZO_PLAY = "syvazo_play";
        String EVENTNAME_COMPETITOR_APP = "competitor_app"; // 竞品应用数据
        String EVENTNAME_APP_AD_TEST_INIT = "ab_init"; // 广告调用AB测试接口
        String EXPOSE_VIDEO = "expose_video";
        String EXPOSE_AUDIO = "expose_audio";
        String EXPOSE_ALBUM = "expose_album";

        String EVENTNAME_APP_EXIT = "app_exit";

    }

    /**
     * Says whether an event fired automatically or from a user touch.
     */
    public interface Action {
        String AUTO = "auto"; // 自动

        String TOUCH = "touch"; // 手动
    }


    /**
     * Audio source tags; SEARCH and CACHE share their strings with VideoSource, so a bare tag does
     * not tell audio from video.
     */
    public interface AudioSource {
        String CATEGORIES = "categories"; //分类

        String SEARCH = "search"; //搜索

        String CACHE = "cache"; //缓存
    }

    /**
     * Video source tags, grouped by the screen or popup a play started from.
     */
    public interface VideoSource {
        String ALBUMS = "albums";//视频专辑

        //vip 弹窗分类
        String TOP_4 = "top_4";//弹窗-top_4推荐视频
        String ICON_10 = "icon_10";//弹窗-底部10个视频推荐
        String PLAY_LIST = "play_list";//弹窗-当前播放列表专辑推荐

        String SEARCH = "search";//搜索

        String SEARCH_HOT = "search_hot";//搜索界面-->热门搜索

        String CHOICE_ALBUMS = "choice_albums";//小布精选-专辑

        String CHOICE_VIDEOS = "choice_videos";//小布精选-视频

        String CACHE = "cache";//下载

        String LAST_PLAY_VIDEOS = "last_play_videos";//播放记录

        String VIDEO_RECOMMEND = "video_recommend"; // 相关推荐
    }

    /**
     * Ad tracking keys live at class level, outside the nested interfaces.
     */
    public static final String TRACK_AD_REQUEST_DISPLAY = "ad_request_display";
    public static final String TRACK_AD_CLICK = "ad_click";

    /**
     * Ad lifecycle stages numbered 1 to 6 in order: request, callback success or failure, shown or
     * not shown, then click.
     */
    public interface AD_ACTION_TYPE {
        int AD_ACTION_TYPE_REQUEST = 1; // 广告请求
        int AD_ACTION_TYPE_SUCCESS = 2; // 广告回调成功
        int AD_ACTION_TYPE_FAIL = 3; // 广告回调失败
        int AD_ACTION_TYPE_PRESENT = 4; // 广告展现
        int AD_ACTION_TYPE_NO_PRESENT = 5; // 广告未展现
        int AD_ACTION_TYPE_CLICK = 6; // 广告点击
    }
}
