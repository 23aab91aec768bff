/*
 * Cover-and-status overlay for a list video item. It shows the cover and play button when idle, a
 * loading layout while preparing, a play button when paused, and a mobile-network warning when the
 * start is aborted. bindData stores the bean and position and loads the cover. onPlayStateChanged
 * then switches the child layouts and hides the whole overlay during playback, buffering, errors
 * and completion. The warning button allows mobile-data playback and starts the player. The play
 * button notifies the optional listener, then toggles playback.
 */
package com.lorvevia.ergedd.ui.phone.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.DiscoverWorldBean;

import com.lorvevia.ergedd.ui.phone.adapter.listener.OnDiscoverItemClickListener;
import app.util.ImageLoader;

public class VideoStatusView extends FrameLayout implements View.OnClickListener, IControlComponent {
    public final View loadingLayout;
    public final View netWarningLayout;
    public final ImageView coverImage;
    public final ImageView startPlayButton;
    @Nullable
    public OnDiscoverItemClickListener onItemClickListener;
    public int position;
    public ControlWrapper controlWrapper;
    public DiscoverWorldBean discoverBean;

    public VideoStatusView(@NonNull Context context) {
        this(context, null);
    }

    public VideoStatusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoStatusView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.video_list_player_status_view_layout, this);
        netWarningLayout = findViewById(R.id.net_warning_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        coverImage = findViewById(R.id.rc_image);
        startPlayButton = findViewById(R.id.start_play);

        findViewById(R.id.net_warning_btn).setOnClickListener(this);
        startPlayButton.setOnClickListener(this);
    }


    /**
     * The bean must not be null because its video_cover is read. The bean and position are kept
     * for the play-click callback.
     */
    public void bindData(DiscoverWorldBean bean, int position) {
        this.position = position;
        this.discoverBean = bean;

        ImageLoader.loadCropImage(bean.video_cover, coverImage);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
                // Idle restores the initial look: cover and play button visible, loading and
                // warning hidden.
                this.setVisibility(View.VISIBLE);
                bringToFront();
                loadingLayout.setVisibility(View.GONE);
                netWarningLayout.setVisibility(View.GONE);
                // The button is selected only in STATE_PAUSED, and every other branch that touches
                // it clears the selection.
                startPlayButton.setSelected(false);
                startPlayButton.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.VISIBLE);
                break;
            case VideoView.STATE_PREPARING:
                // Loading is shown over the cover, which is left as it was.
                bringToFront();
                this.setVisibility(View.VISIBLE);
                startPlayButton.setVisibility(View.GONE);
                netWarningLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);

                break;
            // Prepared changes nothing, so loading stays visible until playing hides the overlay.
            case VideoView.STATE_PREPARED:
                break;
            case VideoView.STATE_PLAYING:
                startPlayButton.setSelected(false);
                this.setVisibility(GONE);

                break;
            case VideoView.STATE_PAUSED:
                startPlayButton.setSelected(true);
                startPlayButton.setVisibility(View.VISIBLE);
                // Paused hides the cover, leaving only the play button over the video.
                coverImage.setVisibility(View.GONE);
                netWarningLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                this.setVisibility(View.VISIBLE);
                break;
            case VideoView.STATE_BUFFERING:
                this.setVisibility(GONE);
                break;
            case VideoView.STATE_BUFFERED:
                this.setVisibility(GONE);
                break;
            case VideoView.STATE_ERROR:
                startPlayButton.setSelected(false);
                this.setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                this.setVisibility(GONE);
                break;
            case VideoView.STATE_START_ABORT:
                // Shows the warning, raises it above the other children, and hides the rest.
                this.setVisibility(View.VISIBLE);
                netWarningLayout.setVisibility(View.VISIBLE);
                netWarningLayout.bringToFront();

                startPlayButton.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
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
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.net_warning_btn) {
            netWarningLayout.setVisibility(View.GONE);
            //系统设定允许该流量下播放
            VideoViewManager.instance().setPlayOnMobileNetwork(true);
            // The mobile-data setting is stored on the shared VideoViewManager instance, not on
            // this view, and is set before start.
            controlWrapper.start();

        }

        // This is a separate if, not else-if, but the two ids differ, so at most one branch runs
        // per click.
        if (i == R.id.start_play) {
            if (onItemClickListener != null) {
                // The listener gets the bean and position from bindData, which are null and 0 if
                // bindData never ran, before playback toggles.
                onItemClickListener.onPlayClick(discoverBean, position);
            }
            controlWrapper.togglePlay();
        }
    }

    @Override
    public void setProgress(int duration, int position) {

    }

    public void setOnItemClickListener(@Nullable OnDiscoverItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
