/*
 * Bottom control bar for the player, with a seek bar, current and total time, a mute toggle, and a
 * thin bottom progress bar shown while the controls are hidden. The player pushes position through
 * setProgress and state through onPlayStateChanged. While the user drags, `seeking` makes
 * setProgress skip updates, and the seek is applied once on release. The muted field keeps the
 * user's choice and reapplies it to the player on idle, on completion and each time playback
 * starts. Nearly every callback uses the controlWrapper from attach, so attach must come first.
 */
package com.lorvevia.ergedd.ui.phone.player.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;
import com.lorvevia.ergedd.R;

import app.util.AppUtils2;

public class VideoSeekBarView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, IControlComponent {

    public final TextView currTimeText;
    public LinearLayout bottomContainer;
    public ControlWrapper controlWrapper;
    public final TextView totalTimeText;
    public final SeekBar seekBar;
    public final ProgressBar bottomProgress;

    public ImageView muteButton;
    /**
     * When true, the thin bar takes the container's place while the controls are hidden. When
     * false, only the container is toggled.
     */
    public boolean useBottomProgress = true;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch.
     */
    public boolean seeking;

    public boolean muted = false; // 是否静音，true：静音


    public VideoSeekBarView(Context context) {
        this(context, null);
    }

    public VideoSeekBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSeekBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.video_list_player_seekbar_view_layout, this);
        currTimeText = findViewById(R.id.curr_time);
        seekBar = findViewById(R.id.seekBar);
        totalTimeText = findViewById(R.id.total_time);
        muteButton = findViewById(R.id.iv_vod);
        bottomProgress = findViewById(R.id.bottom_progress);
        bottomContainer = findViewById(R.id.bottom_container);

        // 底部Seek bar
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Only on API 22 and lower is the layout height overridden to wrap content. Newer
            // versions keep the height from the layout file.
            seekBar.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        seekBar.setOnSeekBarChangeListener(this);

        muteButton.setOnClickListener(this);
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
        // Shown controls mean the container is visible and the thin bar hidden. Hidden controls
        // reverse this, and the thin bar fades in. The same anim, if given, runs on the container
        // in both directions.
        if (isVisible) {
            bottomContainer.setVisibility(View.VISIBLE);
            if (anim != null) {
                bottomContainer.startAnimation(anim);
            }
            if (useBottomProgress) {
                bottomProgress.setVisibility(View.GONE);
            }

        } else {
            bottomContainer.setVisibility(View.GONE);
            if (anim != null) {
                bottomContainer.startAnimation(anim);
            }

            if (useBottomProgress) {
                bottomProgress.setVisibility(View.VISIBLE);
                // Fades the thin bar in from transparent to opaque over 300 ms.
                AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                animation.setDuration(300);
                bottomProgress.startAnimation(animation);
            }

        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                // Both bars are reset to zero so the next video starts from an empty track.
                this.setVisibility(GONE);
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                bottomProgress.setProgress(0);
                bottomProgress.setSecondaryProgress(0);

                // Reapplies the remembered choice so it survives the player's reset.
                controlWrapper.setMute(muted);
                break;
            case VideoView.STATE_ERROR:
            case VideoView.STATE_PREPARING:
                this.setVisibility(GONE);
                break;
            case VideoView.STATE_BUFFERING:
                break;
            case VideoView.STATE_BUFFERED:

                break;
            case VideoView.STATE_PREPARED:
                this.setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:
                // Picks which bar shows from whether the controller is currently showing, matching
                // onVisibilityChanged.
                if (useBottomProgress) {
                    if (controlWrapper.isShowing()) {
                        bottomProgress.setVisibility(GONE);
                        bottomContainer.setVisibility(View.VISIBLE);
                    } else {
                        bottomContainer.setVisibility(View.GONE);
                        bottomProgress.setVisibility(View.VISIBLE);
                    }
                } else {
                    bottomContainer.setVisibility(View.GONE);
                }

                controlWrapper.setMute(muted);

                setVisibility(VISIBLE);

                // Resumes the controller's progress updates once playback is running.
                controlWrapper.startProgress();
                break;
            case VideoView.STATE_PAUSED:

                break;
            case VideoView.STATE_START_ABORT:
                this.setVisibility(GONE);
                break;
        }

        // After any state change, the button's selection mirrors the player's actual mute state.
        muteButton.setSelected(controlWrapper.isMute());
    }

    @Override
    public void onPlayerStateChanged(int playerState) {


    }

    @Override
    public void setProgress(int duration, int position) {
        // Skipped while dragging so the thumb is not pulled back to the playing position.
        if (seeking) return;
        if (seekBar != null) {
            // A zero or unknown duration disables the seek bar and leaves the progress unchanged.
            if (duration > 0) {
                seekBar.setEnabled(true);
                // For example, position 30000 of duration 120000 with a max of 1000 gives 0.25 *
                // 1000 = 250.
                int pos = (int) (position * 1.0 / duration * seekBar.getMax());
                seekBar.setProgress(pos);
                bottomProgress.setProgress(pos);
            } else {
                seekBar.setEnabled(false);
            }
            int percent = controlWrapper.getBufferedPercentage();
            // At 95% or more, both secondary bars fill completely. Otherwise the percent is scaled
            // by 10, so 40% gives 400.
            if (percent >= 95) {
                seekBar.setSecondaryProgress(seekBar.getMax());
                bottomProgress.setSecondaryProgress(bottomProgress.getMax());
            } else {
                seekBar.setSecondaryProgress(percent * 10);
                bottomProgress.setSecondaryProgress(percent * 10);
            }
        }

        // The time labels are written even when the duration is zero.
        if (totalTimeText != null)
            totalTimeText.setText(AppUtils2.formatTime(duration));
        if (currTimeText != null)
            currTimeText.setText(AppUtils2.formatTime(position));
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_vod) {

            // 切换静音
            muted = !controlWrapper.isMute();
            // muted is the negation of the player's current state rather than of the field, so the
            // toggle stays correct even if the mute was changed elsewhere.
            muteButton.setSelected(muted);
            controlWrapper.setMute(muted);

        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls also fire this callback and are ignored here.
        if (!fromUser) {
            return;
        }

        long duration = controlWrapper.getDuration();
        // Long math avoids overflowing duration * progress. For example, duration 120000 and
        // progress 250 of 1000 give 30000 ms. Only the label changes here; the seek waits for
        // release.
        long newPosition = (duration * progress) / this.seekBar.getMax();
        // 滑动过程中不 seekTo
        if (currTimeText != null) {
            // 改变时间
            currTimeText.setText(AppUtils2.formatTime((int) newPosition));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops progress updates and the auto-hide so the controls stay put during the drag.
        seeking = true;
        controlWrapper.stopProgress();
        controlWrapper.stopFadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // 松开后 seekTo
        long duration = controlWrapper.getDuration();
        // Uses the same mapping as onProgressChanged, then casts the position to int for seekTo.
        long newPosition = (duration * seekBar.getProgress()) / this.seekBar.getMax();
        controlWrapper.seekTo((int) newPosition);

        // Cleared before startProgress so the resumed updates are not skipped.
        seeking = false;
        controlWrapper.startProgress();
        controlWrapper.startFadeOut();
    }

    /**
     * Returns the remembered choice, which can differ from the player's state until it is next
     * reapplied.
     */
    public boolean getMute() {
        return muted;
    }
}
