/*
 * Shows a loading screen between course parts while an optional video plays, then hides itself and
 * reports that it finished. show starts the loading animation, prepares the player for the given
 * URL through a caching proxy, and starts a countdown. If the countdown ends before the video is
 * prepared, the view finishes at once; otherwise video completion, or an error after preparation,
 * finishes it one second later. Every finish goes through finishRunnable, which stops playback,
 * hides the view and calls onFinished. The player is released on detach and recreated on reattach.
 */
package com.lorvevia.ergedd.view.course;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.source.UrlSource;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.player.ProxyCacheServerUtils;

import app.util.SoundEffects;
import app.core.base.widget.listener.CourseTransitionListener;

import org.jetbrains.annotations.NotNull;

public class CourseTransitionView extends FrameLayout {
    @BindView(R.id.coursetransition_loading_msg)
    public TextView loadingViewMsg;
    @BindView(R.id.coursetransition_loading_animation)
    public ImageView loadingAnimationView;
    /**
     * Null between onDetachedFromWindow and the next onAttachedToWindow.
     */
    public AliPlayer player;
    public CountDownTimer timer;
    /**
     * Bound to the looper of the thread that constructs the view, so finishRunnable runs on that
     * thread.
     */
    public Handler handler = new Handler();
    public CourseTransitionListener listener;
    /**
     * True only from the player's prepared callback until the next stopPlayback; it decides
     * whether the countdown or the video ends the transition.
     */
    public boolean prepared;

    public CourseTransitionView(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public CourseTransitionView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CourseTransitionView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The timer path and the video path share this runnable so both finish the same way; hide
     * calls stopPlayback a second time, and that call finds the timer already null.
     */
    public Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            stopPlayback();
            hide();
            if (listener != null) {
                listener.onFinished();
            }
        }
    };

    public final void initView() {
        View view = inflate(getContext(), R.layout.view_course_transition_layout, this);
        ButterKnife.bind(this, view);

        player = AliPlayerFactory.createAliPlayer(getContext().getApplicationContext());
        player.setAutoPlay(true);
    }

    public void show(String img, String videoUrl, long duration, CourseTransitionListener l) {
        listener = l;

        setVisibility(VISIBLE);
        // The first argument is shown as the loading message text.
        loadingViewMsg.setText(img);
        AnimationDrawable loadingAnimation = (AnimationDrawable) loadingAnimationView.getDrawable();
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }

        preparePlayer(videoUrl);

        // A duration of 0 falls back to 2000 ms, so show(msg, url, 0, l) waits 2 s before
        // deciding.
        long delayDuration = duration == 0 ? 2000 : duration;
        // Cancelling an earlier countdown stops a previous show call from finishing this one.
        if (timer != null) {
            timer.cancel();
        }
        // The countdown ticks every 200 ms, but only onFinish does any work.
        timer = new CountDownTimer(delayDuration, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Finish right away unless the video is prepared; otherwise its completion finishes
                if (!prepared) {
                    handler.post(finishRunnable);
                }
            }
        };
        timer.start();
    }

    public void showWithDefaultDuration(String img, String videoUrl, CourseTransitionListener l) {
        show(img, videoUrl, 2000, l);
    }

    public final void hide() {
        setVisibility(GONE);
        AnimationDrawable loadingAnimation = (AnimationDrawable) loadingAnimationView.getDrawable();
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        stopPlayback();
    }

    public final void preparePlayer(String videoUrl) {
        // With no URL nothing is prepared and prepared stays false, so the countdown alone ends
        // the transition.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }

        try {
            SoundEffects.stop();

            // The player is given the proxy URL instead of the original, so the video data passes
            // through the local cache server.
            String url = ProxyCacheServerUtils.INSTANCE.getHappyStudyServer().getProxyUrl(videoUrl);
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(url);
            player.setDataSource(urlSource);
            player.setOnCompletionListener(() -> onPlaybackFinished());
            player.setOnPreparedListener(() -> onPrepared());
            // Before prepare the timer still finishes; after it, an error ends the video with
            // no completion and the timer skips finishing, so the error finishes instead.
            player.setOnErrorListener(errorInfo -> {
                if (prepared) {
                    onPlaybackFinished();
                }
            });
            // Auto-play is on, so playback starts as soon as preparation completes.
            player.prepare();
        } catch (Exception e) {
            // Any exception while setting up the player stops playback and cancels the countdown.
            stopPlayback();
        }
    }

    private void onPlaybackFinished() {
        // Finishing happens 1000 ms after the video ends or fails.
        handler.postDelayed(finishRunnable, 1000);
    }

    private void onPrepared() {
        prepared = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (player == null) {
            // onDetachedFromWindow releases and nulls the player, so a view that is detached and
            // reattached gets a fresh one here.
            player = AliPlayerFactory.createAliPlayer(getContext().getApplicationContext());
            player.setAutoPlay(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public final void stopPlayback() {
        // Resetting the flag here makes the next show start in the not-prepared state.
        prepared = false;

        if (player != null) {
            player.stop();
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
