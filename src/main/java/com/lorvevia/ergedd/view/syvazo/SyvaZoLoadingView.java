/*
 * Overlay that shows an animated image chosen by type, plays a video through a proxy cache URL
 * with AliPlayer, and fills a progress bar on a countdown. show wires these together: it picks the
 * image, starts playback, then starts a timer that ticks every 50 ms. The overlay closes through
 * hideRunnable. The player schedules it one second after completion, or after an error once
 * prepared; the timer posts it at its end if the player never prepared. Closing stops the player,
 * cancels the timer, notifies the LoadingListener and hides the view.
 */
package com.lorvevia.ergedd.view.syvazo;

import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.source.UrlSource;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.player.ProxyCacheServerUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import app.util.AppUtils2;
import app.util.SoundEffects;
import app.dialog.syvazo.callback.LoadingListener;

import org.jetbrains.annotations.NotNull;

public class SyvaZoLoadingView extends FrameLayout {

    @BindView(R.id.syvazo_loading_img)
    SimpleDraweeView loadingImg;
    @BindView(R.id.syvazo_loading_progress)
    SyvaZoSeekBarProgress seekBarProgress;
    private CountDownTimer timer;
    private AliPlayer player;
    private LoadingListener listener;
    /**
     * True from onPrepared until the next reset; decides whether the timer's end or the player
     * closes the overlay.
     */
    private boolean prepared;
    /**
     * Created without a looper argument, so it uses the looper of the thread that builds the view.
     */
    private Handler handler = new Handler();
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops playback and the timer before the listener hears that loading finished; hide
            // then resets once more, which only repeats those steps.
            reset();
            if (listener != null)
                listener.onLoadingFinished();
            hide();
        }
    };

    public SyvaZoLoadingView(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public SyvaZoLoadingView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SyvaZoLoadingView(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }

    private void hide() {
        setVisibility(GONE);
        reset();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already creates a player, so this only builds a new one after a detach
        // has released it.
        if (player == null) {
            player = AliPlayerFactory.createAliPlayer(getContext().getApplicationContext());
            player.setAutoPlay(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            // Released and nulled so that a reattach builds a fresh player; reset checks for null
            // because of this.
            player.release();
            player = null;
        }
    }

    private void initPlayer() {
        View root = inflate(getContext(), R.layout.view_syvazo_loading_layout, this);
        ButterKnife.bind(this, root);
        player = AliPlayerFactory.createAliPlayer(getContext().getApplicationContext());
        player.setAutoPlay(true);
    }

    private void playUrl(String url) {
        // An empty URL plays nothing, so prepared stays false and the timer's end closes the
        // overlay.
        if (!TextUtils.isEmpty(url)) {
            try {
                SoundEffects.stop();
                String proxy = ProxyCacheServerUtils.INSTANCE.getHappyStudyServer().getProxyUrl(url);
                UrlSource source = new UrlSource();
                source.setUri(proxy);
                player.setDataSource(source);
                player.setOnCompletionListener(() ->
                    scheduleHide()
                );
                player.setOnPreparedListener(() ->
                    markPrepared()
                );
                // Errors before preparation finishes are ignored here; prepared is still false
                // then, so the timer's end closes the overlay instead.
                player.setOnErrorListener(errorInfo -> {
                    if (prepared) {
                        scheduleHide();
                    }
                });
                player.prepare();
            } catch (Exception e) {
                // reset also cancels and nulls the previous timer, but show creates a new one
                // right after, so the overlay still closes when that timer ends.
                reset();
            }
        }
    }

    private void scheduleHide() {
        // Waits one second after the video ends before closing.
        handler.postDelayed(hideRunnable, 1000);
    }

    private void markPrepared() {
        prepared = true;
    }

    public void show(SyvaZoType type, String videoUrl, long duration, LoadingListener listener) {
        this.listener = listener;
        setVisibility(VISIBLE);
        setLoadingType(type);
        playUrl(videoUrl);
        // A duration of 0 falls back to 2000 ms, which also keeps the progress division from
        // dividing by zero.
        final long total = duration == 0 ? 2000 : duration;
        // Cancelling the old timer stops a repeated show from running two countdowns into the same
        // bar.
        if (timer != null)
            timer.cancel();
        timer = new CountDownTimer(total, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: a total of 2000 with 1500 ms left gives 500 * 100 / 2000 = 25.
                int progress = (int) ((total - millisUntilFinished) * 100 / total);
                if (progress < 0)
                    progress = 0;
                seekBarProgress.setProgress(progress);
            }

            @Override
            public void onFinish() {
                seekBarProgress.setProgress(100);
                // When the player has prepared, closing waits for its completion or error callback
                // instead.
                if (!prepared)
                    handler.post(hideRunnable);
            }
        };
        timer.start();
    }

    public void show(SyvaZoType type, String videoUrl, LoadingListener listener) {
        show(type, videoUrl, 2000, listener);
    }

    private void reset() {
        prepared = false;
        if (player != null) {
            player.stop();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Every SyvaZoType constant has its own case. The default branch reuses the video cover text
     * with the hi image.
     */
    private void setLoadingType(SyvaZoType type) {
        Uri loadImg;
        String imgUrl;
        switch (type) {
            case video:
                imgUrl = AppUtils2.getResourceUri(getContext(), R.drawable.ic_syvazo_video_load);
                seekBarProgress.setCoverTextImage(R.drawable.ic_syvazo_loading_ps_video);
                break;
            case speak:
                imgUrl = AppUtils2.getResourceUri(getContext(), R.drawable.ic_syvazo_speaking_load);
                seekBarProgress.setCoverTextImage(R.drawable.ic_syvazo_loading_ps_speak);
                break;
            case quiz:
                imgUrl = AppUtils2.getResourceUri(getContext(), R.drawable.ic_syvazo_quiz_load);
                seekBarProgress.setCoverTextImage(R.drawable.ic_syvazo_loading_ps_quiz);
                break;
            case review:
                imgUrl = AppUtils2.getResourceUri(getContext(), R.drawable.ic_syvazo_review_load);
                seekBarProgress.setCoverTextImage(R.drawable.ic_syvazo_loading_ps_review);
                break;
            default:
                imgUrl = AppUtils2.getResourceUri(getContext(), R.drawable.ic_syvazo_hi_load);
                seekBarProgress.setCoverTextImage(R.drawable.ic_syvazo_loading_ps_video);
                break;
        }
        loadImg = Uri.parse(imgUrl);
        // setAutoPlayAnimations makes an animated image start as soon as it loads.
        AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setUri(loadImg);
        builder.setAutoPlayAnimations(true);
        DraweeController controller = ((PipelineDraweeControllerBuilder) builder).build();
        loadingImg.setController(controller);
    }
}
