/*
 * Plays video through a swappable VideoPlayer inside a scalable view, sends remote streams through
 * a local caching proxy, and retries once with a fallback player when playback fails. The surface
 * texture callbacks drive the lifecycle: when a surface becomes available, openVideo may rewrite
 * the source through proxyVideoSource, builds a player via createPlayer, wires the internal
 * listeners and prepares it asynchronously. playerState records what the player has reached and
 * targetState records what the caller asked for, and the internal listeners reconcile the two. The
 * fellDown flag is shared by openVideo, createPlayer and the error paths, so a second failure is
 * reported rather than retried.
 */
package com.lorvevia.library.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.lorvevia.library.R;
import com.yqritc.scalablevideoview.ScalableType;
import com.yqritc.scalablevideoview.ScalableVideo;

import media.cache.proxy.CacheProgressListener;
import media.cache.proxy.ProxyCache;
import media.cache.proxy.ProxyCacheFactory;
import media.player.core.impl.DefaultPlayerStrategy;
import media.player.core.impl.ExoVideoPlayer;
import media.player.core.impl.IjkVideoPlayer;
import media.player.core.impl.OriginalVideoPlayer;
import media.player.core.impl.PlayerConfig;
import media.player.core.impl.PlayerUtils;
import media.player.core.impl.VideoDataSource;
import media.player.core.impl.VideoPlayer;
import media.player.core.impl.VideoTracker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The public fields are read and written directly by the anonymous listeners below, so together
 * they form the shared state of the playback state machine.
 */
public class VideoViewProxy extends ScalableVideo {
    private static final String TAG = "VideoViewProxy";

    public Context context;
    /**
     * Holds one of the STATE_ constants; it advances as the player prepares, plays or pauses, and
     * stopPlayback resets it to IDLE.
     */
    public int playerState;
    /**
     * Holds the requested state; start sets PLAYING even before preparation so that onPrepared or
     * a surface frame can start playback later, and RESUME marks a resume requested while no
     * surface existed.
     */
    public int targetState;
    public PreVideo preVideo;

    public VideoDataSource dataSource;
    public boolean proxyEnabled = true;
    /**
     * Once true, openVideo skips the caching proxy, createPlayer passes true to the strategy, and
     * a further error goes to errorListener instead of another retry; only its initializer sets it
     * to false.
     */
    public boolean fellDown = false;
    public CacheProgressListener cacheProgressListener;
    public Map<String, String> headers;
    public String cacheDirectory;
    public VideoPlayer player;
    /**
     * Holds a seek target in milliseconds until the player reaches a playback state; 0 means none,
     * so a deferred seek to position 0 is indistinguishable from no seek.
     */
    public int pendingSeekPosition;
    /**
     * Holds the last positive duration read while playing, or -1 after openVideo or when there is
     * no player.
     */
    public int duration;
    public int bufferPercent;

    public OnVideoPlayerStateCallback videoPlayerStateCallback;
    public VideoPlayer.OnPreparedListener preparedListener;
    public VideoPlayer.OnCompletionListener completionListener;
    public VideoPlayer.OnErrorListener errorListener;
    public VideoPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    public VideoPlayer.OnInfoListener infoListener;
    public VideoPlayer.OnSeekCompleteListener seekCompleteListener;
    public VideoPlayerStrategy strategy = new DefaultPlayerStrategy();

    public VideoTracker tracker;
    public CacheListener cacheListener;
    public PreVideoListener preVideoListener;
    public ProxyCache proxyCache;

    /**
     * Each view keeps its own, so a getter returns only what this view's player recorded.
     */
    public int lastDuration = -1;
    /**
     * Stays -1 until a playing player reports a non-negative position, and returns to -1 when
     * getCurrentPosition finds no player.
     */
    public int lastPosition = -1;

    public VideoViewProxy(Context context) {
        this(context, null);
    }

