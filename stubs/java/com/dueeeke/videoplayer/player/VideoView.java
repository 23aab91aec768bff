// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer, JitPack only, not served): a video view on Android's
// MediaPlayer. It plays its URL on a SurfaceView, goes through DKPlayer's play states (idle, preparing, prepared,
// playing, paused, buffering, completed, error, and start-abort on a mobile network not yet allowed), tells its
// controller and its state listeners of each, and keeps its mute, looping and buffered percentage.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

import java.util.ArrayList;
import java.util.List;

public class VideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;
    public static final int STATE_START_ABORT = 8;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }

    private final List<OnStateChangeListener> listeners = new ArrayList<>();
    private final SurfaceView surfaceView;
    private BaseVideoController controller;
    private MediaPlayer player;
    private String url;
    private int playState = STATE_IDLE;
    private boolean looping;
    private boolean mute;
    private boolean audioFocus = true;
    private boolean fullScreen;
    private int bufferedPercentage;
    private long startPosition;

    public VideoView(Context context) {
        super(context);
        // Renders on a plain SurfaceView, whereas DKVideoPlayer draws through a render view made
        // by its render factory, a TextureView by default.
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoController(BaseVideoController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setEnableAudioFocus(boolean enable) {
        audioFocus = enable;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (player != null) {
            float volume = mute ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void stopFullScreen() {
        // Only clears the flag; DKVideoPlayer also moves the player back out of the window's decor
        // view and reports the normal player state, a state this stub never sends to
        // onPlayerStateChanged.
        fullScreen = false;
    }

    public boolean isPlaying() {
        return player != null && (playState == STATE_PLAYING || playState == STATE_BUFFERING || playState == STATE_BUFFERED);
    }

    public int getCurrentPlayState() {
        return playState;
    }

    /** Starts from idle (or after an error or the end), or resumes when paused. */
    public void start() {
        // DKVideoPlayer starts afresh only from idle or start-abort, so the re-prepare after an
        // error or the end is this stub's own.
        if (playState == STATE_PAUSED) {
            player.start();
            setPlayState(STATE_PLAYING);
        } else if (playState == STATE_IDLE || playState == STATE_START_ABORT || playState == STATE_ERROR
                || playState == STATE_PLAYBACK_COMPLETED) {
            if (controller != null && controller.showNetWarning()) {
                setPlayState(STATE_START_ABORT);
                return;
            }
            startPrepare();
        }
    }

    private void startPrepare() {
        releasePlayer();
        if (url == null || url.isEmpty()) {
            setPlayState(STATE_ERROR);
            return;
        }
        if (audioFocus) {
            // Focus is asked with no listener and is never abandoned, so losing focus pauses
            // nothing, unlike DKVideoPlayer's audio focus helper, which pauses on loss and gives
            // focus back on release.
            AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            setPlayState(STATE_PREPARED);
            if (startPosition > 0) {
                mp.seekTo((int) startPosition);
            }
            mp.start();
            setPlayState(STATE_PLAYING);
        });
        player.setOnCompletionListener(mp -> {
            startPosition = 0;
            setPlayState(STATE_PLAYBACK_COMPLETED);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            setPlayState(STATE_ERROR);
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setPlayState(STATE_BUFFERING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setPlayState(STATE_BUFFERED);
            }
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferedPercentage = percent);
        try {
            player.setDataSource(getContext(), android.net.Uri.parse(url));
            player.setLooping(looping);
            setMute(mute);
            if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
                player.setDisplay(surfaceView.getHolder());
            }
            player.prepareAsync();
            setPlayState(STATE_PREPARING);
        } catch (Exception e) {
            setPlayState(STATE_ERROR);
        }
    }

    public void pause() {
        if (player != null && isPlaying()) {
            player.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    public void replay(boolean resetPosition) {
        if (resetPosition) {
            startPosition = 0;
        }
        startPrepare();
    }

    public void release() {
        if (playState == STATE_IDLE) {
            return;
        }
        releasePlayer();
        startPosition = 0;
        bufferedPercentage = 0;
        setPlayState(STATE_IDLE);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public long getDuration() {
        return player != null && playState != STATE_PREPARING && playState != STATE_ERROR ? player.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return player != null && playState != STATE_PREPARING && playState != STATE_ERROR ? player.getCurrentPosition() : 0;
    }

    public void seekTo(long pos) {
        if (player != null && playState != STATE_PREPARING && playState != STATE_ERROR && playState != STATE_IDLE) {
            player.seekTo((int) pos);
        } else {
            // Kept as the position to seek to once prepared, whereas DKVideoPlayer ignores a seek
            // outside its playback states.
            startPosition = pos;
        }
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    private void setPlayState(int state) {
        playState = state;
        if (controller != null) {
            controller.setPlayState(state);
        }
        for (OnStateChangeListener l : new ArrayList<>(listeners)) {
            l.onPlayStateChanged(state);
        }
    }
}
