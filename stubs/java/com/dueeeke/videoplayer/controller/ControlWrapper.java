// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer, JitPack only, not served): what a control component may ask
// of the player and of its controller.
package com.dueeeke.videoplayer.controller;

import com.dueeeke.videoplayer.player.VideoView;

public class ControlWrapper {
    private final VideoView player;
    private final BaseVideoController controller;

    public ControlWrapper(VideoView player, BaseVideoController controller) {
        this.player = player;
        this.controller = controller;
    }

    public void start() {
        player.start();
    }

    public void togglePlay() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }

    public void replay(boolean resetPosition) {
        player.replay(resetPosition);
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void seekTo(long pos) {
        player.seekTo(pos);
    }

    public int getBufferedPercentage() {
        return player.getBufferedPercentage();
    }

    public void setMute(boolean mute) {
        player.setMute(mute);
    }

    public boolean isMute() {
        return player.isMute();
    }

    public boolean isShowing() {
        return controller.isShowing();
    }

    public void startProgress() {
        controller.startProgress();
    }

    public void stopProgress() {
        controller.stopProgress();
    }

    public void startFadeOut() {
        controller.startFadeOut();
    }

    public void stopFadeOut() {
        controller.stopFadeOut();
    }
}
