package app.player;

import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;

import kotlin.jvm.functions.Function0;

/**
 * Supplies the DLNA helper's context: each invoke returns the captured activity.
 */
public final class PlayerActivityAction implements Function0 {
    public final VideoPlayerActivityV5 activity;

    public PlayerActivityAction(VideoPlayerActivityV5 videoPlayerActivityV5) {
        this.activity = videoPlayerActivityV5;
    }

    @Override
    public final Object invoke() {
        return this.activity;
    }
}
