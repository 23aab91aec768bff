/*
 * Wraps the system AudioManager so playback can hold media audio focus and hear when it changes.
 * requestFocus stores the callback and asks for focus. On API 26 and later it uses one reused
 * AudioFocusRequest, and before that the stream-based call. In both cases this object is the
 * listener, so onAudioFocusChange maps the system codes to the three callback methods.
 * abandonFocus gives focus back the same way, and release also drops the callback so later changes
 * are ignored.
 */
package app.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

/**
 * Requests and gives up the audio focus for music playback and passes focus changes on to one
 * callback.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    /**
     * What playback is told; the transient and can-duck losses both arrive as
     * onFocusLossTransient, so a callback cannot tell them apart.
     */
    public interface FocusCallback {
        void onFocusLoss();

        void onFocusGain();

        void onFocusLossTransient();
    }

    private final AudioManager audioManager;
    private FocusCallback focusCallback;
    private AudioFocusRequest focusRequest;

    public AudioFocusManager(Context context) {
        // The application context keeps the manager from holding an Activity; a null service makes
        // every request return false and abandon do nothing.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void setFocusCallback(FocusCallback callback) {
        this.focusCallback = callback;
    }

    /**
     * A non-null callback replaces the current one. Returns true when the focus was granted.
     */
    public boolean requestFocus(FocusCallback callback) {
        if (callback != null) {
            focusCallback = callback;
        }
        if (audioManager == null) {
            return false;
        }
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Built once and kept, because abandonAudioFocusRequest must be given the same request
            // object that asked for focus.
            if (focusRequest == null) {
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build())
                        .setOnAudioFocusChangeListener(this)
                        .build();
            }
            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonFocus() {
        if (audioManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On these versions there is nothing to give back before the first request.
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        } else {
            audioManager.abandonAudioFocus(this);
        }
    }

    public void release() {
        abandonFocus();
        focusCallback = null;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Read once into a local so a release() between the null check and the call cannot lead to
        // a null dereference.
        FocusCallback callback = focusCallback;
        if (callback == null) {
            return;
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                callback.onFocusGain();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                callback.onFocusLoss();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                callback.onFocusLossTransient();
                break;
            // Other codes, such as a transient gain, are ignored.
            default:
                break;
        }
    }
}
