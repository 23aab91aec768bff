package app.player;

import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;

import g.j.b.a;

/**
 * Each invoke runs performAction on the captured activity and returns that same activity.
 */
public final class PlayerActivityAction implements a {
    public final VideoPlayerActivityV5 activity;

    public PlayerActivityAction(VideoPlayerActivityV5 videoPlayerActivityV5) {
        this.activity = videoPlayerActivityV5;
    }

    @Override
    public final Object invoke() {
        VideoPlayerActivityV5 videoPlayerActivityV5 = this.activity;
        videoPlayerActivityV5.performAction();
        return videoPlayerActivityV5;
    }
}
