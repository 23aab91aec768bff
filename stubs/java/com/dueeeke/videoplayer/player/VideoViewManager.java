// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer, JitPack only, not served): the players kept by tag and the
// leave to play on a mobile network.
package com.dueeeke.videoplayer.player;

import java.util.HashMap;
import java.util.Map;

public class VideoViewManager {
    private static final VideoViewManager INSTANCE = new VideoViewManager();
    private final Map<String, VideoView> players = new HashMap<>();
    private boolean playOnMobileNetwork;

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    public void setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
        this.playOnMobileNetwork = playOnMobileNetwork;
    }

    public boolean playOnMobileNetwork() {
        return playOnMobileNetwork;
    }

    public void add(VideoView videoView, String tag) {
        players.put(tag, videoView);
    }

    public void releaseByTag(String tag) {
        VideoView videoView = players.remove(tag);
        if (videoView != null) {
            videoView.release();
        }
    }
}
