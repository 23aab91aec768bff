/*
 * Error overlay for the video player that stays hidden until the player reports STATE_ERROR, then
 * comes to the front with a retry button, and hides again on STATE_IDLE. The retry click hides the
 * overlay and calls replay on the ControlWrapper saved by attach, so attach must have run before
 * the button is tapped or controlWrapper is still null.
 */
package com.lorvevia.ergedd.ui.phone.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.lorvevia.ergedd.R;

public class VideoErrorView extends FrameLayout implements IControlComponent {
    public ControlWrapper controlWrapper;

    public VideoErrorView(@NonNull Context context) {
        this(context, null);
    }

    public VideoErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts hidden so it covers nothing until an error state arrives.
        this.setVisibility(View.GONE);

        inflate(context, R.layout.video_list_player_error_view_layout, this);

        // 重试播放
        findViewById(R.id.error_status_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
                controlWrapper.replay(false);
            }
        });

        // A clickable view consumes touches, so taps on the overlay do not reach the player views
        // beneath it.
        this.setClickable(true);

    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Other states leave visibility as it is, so the overlay stays up until retry or idle.
        switch (playState) {
            case VideoView.STATE_ERROR:

                // Raised above its siblings so the error view draws over the other player
                // components.
                bringToFront();
                this.setVisibility(View.VISIBLE);
                break;
            case VideoView.STATE_IDLE:

                this.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    @Override
    public View getView() {
        return this;
    }
}
