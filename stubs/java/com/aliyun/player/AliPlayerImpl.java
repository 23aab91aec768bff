// Stand-in for Aliyun player SDK (vendor SDK, not served): a player that decodes nothing but keeps the state a real
// one reports. It holds its source, goes through prepared/started/paused/stopped/completion, counts its position
// on the clock while started (reported as CurrentPosition info every 500 ms), knows the duration of local files
// from their metadata (0 otherwise), keeps the external subtitle tracks it is given, and calls its listeners on the
// main thread.
package com.aliyun.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AliPlayerImpl implements AliPlayer {
    private static final long TICK_MS = 500;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> subtitleTracks = new ArrayList<>();
    private final Set<Integer> selectedSubtitles = new HashSet<>();

    private UrlSource source;
    private Surface surface;
    private boolean autoPlay;
    private boolean released;
    private int state = idle;
    private long duration;
    private long basePosition;
    private long startedAt;
    private boolean renderingReported;
    private int generation;

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private OnLoadingStatusListener onLoading;
    private OnRenderingStartListener onRenderingStart;
    private OnStateChangedListener onStateChanged;
    private OnSubtitleDisplayListener onSubtitle;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != started) return;
            long pos = currentPosition();
            if (duration > 0 && pos >= duration) {
                basePosition = duration;
                reportPosition(duration);
                setState(completion);
                if (onCompletion != null) onCompletion.onCompletion();
                return;
            }
            reportPosition(pos);
            main.postDelayed(this, TICK_MS);
        }
    };

    AliPlayerImpl(Context context) {
        this.context = context;
    }

    public int getState() {
        return state;
    }

    public UrlSource getDataSource() {
        return source;
    }

    public long getCurrentPosition() {
        return currentPosition();
    }

    @Override
    public void setDataSource(UrlSource source) {
        if (released) return;
        halt();
        this.source = source;
        duration = 0;
        basePosition = 0;
        subtitleTracks.clear();
        selectedSubtitles.clear();
        setState(initalized);
    }

    @Override
    public void prepare() {
        if (released) return;
        halt();
        setState(initalized);
        final int gen = generation;
        final String uri = source == null ? null : source.getUri();
        if (onLoading != null) onLoading.onLoadingBegin();
        main.post(() -> {
            if (gen != generation) return;
            if (onLoading != null) onLoading.onLoadingEnd();
            if (uri == null || uri.isEmpty()) {
                setState(error);
                ErrorInfo info = new ErrorInfo();
                info.setCode(ErrorCode.ERROR_DATASOURCE_EMPTY);
                info.setMsg("data source is empty");
                if (onError != null) onError.onError(info);
                return;
            }
            // Only an absolute path or a file: URI gets a duration from its metadata, and any
            // network URL gets 0, whereas the real player reports the duration of streamed media
            // too.
            duration = localDuration(uri);
            basePosition = 0;
            renderingReported = false;
            setState(prepared);
            if (onPrepared != null) onPrepared.onPrepared();
            if (autoPlay && gen == generation && state == prepared) {
                start();
                if (onInfo != null) {
                    InfoBean bean = new InfoBean();
                    bean.setCode(InfoCode.AutoPlayStart);
                    onInfo.onInfo(bean);
                }
            }
        });
    }

    @Override
    public void start() {
        if (released) return;
        if (state != prepared && state != paused && state != completion && state != started) return;
        if (state == started) return;
        if (state == completion) basePosition = 0;
        startedAt = SystemClock.elapsedRealtime();
        setState(started);
        if (!renderingReported) {
            renderingReported = true;
            if (onRenderingStart != null) onRenderingStart.onRenderingStart();
        }
        main.removeCallbacks(tick);
        main.postDelayed(tick, TICK_MS);
    }

    @Override
    public void pause() {
        if (released || state != started) return;
        basePosition = currentPosition();
        main.removeCallbacks(tick);
        setState(paused);
    }

    @Override
    public void stop() {
        if (released) return;
        halt();
        if (state != idle && state != stopped) setState(stopped);
    }

    @Override
    public void seekTo(long position) {
        if (released) return;
        long pos = Math.max(0, position);
        if (duration > 0) pos = Math.min(pos, duration);
        basePosition = pos;
        startedAt = SystemClock.elapsedRealtime();
        if (state == started || state == paused || state == prepared) reportPosition(pos);
    }

    @Override
    public void release() {
        if (released) return;
        halt();
        state = idle;
        released = true;
        surface = null;
        onPrepared = null;
        onCompletion = null;
        onError = null;
        onInfo = null;
        onLoading = null;
        onRenderingStart = null;
        onStateChanged = null;
        onSubtitle = null;
    }

    @Override
    public void setSurface(Surface surface) {
        // The surface is only kept and nothing is ever drawn to it, whereas the real player
        // renders decoded video frames onto it.
        this.surface = surface;
    }

    /**
     * Does nothing here, whereas the real player re-fits its output when the surface size changes.
     */
    @Override
    public void surfaceChanged() {
    }

    @Override
    public void clearScreen() {
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    /**
     * Always 0 here because no frame is decoded, whereas the real player reports the stream's
     * width and height once it is prepared.
     */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public void addExtSubtitle(String url) {
        if (released) return;
        // The track is only recorded and no cue is ever parsed, so onSubtitleShow and
        // onSubtitleHeader are never called here, unlike in the real player.
        subtitleTracks.add(url);
        final int index = subtitleTracks.size() - 1;
        final int gen = generation;
        main.post(() -> {
            if (gen == generation && onSubtitle != null) onSubtitle.onSubtitleExtAdded(index, url);
        });
    }

    @Override
    public void selectExtSubtitle(int trackIndex, boolean select) {
        if (released || trackIndex < 0 || trackIndex >= subtitleTracks.size()) return;
        if (select) {
            selectedSubtitles.add(trackIndex);
        } else if (selectedSubtitles.remove(trackIndex) && onSubtitle != null) {
            onSubtitle.onSubtitleHide(trackIndex, 0);
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }

    @Override
    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        onLoading = listener;
    }

    @Override
    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        onRenderingStart = listener;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        onStateChanged = listener;
    }

    @Override
    public void setOnSubtitleDisplayListener(OnSubtitleDisplayListener listener) {
        onSubtitle = listener;
    }

    private long currentPosition() {
        if (state != started) return basePosition;
        // The position is clock time since start rather than decoded media time, so it advances
        // without any buffering stall, and with a duration of 0 it is never capped and completion
        // never fires.
        long pos = basePosition + (SystemClock.elapsedRealtime() - startedAt);
        return duration > 0 ? Math.min(pos, duration) : pos;
    }

    /** Drops pending callbacks and freezes the position. */
    private void halt() {
        if (state == started) basePosition = currentPosition();
        generation++;
        main.removeCallbacks(tick);
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        if (onStateChanged != null) onStateChanged.onStateChanged(newState);
    }

    private void reportPosition(long pos) {
        if (onInfo == null) return;
        InfoBean bean = new InfoBean();
        bean.setCode(InfoCode.CurrentPosition);
        bean.setExtraValue(pos);
        onInfo.onInfo(bean);
    }

    private long localDuration(String uri) {
        String path = null;
        if (uri.startsWith("/")) {
            path = uri;
        } else if (uri.startsWith("file:")) {
            path = Uri.parse(uri).getPath();
        }
        if (path == null) return 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (Throwable t) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Throwable ignored) {
            }
        }
    }
}
