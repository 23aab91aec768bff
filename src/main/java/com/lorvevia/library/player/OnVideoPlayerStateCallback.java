/*
 * Callback through which a video player reports playback information as string key-value pairs,
 * with keys marked by a source-only annotation.
 */
package com.lorvevia.library.player;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OnVideoPlayerStateCallback {


    @Retention(RetentionPolicy.SOURCE)
    @interface VideoInfoBoard {
    }


    /**
     * 视频播放信息输出
     *
     * @param infoKey   键
     * @param infoValue 键对应的值
     */
    void onVideoInfo(@VideoInfoBoard String infoKey,
                     String infoValue);
}
