// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer, JitPack only, not served): a part of the controller's UI that
// the controller tells of the play state and progress.
package com.dueeeke.videoplayer.controller;

import android.view.View;
import android.view.animation.Animation;

public interface IControlComponent {
    void attach(ControlWrapper controlWrapper);

    View getView();

    void onVisibilityChanged(boolean isVisible, Animation anim);

    void onPlayStateChanged(int playState);

    void onPlayerStateChanged(int playerState);

    void setProgress(int duration, int position);

    /** The player has no lock here: nothing is told of one. */
    default void onLockStateChanged(boolean isLocked) {
    }
}
