/*
 * Adapts android.media.MediaPlayer to MediaPlayerWrapper. Each control call goes straight to the
 * one MediaPlayer made with the wrapper. The engine-neutral listeners are bridged by lambdas that
 * drop the MediaPlayer argument. Nothing here checks player state, so callers must keep
 * MediaPlayer's order: data source, prepareAsync, start after onPrepared, and release last.
 */
package shared.app.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.Map;

/**
 * The wrapper over Android's own MediaPlayer.
 */
public class AndroidPlayerWrapper implements MediaPlayerWrapper {

    /**
     * Created with the wrapper and never replaced. It is protected, so subclasses drive the same
     * engine.
     */
    protected final MediaPlayer player = new MediaPlayer();

    public AndroidPlayerWrapper() {
        // Sends output to the music stream; this is set in the constructor, before any data
        // source.
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    @Override
    public String getPlayerName() {
        return "AndroidMediaPlayer";
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        player.setDataSource(context, uri, headers);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public void seekTo(int msec) {
        player.seekTo(msec);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        // MediaPlayer gives int milliseconds, widened to long for the interface.
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        // A null listener clears MediaPlayer's callback instead of wrapping null.
        player.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared());
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion());
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        player.setOnInfoListener(listener == null ? null : (mp, what, extra) -> listener.onInfo(what, extra));
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        // what 1 with extra 2 gives "MediaPlayer error 1/2". The listener's boolean goes back to
        // MediaPlayer as "handled"; false there makes MediaPlayer go on to its completion
        // callback.
        player.setOnErrorListener(listener == null ? null
                : (mp, what, extra) -> listener.onError(what, extra, "MediaPlayer error " + what + "/" + extra));
    }
}
