/*
 * A video view plays one source at a time by building an IPlayer for it, feeding the player's
 * callbacks into two state fields, and forwarding those callbacks to the caller's own listeners. A
 * source arrives through setVideoUrl, setVideoUris or openVideo. startPlayback then releases the
 * previous player, may rewrite the URI through a local caching proxy, asks the strategy which
 * player to build, attaches listeners, headers, data source and Surface, and prepares
 * asynchronously. Playback needs the Surface that the texture callbacks from init create: a new
 * texture starts playback, and a destroyed one saves the position and resets. The first error
 * switches to a fallback player; later errors go to the caller's listeners, while play-time
 * counters follow play, pause and buffering.
 */
package com.lorvevia.ergedd.ui.phone.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import com.lorvevia.library.R;
import com.lorvevia.library.player.OnVideoPlayerStateCallback;
import com.lorvevia.library.player.PreVideo;
import com.lorvevia.library.player.VideoPlayerStrategy;
import com.yqritc.scalablevideoview.ScalableType;

import modules.videocache.proxy.HttpProxyCacheServer;
import modules.videocache.proxy.ProxyCacheHelper;
import modules.videocache.proxy.ProxyCacheListener;
import modules.media.app.ui.phone.timer.PlayTimeManager;
import modules.media.app.ui.phone.timer.VideoPlayTime;
import modules.media.lib.player.DefaultVideoPlayerStrategy;
import modules.media.lib.player.ExoMediaPlayer;
import modules.media.lib.player.IPlayer;
import modules.media.lib.player.IjkPlayer;
import modules.media.lib.player.OriginalPlayer;
import modules.media.lib.player.PlayerConfig;
import modules.media.lib.player.PlayerUtils;
import modules.media.lib.player.Tracker;
import modules.media.lib.player.VideoSource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoViewPlayer extends VideoScalableVideo {
    private static final String TAG = "VideoViewPlayer";
    /**
     * State codes stored in currentState and targetState and reported through StateListener.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    private static final int STATE_SUSPEND = 6;
    private static final int STATE_RESUME = 7;
    private static final int STATE_SUSPEND_UNSUPPORTED = 8;

    /**
     * Each view keeps its own. -1 means there was no player on the last read.
     */
    public int lastPosition = -1;
    /**
     * Raw value of the last getDuration read taken while playing, including zero or negative reads
     * that duration itself rejects.
     */
    public int lastDuration = -1;

    /**
     * currentState is what the player is doing now; targetState is what callers last asked for, so
     * onPrepared can start playback that start() requested before preparation finished.
     */
    public int currentState;
    public int targetState;

    /**
     * Receives string key/value diagnostics: the URL, the proxied URL, the chosen player name,
     * fall-back and error text.
     */
    public OnVideoPlayerStateCallback videoPlayerStateCallback;

    /**
     * Active player; null before the first startPlayback, after releasePlayer and after the view
     * is detached.
     */
    public IPlayer mediaPlayer;

    public VideoSource videoSource;

    /**
     * Caller-supplied listeners; the player-side listeners below update this view's state first,
     * then forward to these.
     */
    public IPlayer.OnPreparedListener preparedListener;
    public IPlayer.OnCompletionListener completionListener;
    public IPlayer.OnErrorListener errorListener;
    public IPlayer.OnBufferingUpdateListener bufferingListener;
    public IPlayer.OnInfoListener infoListener;
    public IPlayer.OnSeekCompleteListener seekCompleteListener;
    public CacheListener cacheListener;

    public int videoSize[] = {0, 0};
    /**
     * Last positive duration seen while playing; startPlayback sets it to -1, and so does a
     * getDuration call made without a player.
     */
    public int duration;
    /**
     * Pending seek target: seekTo stores it while no seek is possible, onPrepared and the
     * texture-update callback apply it, and an accepted seek clears it to 0.
     */
    public int savedPosition;

    public Tracker tracker;
    public StateListener stateChangedListener;
    public VideoPlayTime videoPlayTime;
    /**
     * Wall-clock marks used only for the timing figures in setCurrentState's log line;
     * startPlayback sets both to the same instant.
     */
    public long stateStartTime;
    public long startTime;
    /**
     * Only gates the caching proxy in startPlayback; when false the source plays direct, and
     * playback still starts.
     */
    public boolean autoPlay;
    /**
     * When non-null, openVideo and the surface callback start playback through runWhenReady
     * instead of directly.
     */
    public PreVideo preVideo;
    /**
     * Null or empty turns off the caching proxy in both wrapWithProxy and runWhenReady.
     */
    public String cacheDirectory;
    public PreVideoListener prevideoListener;

    public ProxyCacheListener proxyCacheListener;
    /**
     * Field initializers run before the constructor body, so the bindPlayerService call made from
     * the constructor sees false unless isEnableBackgroundPlay is overridden.
     */
    public boolean enableBackgroundPlay = false;
    /**
     * Set true only by retryPlayback, and nothing after the constructor sets it back. Once true,
     * the proxy is skipped, the strategy is asked with true, and errors go to the caller's
     * listeners instead of triggering another retry.
     */
    public boolean playerFellDown;
    /**
     * Created by wrapWithProxy; createPlayer also passes its config to IjkPlayer.create.
     */
    public HttpProxyCacheServer proxyCache;
    public int bufferPercent;
    /**
     * Headers for setDataSource: openVideo replaces them, and startPlayback creates an empty map
     * when they are null and then adds the configured Referer.
     */
    public Map<String, String> headers;
    public Context context;
    public boolean loading;
    /**
     * Picks the player type for single-URI sources from playerFellDown; setVideoPlayerStrategy
     * replaces it.
     */
    public VideoPlayerStrategy playerStrategy;

    public void noOp() {
    }

    public VideoViewPlayer(Context context) {
        this(context, null);
    }

    public VideoViewPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoViewPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ScalableType scalableType = ScalableType.FIT_CENTER;
        setCurrentState(STATE_IDLE);
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
        autoPlay = true;
        playerFellDown = false;
        loading = false;
        playerStrategy = new DefaultVideoPlayerStrategy();
        bindPlayerService(context);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.scaleStyle, 0, 0);
            if (a != null) {
                // getInt falls back to NONE's ordinal when the attribute is absent, and
                // values()[id] turns the stored int back into the enum; an id outside the enum's
                // range throws ArrayIndexOutOfBoundsException.
                int id = a.getInt(0, ScalableType.NONE.ordinal());
                a.recycle();
                scalableType = ScalableType.values()[id];
            }
        }
        this.context = context;
        init(context);
    }

    /**
     * 绑定到后台播放服务
     *
     * @param context
     */
    public final void bindPlayerService(Context context) {
        // With background play enabled, the view takes over whatever player MediaPlayerService
        // currently holds instead of starting with none.
        if (isEnableBackgroundPlay()) {
            MediaPlayerService.bind(context);
            mediaPlayer = MediaPlayerService.getMediaPlayer();
        }
    }

    /**
     * Runs once prepareAsync finishes. It marks PREPARED, informs the caller's listener, applies
     * any seek saved while preparing, then starts playback if start() was requested earlier.
     */
    public IPlayer.OnPreparedListener playerPreparedListener = new IPlayer.OnPreparedListener() {
        @Override
        public void onPrepared() {
            VideoViewPlayer.this.setCurrentState(STATE_PREPARED);
            currentState = STATE_PREPARED;

            if (preparedListener != null && mediaPlayer != null) {

                preparedListener.onPrepared();
            }

            // PREPARED counts as a playback state, so this seekTo reaches the player and clears
            // savedPosition.
            int position = savedPosition;
            if (position != 0) {
                seekTo(position);
            }

            // targetState is PLAYING only if start() was called and nothing reset it since;
            // reset(false) in startPlayback keeps it, while completion, error and reset(true)
            // replace it.
            if (targetState == STATE_PLAYING) {
                start();
            } else if (!isPlaying() && position == 0) {
                getCurrentPosition();
            }
        }
    };

    /**
     * Both states become PLAYBACK_COMPLETED, so the next onPrepared does not start playback unless
     * start() is called again.
     */
    public IPlayer.OnCompletionListener playerCompletionListener = new IPlayer.OnCompletionListener() {
        @Override
        public void onCompletion() {
            setCurrentState(STATE_PLAYBACK_COMPLETED);
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            if (completionListener != null) {
                completionListener.onCompletion();
            }
        }
    };

    public IPlayer.OnErrorListener playerErrorListener = new IPlayer.OnErrorListener() {
        @Override
        public boolean onError(int what, int extra, String extraMsg) {
            setCurrentState(STATE_ERROR);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (mediaPlayer != null) {
                try {
                    // The tracker gets what:extra followed by the text before the first colon of
                    // extraMsg. For example, what 1, extra -5 and extraMsg "io:timeout" are
                    // tracked as "1:-5:io".
                    String[] errorCodes = "".split(":");
                    if (!TextUtils.isEmpty(extraMsg) && extraMsg.contains(":")) {
                        errorCodes = extraMsg.split(":");
                    }
                    if (tracker != null) {
                        tracker.track(mediaPlayer.getPlayerName(), what + ":" + extra + ":" + errorCodes[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (VideoViewPlayer.this.videoPlayerStateCallback != null) {
                VideoViewPlayer.this.videoPlayerStateCallback.onVideoInfo("error_extra_info", extraMsg);
            }

            // After a fall-back, a caller error listener that returns true handles the error
            // itself; otherwise, while the view is still attached to a window, the caller's
            // completion listener is called instead.
            if (playerFellDown) {
                if (errorListener == null || !errorListener.onError(what, extra, extraMsg)) {
                    if (getWindowToken() != null && completionListener != null) {
                        completionListener.onCompletion();
                    }
                }
            } else {
                // First failure: retryPlayback sets playerFellDown and rebuilds the player, so a
                // second failure takes the branch above.
                VideoViewPlayer.this.retryPlayback();
            }

            return true;
        }
    };

    /**
     * Keeps the latest percentage in bufferPercent before forwarding it.
     */
    public IPlayer.OnBufferingUpdateListener playerBufferingListener = new IPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(int percentBuffered) {
            bufferPercent = percentBuffered;
            if (bufferingListener != null) {
                bufferingListener.onBufferingUpdate(percentBuffered);
            }
        }
    };

    // 3: rendering start, 701: buffering start, 702: buffering end
    public IPlayer.OnInfoListener playerInfoListener = new IPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(int what, int extra) {
            if (mediaPlayer != null && what == 3) {
                setCurrentState(STATE_PLAYING);
            }
            // Buffering start pauses this view's timer and resumes the shared PlayTimeManager;
            // buffering end does the opposite, so only one of them counts at a time.
            if (what == 701) {
                pausePlayTimer();
                PlayTimeManager.getInstance().resume();
            } else if (what == 702) {
                startPlayTimer();
                PlayTimeManager.getInstance().stop();
            }
            if (infoListener != null) {
                return infoListener.onInfo(what, extra);
            } else if (mediaPlayer != null) {

                // With no caller info listener, the view handles buffering end itself by
                // restarting the player and the timers.
                if (what == 701) {
                } else if (what == 702) {
                    mediaPlayer.start();
                    PlayTimeManager.getInstance().stop();
                    startPlayTimer();
                }
                return true;
            }
            return true;
        }
    };

    public IPlayer.OnSeekCompleteListener playerSeekCompleteListener = new IPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete() {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete();
            }
        }
    };

    /**
     * A null url throws on length(). A url longer than 0x400 * 10 = 10240 characters is ignored
     * with no callback, and the current source stays as it was.
     */
    public void setVideoUrl(String url, PreVideo preVideo) {
        if (url.length() <= 0x00400 * 10) {
            this.videoSource = new VideoSource(Uri.parse(url));
            this.setVideoURI(videoSource);
        }
    }

    /**
     * Builds a multi-source VideoSource from parallel arrays; createPlayer always uses
     * ExoMediaPlayer for such sources.
     */
    public void setVideoUris(String[] urls, long[] times, PreVideo preVideo) {
        Uri[] uris = new Uri[urls.length];
        for (int i = 0; i < urls.length; i++) {
            uris[i] = Uri.parse(urls[i]);
        }
        this.videoSource = new VideoSource(uris, times);
        this.setVideoURI(videoSource);
    }

    public void setVideoURI(VideoSource videoSource) {
        openVideo(videoSource, null);
    }

    /**
     * Clears savedPosition so the new source starts from the beginning. The start runs at once
     * when preVideo is null, and otherwise through runWhenReady.
     */
    public void openVideo(VideoSource videoSource, Map<String, String> headers) {
        this.headers = headers;
        this.savedPosition = 0;
        Runnable start = new Runnable() {
            public void run() {
                if (prevideoListener != null) {
                    prevideoListener.onPrevideoReady();
                }
                // startPlayback does nothing until both a source and a Surface exist; without a
                // Surface, onSurfaceTextureAvailable starts it once the texture is ready.
                startPlayback();
                requestLayout();
                invalidate();
            }
        };
        if (preVideo == null) {
            start.run();
        } else {
            runWhenReady(start);
        }
    }

    /**
     * Stops and releases the player on detach and drops the reference, so isInPlaybackState and
     * the size getters then see no player.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.mediaPlayer != null) {
            if (this.isPlaying()) {
                this.stopPlayback();
            }
            releaseResources();
            this.mediaPlayer = null;
        }
    }

    /**
     * Without a Surface the runnable is dropped, and the texture callback runs its own start
     * later. With no cache directory the runnable runs at once. Otherwise a proxy is created and
     * preVideo notified first, and the catch still runs the runnable if either step fails.
     */
    public void runWhenReady(@NonNull Runnable runnable) {
        if (this.surface == null) {
            return;
        }
        try {
            if (TextUtils.isEmpty(cacheDirectory)) {
                runnable.run();
                return;
            } else {
                ProxyCacheHelper.newProxy(getContext().getApplicationContext(), cacheDirectory);
            }

            this.preVideo.onPrevideoReady();
        } catch (Exception e) {
            runnable.run();
            return;
        }
        runnable.run();
    }

    public void startPlayback() {
        if (this.videoSource != null && this.surface != null) {
            loading = false;
            // Sends the music-service pause broadcast before this video opens its own player.
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "pause");
            context.sendBroadcast(i);

            // reset(false) releases the previous player but keeps targetState, so a play request
            // made before this call still takes effect in onPrepared.
            reset(false);

            if (videoPlayerStateCallback != null) {
                videoPlayerStateCallback.onVideoInfo("video_url", videoSource.getUri().toString());
            }

            // The proxy is used only with autoPlay on and before any fall-back. wrapWithProxy
            // rewrites the same VideoSource in place, so a retry plays whatever URI the source
            // holds at that time.
            if (autoPlay && !playerFellDown) {
                videoSource = wrapWithProxy(videoSource);
                if (videoPlayerStateCallback != null) {
                    videoPlayerStateCallback.onVideoInfo("video_proxy_url", videoSource.getUri().toString());
                }
            }

            try {
                // duration is set to -1 here and stays there until getDuration reads a positive
                // value while playing.
                startTime = System.currentTimeMillis();
                stateStartTime = startTime;
                duration = -1;
                this.mediaPlayer = createPlayer();

                if (videoPlayerStateCallback != null) {
                    if (playerFellDown) {
                        videoPlayerStateCallback.onVideoInfo("player_fall_down", String.valueOf(playerFellDown));
                    }

                    videoPlayerStateCallback.onVideoInfo("player", getPlayerName());
                }

                if (tracker != null) {
                    tracker.track(mediaPlayer.getPlayerName(), "view");
                }
                // Listeners are attached before setDataSource and prepareAsync, so the prepared
                // and error callbacks of this preparation reach this view.
                mediaPlayer.setOnPreparedListener(this.playerPreparedListener);
                mediaPlayer.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(int width, int height) {
                        // Each size report from the player re-fits the scaling to the new width
                        // and height.
                        setScalableType(width, height);
                    }
                });
                mediaPlayer.setOnCompletionListener(this.playerCompletionListener);
                mediaPlayer.setOnErrorListener(this.playerErrorListener);
                mediaPlayer.setOnBufferingUpdateListener(this.playerBufferingListener);
                mediaPlayer.setOnInfoListener(this.playerInfoListener);
                mediaPlayer.setOnSeekCompleteListener(this.playerSeekCompleteListener);
                // The configured Referer is added to whatever headers openVideo supplied,
                // replacing any Referer already in the map.
                if (headers == null) {
                    headers = new HashMap<String, String>();
                }
                if (!TextUtils.isEmpty(PlayerConfig.referer)) {
                    headers.put("Referer", PlayerConfig.referer);
                }

                if (!videoSource.isMultiSource()) {
                    mediaPlayer.setDataSource(context, videoSource.getUri(), headers);
                } else {
                    mediaPlayer.setDataSource(context, videoSource.getUris(), videoSource.getTimes(), headers);
                }

                mediaPlayer.setSurface(this.surface);
                mediaPlayer.setLooping(true);//是否可以循环播放
                mediaPlayer.prepareAsync();
                // we don't set the target state here either, but preserve the
                // target state that was there before.
                currentState = STATE_PREPARING;
                setCurrentState(STATE_PREPARING);
            } catch (Exception ex) {
                ex.printStackTrace();
                setCurrentState(STATE_ERROR);
                currentState = STATE_ERROR;
                targetState = STATE_ERROR;
                if (playerFellDown) {
                    playerErrorListener.onError(0, 0, PlayerUtils.getErrorMessage(ex));
                } else {
                    VideoViewPlayer.this.retryPlayback();
                }

                if (mediaPlayer != null && tracker != null) {
                    tracker.track(mediaPlayer.getPlayerName(), ex.getMessage());
                }
            }
        }
    }

    /**
     * Multi-source playback uses ExoMediaPlayer whatever the strategy says. Single sources ask the
     * strategy, which is told whether a failure has already happened.
     */
    public IPlayer createPlayer() {
        IPlayer player;
        if (videoSource.isMultiSource()) {
            return new ExoMediaPlayer(getContext());
        } else {
            VideoPlayerStrategy.Player playerType = playerStrategy.createPlayer(playerFellDown);
            switch (playerType) {
                case ORIGINAL:
                    player = new OriginalPlayer();
                    break;
                case IJK:
                    // IJK gets the proxy's config when a proxy exists, and null otherwise.
                    player = IjkPlayer.create(proxyCache != null ? proxyCache.getConfig() : null);
                    break;
                case EXO:
                    player = new ExoMediaPlayer(getContext());
                    break;
                default:
                    player = null;
            }
        }
        Log.e(TAG, "current video player: " + player.getPlayerName());
        return player;
    }

    /**
     * First drops the previous source's cache listener, so progress for an earlier URL is no
     * longer forwarded. Local files and loopback URLs come back unchanged; any other URL is
     * replaced inside the same VideoSource by the proxy's URL for it.
     */
    public VideoSource wrapWithProxy(VideoSource source) {
        if (proxyCache != null && proxyCacheListener != null) {
            proxyCache.unregisterCacheListener(proxyCacheListener);
        }

        if (TextUtils.isEmpty(cacheDirectory)) {
            return source;
        }

        String sourceUrl = source.getUri().toString();
        if (sourceUrl.startsWith("file://")) {
            if (videoPlayerStateCallback != null) {
                videoPlayerStateCallback.onVideoInfo("video_source", "local");
            }
            return source;
        } else if (sourceUrl.startsWith("http://127.0.0.1")) {
            return source;
        }

        // Forwards cache progress, and also reports completion when exactly 100 percent is
        // available.
        proxyCacheListener = new ProxyCacheListener() {
            @Override
            public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
                // 缓存进度回调
                if (cacheListener != null) {
                    cacheListener.onCacheProgress(cacheFile, url, percentsAvailable);
                    if (percentsAvailable == 100) {
                        cacheListener.onCacheComplete(cacheFile, url);
                        final String absolutePath = cacheFile.getAbsolutePath();

                        if (absolutePath.endsWith(".download")) {
                        }
                    }
                }
            }
        };

        try {
            proxyCache = ProxyCacheHelper.newProxy(getContext().getApplicationContext(), cacheDirectory);
            proxyCache.registerCacheListener(proxyCacheListener, sourceUrl);
            // 错误回调
            proxyCache.setErrorListener(new HttpProxyCacheServer.ErrorListener() {
                // The error count belongs to this one error listener. The first two errors are
                // only counted; from the third on, each error unregisters the cache listener and
                // is reported to the caller's cache listener and the tracker.
                private int errorCount = 0;

                @Override
                public void onError(Throwable throwable) {
                    if (++errorCount >= 3) {
                        if (proxyCache != null && proxyCacheListener != null) {
                            proxyCache.unregisterCacheListener(proxyCacheListener);
                            if (cacheListener != null) {
                                cacheListener.onError(throwable);
                            }
                            if (tracker != null) {
                                tracker.track("proxyCache", throwable.toString());
                            }
                        }
                        Log.e("####", "proxyCache error" + throwable.getMessage());
                    }
                }
            });
            String proxyUrl = proxyCache.buildProxyUrl(sourceUrl);
            Uri uri = Uri.parse(proxyUrl);
            source.setUri(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;
    }

    /**
     * Stops the player but keeps the instance, unlike releasePlayer; both the shared
     * PlayTimeManager and this view's timer stop.
     */
    public void stopPlayback() {
        PlayTimeManager.getInstance().stop();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
        }

        stopPlayTimer();
    }

    public void unregisterCacheListener() {
        if (proxyCache != null && proxyCacheListener != null) {
            proxyCache.unregisterCacheListener(proxyCacheListener);
        }
    }

    /**
     * Does the same stop, reset and release as releaseResources, then also nulls the player,
     * returns both states to IDLE and clears the service's player. Player exceptions are swallowed
     * so the timers below still stop.
     */
    public void releasePlayer() {
        try {
            if (this.mediaPlayer != null) {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                }

                this.mediaPlayer.reset();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
                currentState = STATE_IDLE;
                targetState = STATE_IDLE;
                setCurrentState(STATE_IDLE);
            }

            // Reached only when nothing above threw.
            MediaPlayerService.setMediaPlayer(null);
        } catch (Exception ex) {
        }

        stopPlayTimer();
        PlayTimeManager.getInstance().stop();
    }

    public void setVideoPlayerStrategy(@NonNull VideoPlayerStrategy videoPlayerStrategy) {
        this.playerStrategy = videoPlayerStrategy;
    }

    public String getPlayerName() {
        if (mediaPlayer != null) {
            return mediaPlayer.getPlayerName();
        } else {
            return "NullPlayer";
        }
    }

    /**
     * Releases the player but leaves mediaPlayer pointing at the released instance. startPlayback
     * replaces it and onDetachedFromWindow nulls it.
     */
    public void releaseResources() {
        try {
            if (this.mediaPlayer != null) {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                }

                this.mediaPlayer.reset();
                this.mediaPlayer.release();
            }
        } catch (Exception ex) {
        }

        stopPlayTimer();
        PlayTimeManager.getInstance().stop();
    }

    /**
     * stop=true also clears targetState, so the next prepare does not start playback;
     * startPlayback passes false, and the texture-destroyed path passes true.
     */
    public void reset(boolean stop) {
        releaseResources();
        setCurrentState(STATE_IDLE);
        currentState = STATE_IDLE;
        if (stop) {
            targetState = STATE_IDLE;
        }
    }

    /**
     * Resets the player without releasing it and stops both timers; the state fields keep their
     * values.
     */
    public void suspend() {
        stopPlayTimer();
        PlayTimeManager.getInstance().stop();
        if (null != mediaPlayer)
            mediaPlayer.reset();
    }

    /**
     * 如果player已经ready，则start播放
     */
    public void resumeIfReady() {
        // With no Surface and a SUSPEND state, it only records RESUME, which
        // onSurfaceTextureAvailable checks before rebinding the kept player; with
        // SUSPEND_UNSUPPORTED it rebuilds playback from the source.
        if (surface == null && currentState == STATE_SUSPEND) {
            targetState = STATE_RESUME;
        } else if (currentState == STATE_SUSPEND_UNSUPPORTED) {
            startPlayback();
        }
    }

    public boolean isEnableBackgroundPlay() {
        return this.enableBackgroundPlay;
    }

    public void setEnableBackgroundPlay(boolean enableBackgroundPlay) {
        this.enableBackgroundPlay = enableBackgroundPlay;
    }

    /**
     * Sets the fall-back flag before restarting, so createPlayer asks the strategy with true, the
     * proxy is skipped, and the next failure goes to the caller's listeners. Exceptions from the
     * old player are ignored.
     */
    public void retryPlayback() {
        playerFellDown = true;
        PlayTimeManager.getInstance().stop();
        stopPlayTimer();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                mediaPlayer.reset();
            } catch (Exception ignore) {
            }
        }
        this.startPlayback();
    }

    public void setCurrentState(int currentState) {
        // The change check compares against the stored field, so a caller that assigns
        // currentState before calling this gets no notification.
        if (stateChangedListener != null && this.currentState != currentState) {
            stateChangedListener.onStateChanged(currentState);
        }

        // For example, with startTime 1000 and preparation finishing at 1300, the log reads "use
        // time:300 alltime:300"; a PLAYING change at 1500 then reads "use time:200 alltime:500".
        Log.i(TAG, "state " + this.currentState + " -> " + currentState + " use time:" + (System.currentTimeMillis() - stateStartTime)
                + " alltime:" + (System.currentTimeMillis() - startTime));
        this.currentState = currentState;
        stateStartTime = System.currentTimeMillis();
    }

    /**
     * Ignores the requested type and re-fits from the player's current video size, which is 0 by 0
     * when there is no player.
     */
    @Override
    public void setScalableType(ScalableType scalableType) {
        this.setScalableType(getVideoWidth(), getVideoHeight());
    }

    public void setTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    public void setVideoPlayTime(VideoPlayTime videoPlayTime) {
        this.videoPlayTime = videoPlayTime;
    }

    public void setStateChangedListener(StateListener stateChangedListener) {
        this.stateChangedListener = stateChangedListener;
    }

    public IPlayer.OnInfoListener getOnInfoListener() {
        return infoListener;
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(IPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnBufferingUpdateListener(IPlayer.OnBufferingUpdateListener listener) {
        this.bufferingListener = listener;
    }

    public void setOnInfoListener(IPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setCacheDirectory(String directory) {
        this.cacheDirectory = directory;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setCacheListener(CacheListener listener) {
        this.cacheListener = listener;
    }

    /**
     * Any state other than ERROR, IDLE and PREPARING counts as a playback state while a player
     * exists, including PREPARED, PAUSED and PLAYBACK_COMPLETED.
     */
    public boolean isInPlaybackState() {
        return this.mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING;
    }

    public boolean isPlaying() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    public OnVideoPlayerStateCallback getVideoPlayerStateCallback() {
        return videoPlayerStateCallback;
    }

    public void setOnVideoPlayerStateCallback(OnVideoPlayerStateCallback callback) {
        this.videoPlayerStateCallback = callback;
    }

    /**
     * Hands this view's player to MediaPlayerService, which bindPlayerService reads back when
     * background play is enabled.
     */
    public void attachToService() {
        MediaPlayerService.setMediaPlayer(mediaPlayer);
    }

    /**
     * The marker string is returned until wrapWithProxy has created a proxy at least once.
     */
    public String getProxyUrl(String originUrl) {
        if (proxyCache != null) {
            return proxyCache.getProxyUrl(originUrl);
        }
        return "proxyCache.disable";
    }

    public interface StateListener {
        void onStateChanged(int state);
    }

    public interface PreVideoListener {
        void onPrevideoReady();
    }

    /**
     * The three timer helpers do nothing while no VideoPlayTime is set.
     */
    public void startPlayTimer() {
        if (videoPlayTime != null) {
            videoPlayTime.start();
        }
    }

    public void stopPlayTimer() {
        if (videoPlayTime != null) {
            videoPlayTime.stop();
        }
    }

    public void pausePlayTimer() {
        if (videoPlayTime != null) {
            videoPlayTime.pause();
        }
    }

    public void setPrevideoListener(PreVideoListener prevideoListener) {
        this.prevideoListener = prevideoListener;
    }

    public void enableAutoPlay() {
        this.autoPlay = true;
    }

    public void disableAutoPlay() {
        this.autoPlay = false;
    }

    public interface CacheListener {
        void onCacheProgress(File cacheFile, String url, int percentsAvailable);

        void onCacheComplete(File cacheFile, String url);

        void onError(Throwable throwable);
    }

    /**
     * Installs the surface callbacks that drive playback, takes focus and returns to IDLE. When
     * hosted in an Activity, hardware volume keys then control the music stream.
     */
    public void init(Context context) {
        this.context = context;
        this.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                // A new texture replaces any earlier Surface, and the old one is released first.
                if (VideoViewPlayer.this.surface != null) {
                    VideoViewPlayer.this.surface.release();
                }
                VideoViewPlayer.this.surface = new Surface(st);
                //未释放过播放器，即在播放中，重新绑定surface
                if (VideoViewPlayer.this.mediaPlayer != null && currentState == STATE_SUSPEND && targetState == STATE_RESUME) {
                    VideoViewPlayer.this.mediaPlayer.setSurface(surface);
                    resumeIfReady();
                } else if (VideoViewPlayer.this.preVideo != null) {
                    VideoViewPlayer.this.runWhenReady(new Runnable() {
                        @Override
                        public void run() {
                            if (null != prevideoListener) {
                                prevideoListener.onPrevideoReady();
                            }
                            VideoViewPlayer.this.startPlayback();
                        }
                    });
                } else { // 一般走这里正常播放流程
                    VideoViewPlayer.this.startPlayback();
                }

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The position is read from this view's player before reset releases it. Without a
                // ready player, any pending position is kept. Returning true lets the TextureView release the SurfaceTexture.
                if (isInPlaybackState()) {
                    savedPosition = mediaPlayer.getCurrentPosition();
                }
                VideoViewPlayer.this.reset(true);
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                // The texture is the same, so the Surface that wraps it stays.
                if (VideoViewPlayer.this.surface == null) {
                    VideoViewPlayer.this.surface = new Surface(surface);
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                // On each frame, while playing is wanted and a seek is still pending, the seek is
                // retried; an accepted seek clears savedPosition, so the retries stop.
                boolean isValidState = (targetState == STATE_PLAYING);
                if (mediaPlayer != null && isValidState) {
                    if (savedPosition != 0) {
                        seekTo(savedPosition);
                    }
                }
            }
        });
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        this.currentState = STATE_IDLE;
        this.targetState = STATE_IDLE;

        setCurrentState(STATE_IDLE);
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public int getVideoWidth() {
        return this.mediaPlayer != null ? this.mediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return this.mediaPlayer != null ? this.mediaPlayer.getVideoHeight() : 0;
    }

    /**
     * In a playback state this starts at once and switches the counting from PlayTimeManager to
     * this view's timer. Otherwise it only records PLAYING, so onPrepared starts playback later.
     */
    public void start() {
        if (mediaPlayer != null && isInPlaybackState()) {
            mediaPlayer.start();
            setCurrentState(STATE_PLAYING);
            startPlayTimer();
            currentState = STATE_PLAYING;
            PlayTimeManager.getInstance().stop();
        }
        targetState = STATE_PLAYING;
    }

    /**
     * Mirrors start: it pauses only in a playback state and otherwise only records PAUSED, so
     * onPrepared does not start playback.
     */
    public void pause() {
        if (mediaPlayer != null && isInPlaybackState()) {
            mediaPlayer.pause();
            setCurrentState(STATE_PAUSED);
            pausePlayTimer();
            currentState = STATE_PAUSED;
            PlayTimeManager.getInstance().resume();
        }
        targetState = STATE_PAUSED;
    }

    /**
     * The cache is updated only while playing and with a non-negative position. Otherwise the last
     * known value is returned. It is -1 when this view has no player.
     */
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            // Example: a read of 12000 while playing, followed by a pause, keeps returning 12000
            // until playback moves again.
            if ((mediaPlayer.isPlaying()) && (mediaPlayer.getCurrentPosition() >= 0))
                lastPosition = mediaPlayer.getCurrentPosition();
        } else {
            lastPosition = -1;
        }
        return lastPosition;
    }

    /**
     * Like getCurrentPosition, this reads only while playing. A non-positive read updates
     * lastDuration but leaves duration unchanged: after startPlayback's -1, a read of 0 keeps -1,
     * and a later 95000 is stored and returned.
     */
    public int getDuration() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                int tmp = mediaPlayer.getDuration();
                lastDuration = tmp;
                if (tmp > 0)
                    duration = tmp;
            }
        } else {
            duration = -1;
        }
        return duration;
    }

    /**
     * Seeks at once in a playback state; otherwise millis waits in savedPosition. For example,
     * seekTo(30000) while PREPARING stores 30000, and onPrepared then seeks and clears it to 0.
     */
    public void seekTo(int millis) {
        if (mediaPlayer != null && isInPlaybackState()) {
            mediaPlayer.seekTo(millis);
            this.savedPosition = 0;
        } else {
            this.savedPosition = millis;
        }
    }

    /**
     * Points only the current player at the given Surface; this view's own surface field is left
     * unchanged.
     */
    public void setDisplay(Surface surfaceHolder) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surfaceHolder);
        }
    }
}
