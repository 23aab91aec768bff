/*
 * Contract for the player the audio service drives: setup, transport and position calls, plus four
 * callback interfaces that carry no player reference. AndroidPlayerWrapper implements it over
 * MediaPlayer and passes what/extra codes through unchanged.
 */
package shared.app.media;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.Map;

/**
 * The player the audio service drives, whatever engine is behind it.
 */
public interface MediaPlayerWrapper {

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    /** what 701/702 are buffering start/end, as MediaPlayer's MEDIA_INFO codes. */
    interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    interface OnErrorListener {
        /**
         * msg is a readable form of the failure; the result tells the engine whether the error was
         * handled.
         */
        boolean onError(int what, int extra, String msg);
    }

    String getPlayerName();

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(int msec);

    boolean isPlaying();

    long getCurrentPosition();

    /**
     * Times are in milliseconds: seekTo takes an int, while position and duration come back as
     * long.
     */
    long getDuration();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnErrorListener(OnErrorListener listener);
}