    public VideoViewProxy(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoViewProxy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ScalableType type = ScalableType.FIT_CENTER;

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.scaleStyle, 0, 0);
            if (ta != null) {
                int temp = ta.getInt(R.styleable.scaleStyle_scalableType, ScalableType.NONE.ordinal());
                ta.recycle();

                // Indexes the enum by the stored integer, so the attribute values must follow
                // ScalableType's declaration order.
                type = ScalableType.values()[temp];
            }
        }

        this.context = context;

        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int w, int h) {
                // Releases the previous Surface before wrapping the new texture, so the view holds
                // only one Surface at a time.
                if (surface != null) {
                    surface.release();
                }
                surface = new Surface(texture);
                // resume sets targetState to RESUME when the player is paused and no surface
                // exists; in that case the existing player is reattached and restarted instead of
                // reopening the source.
                if (player != null && playerState == STATE_PAUSED && targetState == STATE_RESUME) {
                    player.setSurface(surface);
                    resume();
                    return;
                }
                // With a preVideo set, the preVideo plays first through runWhenReady, and then the
                // listener is told it ended and the main video opens.
                if (preVideo != null) {
                    runWhenReady(new Runnable() {
                        @Override
                        public void run() {
                            if (preVideoListener != null) {
                                preVideoListener.onPreVideoEnd();
                            }
                            openVideo();
                        }
                    });
                    return;
                }

                openVideo();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Saves the position before the player is released so that a reopened player can
                // seek back to it once prepared; stopPlayback(true) also clears targetState.
                pendingSeekPosition = getCurrentPosition();
                stopPlayback(true);
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int w, int h) {
                // Creates a Surface only when none exists yet; an existing one is kept across size
                // changes.
                if (surface == null) {
                    surface = new Surface(texture);
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // Runs on each frame update, so while PLAYING is requested it reapplies any
                // pending seek and calls start; start reaches the player only once it is in a
                // playback state.
                boolean isPlaying = (targetState == STATE_PLAYING);
                if (player != null && isPlaying) {
                    if (pendingSeekPosition != 0) {
                        seekTo(pendingSeekPosition);
                    }
                    start();
                }
            }
        });

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        playerState = STATE_IDLE;
        targetState = STATE_IDLE;

        // Routes the hardware volume keys to the music stream while this Activity is in front.
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    public void setVideoPlayerStrategy(@NonNull VideoPlayerStrategy strategy) {
        this.strategy = strategy;
    }

    public void setTracker(VideoTracker tracker) {
        this.tracker = tracker;
    }

    public void setCacheDirectory(String cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }

    public void setCacheListener(CacheListener listener) {
        this.cacheListener = listener;
    }

    public void setPrevideoListener(PreVideoListener preVideoListener) {
        this.preVideoListener = preVideoListener;
    }

    public final VideoDataSource proxyVideoSource(VideoDataSource source) {
        // release old
        if (proxyCache != null && cacheProgressListener != null) {
            proxyCache.unregister(cacheProgressListener);
        }
        // The old listener is unregistered before any early return, so progress for the previous
        // URL stops even when the new source is not proxied.
        if (TextUtils.isEmpty(cacheDirectory)) {
            return source;
        }
        String url = source.getUri().toString();
        if (url.startsWith("file://")) {
            if (videoPlayerStateCallback != null) {
                videoPlayerStateCallback.onVideoInfo("video_source", "local");
            }
            return source;
        }
        if (url.startsWith("http://127.0.0.1")) {
            return source;
        }
        cacheProgressListener = new CacheProgressListener() {
            @Override
            public void onCacheProgress(File cacheFile, String url, int percent) {
                if (cacheListener == null) {
                    return;
                }
                cacheListener.onCacheProgress(cacheFile, url, percent);
                // Completion is signaled only at exactly 100 percent, after the progress report
                // for that value.
                if (percent == 100) {
                    cacheListener.onCacheComplete(cacheFile, url);
                    String cachedFilePath = cacheFile.getAbsolutePath();
                    if (cachedFilePath.endsWith(".download")) {
                    }
                }
            }
        };
        // If creating or registering the cache throws, the source keeps its original URI, so
        // playback continues without the proxy.
        try {
            proxyCache = ProxyCacheFactory.create(getContext().getApplicationContext(), cacheDirectory);
            proxyCache.register(cacheProgressListener, url);
            proxyCache.setErrorListener(new ProxyCache.ErrorListener() {
                // Counts the errors of this proxy listener: the first two are only counted, and
                // from the third on each error unregisters the progress listener and is passed to
                // cacheListener and tracker.
                private int errorCount = 0;

                @Override
                public void onError(Throwable error) {
                    if (++errorCount >= 3) {
                        if (proxyCache != null && cacheProgressListener != null) {
                            proxyCache.unregister(cacheProgressListener);
                            if (cacheListener != null) {
                                cacheListener.onError(error);
                            }
                            if (tracker != null) {
                                tracker.track("proxyCache", error.toString());
                            }
                        }
                        Log.e("####", "proxyCache error" + error.getMessage());
                    }
                }
            });
            source.setUri(Uri.parse(proxyCache.getProxyUrl(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;
    }

    /**
     * Local sources always get an ExoVideoPlayer, whatever the strategy says; remote ones get the
     * type the strategy picks for the current fellDown value, and IJK receives the current proxy's
     * cache URL, or null when no proxy exists.
     */
    public final VideoPlayer createPlayer() {
        if (dataSource.isLocal()) {
            return new ExoVideoPlayer(getContext());
        }

        VideoPlayerStrategy.Player playerType = strategy.createPlayer(fellDown);
        VideoPlayer player = null;
        switch (playerType) {
            case ORIGINAL:
                player = new OriginalVideoPlayer();
                break;
            case IJK:
                player = IjkVideoPlayer.create(proxyCache == null ? null : proxyCache.getCacheUrl());
                break;
            case EXO:
                player = new ExoVideoPlayer(getContext());
                break;
            default:
                break;
        }
        Log.e(TAG, "current video player: " + player.getName());
        return player;
    }

    /**
     * The values are not in sequence (PAUSED 6, COMPLETION 5), but the code compares them only for
     * equality, so they act only as distinct keys.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 6;
    private static final int STATE_COMPLETION = 5;
    private static final int STATE_RESUME = 7;
    private static final int STATE_RELOAD = 8;

    /**
     * True for any state except ERROR, IDLE and PREPARING, provided a player exists, so PREPARED,
     * PAUSED and COMPLETION all count.
     */
    public boolean isInPlaybackState() {
        return (player != null && playerState != STATE_ERROR && playerState != STATE_IDLE
                && playerState != STATE_PREPARING);
    }

    public boolean isPlaying() {
        return (player != null && player.isPlaying());
    }

    /**
     * Does nothing without a surface. Otherwise the runnable runs: at once when caching is off,
     * else after preVideo.play(), or after cache setup or preVideo.play() throws.
     */
    public final void runWhenReady(@NonNull Runnable runnable) {
        // Without a surface the runnable is dropped, not queued; onSurfaceTextureAvailable calls
        // runWhenReady again when a preVideo is set, and the open happens then.
        if (surface == null) {
            return;
        }
        try {
            if (TextUtils.isEmpty(cacheDirectory)) {
                runnable.run();
                return;
            }
            ProxyCacheFactory.create(getContext().getApplicationContext(), cacheDirectory);
            preVideo.play();
        } catch (Exception e) {
            runnable.run();
            return;
        }
        runnable.run();
    }

    /**
     * Returns silently without both a data source and a surface. It broadcasts a pause command to
     * music players and releases the old player while keeping targetState, so a pending play
     * request survives the reopen; then it builds, wires and prepares the new player.
     */
    public final void openVideo() {
        if (dataSource == null || surface == null) {
            return;
        }
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        context.sendBroadcast(intent);
        stopPlayback(false);
        if (videoPlayerStateCallback != null) {
            videoPlayerStateCallback.onVideoInfo("video_url", dataSource.getUri().toString());
        }
        if (proxyEnabled && !fellDown) {
            dataSource = proxyVideoSource(dataSource);
            if (videoPlayerStateCallback != null) {
                videoPlayerStateCallback.onVideoInfo("video_proxy_url", dataSource.getUri().toString());
            }
        }
        try {
            // Resets duration to -1 so getDuration reports nothing stale until the new player
            // plays.
            duration = -1;
            player = createPlayer();
            if (videoPlayerStateCallback != null) {
                if (fellDown) {
                    videoPlayerStateCallback.onVideoInfo("player_fall_down", String.valueOf(fellDown));
                }
                videoPlayerStateCallback.onVideoInfo("player", getPlayerName());
            }
            if (tracker != null) {
                tracker.track(player.getName(), "view");
            }
            player.setOnPreparedListener(internalPreparedListener);
            player.setOnVideoSizeChangedListener(new VideoPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(int width, int height) {
                    b(width, height);
                }
            });
            player.setOnCompletionListener(internalCompletionListener);
            player.setOnErrorListener(internalErrorListener);
            player.setOnBufferingUpdateListener(internalBufferingListener);
            player.setOnInfoListener(internalInfoListener);
            player.setOnSeekCompleteListener(internalSeekListener);

            // Creates the headers map when none was given; a configured Referer is then added to
            // it.
            if (headers == null) {
                headers = new HashMap<>();
            }
            if (!TextUtils.isEmpty(PlayerConfig.referer)) {
                headers.put("Referer", PlayerConfig.referer);
            }
            if (!dataSource.isLocal()) {
                player.setDataSource(context, dataSource.getUri(), headers);
            } else {
                player.setDataSource(context, dataSource.getPath(), dataSource.getName(), headers);
            }
            player.setSurface(surface);
            player.setScreenOnWhilePlaying(true);
            // Preparation finishes in internalPreparedListener, which applies the pending seek and
            // targetState.
            player.prepareAsync();

            playerState = STATE_PREPARING;
        } catch (Exception e) {
            e.printStackTrace();
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (fellDown) {
                internalErrorListener.onError(0, 0, PlayerUtils.getErrorMessage(e));
            } else {
                recoverFromFallDown();
            }
            if (player != null && tracker != null) {
                tracker.track(player.getName(), e.getMessage());
            }
        }
    }

    /**
     * Pauses a playing player before stopping and releasing it, but keeps the reference;
     * onDetachedFromWindow clears it afterwards.
     */
    public void releasePlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
            player.stop();
            player.release();
        }
    }

    /**
     * Passing false keeps a requested PLAYING state, so the next prepared player starts without
     * another start call.
     */
    public final void stopPlayback(boolean clearTargetState) {
        releasePlayer();
        playerState = STATE_IDLE;
        if (clearTargetState) {
            targetState = STATE_IDLE;
        }
    }

    /**
     * Handles three cases: paused with no surface marks RESUME for onSurfaceTextureAvailable,
     * RELOAD reopens the source, and paused with a surface restarts; any other state is left
     * unchanged.
     */
    public void resume() {
        if (surface == null && playerState == STATE_PAUSED) {
            targetState = STATE_RESUME;
        } else if (playerState == STATE_RELOAD) {
            openVideo();
        } else if (playerState == STATE_PAUSED) {
            start();
        }
    }

    /**
     * Sets fellDown before reopening, so openVideo skips the proxy and createPlayer asks the
     * strategy for the fallback; exceptions from shutting down the old player are ignored.
     */
    public final void recoverFromFallDown() {
        fellDown = true;
        if (player != null) {
            try {
                player.release();
                player.stop();
            } catch (Exception ignored) {
            }
        }
        openVideo();
    }

    /**
     * In a playback state the seek goes straight to the player and clears the pending value;
     * otherwise the target waits for onPrepared or the next surface frame.
     */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            player.seekTo(msec);
            pendingSeekPosition = 0;
        } else {
            pendingSeekPosition = msec;
        }
    }

    private void setVideoURI(VideoDataSource source) {
        setVideoSource(source, null);
    }

    /**
     * Stores the headers and clears any pending seek before opening; with a preVideo the open goes
     * through runWhenReady, which drops it if no surface exists yet.
     */
    public void setVideoSource(VideoDataSource source, Map<String, String> headers) {
        this.headers = headers;
        this.pendingSeekPosition = 0;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (preVideoListener != null) {
                    preVideoListener.onPreVideoEnd();
                }
                openVideo();
                requestLayout();
                invalidate();
            }
        };
        if (preVideo == null) {
            runnable.run();
        } else {
            runWhenReady(runnable);
        }
    }

    /**
     * Records the request to play even when the player is not ready, so onPrepared can start it
     * later.
     */
    public void start() {
        if (isInPlaybackState()) {
            player.start();
            playerState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    /**
     * Any existing player is paused, but playerState becomes PAUSED only in a playback state;
     * targetState is untouched, so a pause during PREPARING still lets the player start once
     * prepared.
     */
    public void pause() {
        if (player != null) {
            player.pause();
            if (isInPlaybackState()) {
                playerState = STATE_PAUSED;
            }
        }
    }

    /**
     * Returns the last position seen while playing: playing at 5000 ms and then pausing keeps
     * returning 5000, and the result is -1 with no player or before any reading.
     */
    public int getCurrentPosition() {
        if (player != null) {
            if (player.isPlaying() && player.getCurrentPosition() >= 0) {
                lastPosition = player.getCurrentPosition();
            }
        } else {
            lastPosition = -1;
        }
        return lastPosition;
    }

    /**
     * Reads the duration only while playing; a non-positive reading updates lastDuration but not
     * duration, so duration keeps its earlier positive value or -1.
     */
    public int getDuration() {
        if (player != null) {
            if (player.isPlaying()) {
                int duration = player.getDuration();
                lastDuration = duration;
                if (duration > 0) {
                    this.duration = duration;
                }
            }
        } else {
            this.duration = -1;
        }
        return this.duration;
    }

    public String getPlayerName() {
        if (player != null) {
            return player.getName();
        }
        return "NullPlayer";
    }

    /**
     * Reads from the current player, so a player has to exist when this is called.
     */
    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    /**
     * Pauses and releases the player and drops the reference, so a later surface callback builds a
     * new player through openVideo.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (player == null) {
            return;
        }

        if (isPlaying()) {
            pause();
        }

        releasePlayer();

        player = null;
    }

    /**
     * Listeners set here are not attached to the player; the internal listeners below receive the
     * player's events, update state and then forward them.
     */
    public void setOnBufferingUpdateListener(VideoPlayer.OnBufferingUpdateListener listener) {
        this.bufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(VideoPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(VideoPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnInfoListener(VideoPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnPreparedListener(VideoPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public VideoPlayer.OnInfoListener getOnInfoListener() {
        return infoListener;
    }

    /**
     * Marks PREPARED first so that seekTo and start see a playback state, then applies the pending
     * seek and starts if PLAYING was requested; the seek target is copied to a local because
     * seekTo clears the field.
     */
    public VideoPlayer.OnPreparedListener internalPreparedListener = new VideoPlayer.OnPreparedListener() {
        @Override
        public void onPrepared() {
            playerState = STATE_PREPARED;
            if (preparedListener != null && player != null) {
                preparedListener.onPrepared();
            }
            final int seekToPosition = pendingSeekPosition;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            if (targetState == STATE_PLAYING) {
                start();
            } else {
                boolean isPlaying = isPlaying();
                if (!isPlaying && seekToPosition == 0) {
                    getCurrentPosition();
                }
            }
        }
    };

    /**
     * Both states become COMPLETION, so resume does nothing until the source is opened again.
     */
    public VideoPlayer.OnCompletionListener internalCompletionListener = new VideoPlayer.OnCompletionListener() {
        @Override
        public void onCompletion() {
            playerState = STATE_COMPLETION;
            targetState = STATE_COMPLETION;

            if (completionListener != null) {
                completionListener.onCompletion();
            }
        }
    };

    /**
     * Records the codes with the tracker and the state callback, then retries the first error with
     * the fallback player and does not tell errorListener. After a fall-down, errorListener gets
     * the error, and if it returns false while the view is attached, completionListener is called.
     * Every path returns true.
     */
    public VideoPlayer.OnErrorListener internalErrorListener = new VideoPlayer.OnErrorListener() {
        @Override
        public boolean onError(int framework_err, int impl_err, String extraInfo) {
            playerState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (player != null) {
                try {
                    String tag = "";
                    // Tracks only the text before the first colon, e.g. "io:timeout" becomes "io";
                    // without a colon the tag stays empty.
                    if (!TextUtils.isEmpty(extraInfo) && extraInfo.contains(":")) {
                        tag = extraInfo.split(":")[0];
                    }
                    if (tracker != null) {
                        tracker.track(player.getName(), framework_err + ":" + impl_err + ":" + tag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (videoPlayerStateCallback != null) {
                videoPlayerStateCallback.onVideoInfo("error_framework_code", String.valueOf(framework_err));
                videoPlayerStateCallback.onVideoInfo("error_impl_code", String.valueOf(impl_err));
                videoPlayerStateCallback.onVideoInfo("error_extra_info", extraInfo);
            }

            // retry once with the fallback player before reporting the error
            if (!fellDown) {
                recoverFromFallDown();
                return true;
            }

            if (errorListener != null) {
                if (errorListener.onError(framework_err, impl_err, extraInfo)) {
                    return true;
                }
            }

            if (getWindowToken() != null && completionListener != null) {
                completionListener.onCompletion();
            }
            return true;
        }
    };

    public VideoPlayer.OnBufferingUpdateListener internalBufferingListener = new VideoPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percent) {
            bufferPercent = percent;
            if (bufferingUpdateListener != null) {
                bufferingUpdateListener.onBufferingUpdate(percent);
            }
        }
    };

    public VideoPlayer.OnInfoListener internalInfoListener = new VideoPlayer.OnInfoListener() {
        // A caller's info listener fully replaces the default handling, including the return
        // value; otherwise the view restarts the player when buffering ends and consumes the
        // event.
        @Override
        public boolean onInfo(int what, int extra) {
            if (infoListener != null) {
                return infoListener.onInfo(what, extra);
            } else if (player != null) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    player.start();
                }
                return true;
            }
            return true;
        }
    };

    public VideoPlayer.OnSeekCompleteListener internalSeekListener = new VideoPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete() {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete();
            }
        }
    };

    public void setOnVideoPlayerStateCallback(OnVideoPlayerStateCallback callback) {
        videoPlayerStateCallback = callback;
    }

    public OnVideoPlayerStateCallback getVideoPlayerStateCallback() {
        return videoPlayerStateCallback;
    }

    /**
     * Forwards only to an existing player; the view's own surface field is unchanged, so openVideo
     * still attaches the texture surface.
     */
    public void setDisplay(Surface holder) {
        if (player != null) {
            player.setSurface(holder);
        }
    }

    @Override
    public void setScalableType(ScalableType scalableType) {
        b(getVideoWidth(), getVideoHeight());
    }

    /**
     * Called when the preVideo has finished, just before the main video opens.
     */
    public interface PreVideoListener {
        void onPreVideoEnd();
    }

    /**
     * Receives the proxy cache's progress, a completion at 100 percent, and the error raised once
     * repeated failures stop caching.
     */
    public interface CacheListener {
        void onCacheProgress(File cacheFile, String url, int percentsAvailable);

        void onCacheComplete(File cacheFile, String url);

        void onError(Throwable error);
    }
}
