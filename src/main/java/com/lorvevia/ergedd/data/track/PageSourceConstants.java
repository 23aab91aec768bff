/*
 * Keeps mutable static source tags for tracking. Only the audio source is also saved in app
 * preferences. initAudioSource must run to restore it after a restart, and setAudioSource updates
 * the preference and the field together.
 */
package com.lorvevia.ergedd.data.track;

import app.core.AppContextHolder;
import app.core.AppPrefs;

public class PageSourceConstants {
    /**
     * Not saved by this class, so it starts empty in each process.
     */
    public static String VIDEO_SOURCE = "";
    public static String AUDIO_SOURCE = "";
    public static String PLAY_TYPE_VIDEO = "video";
    public static String PLAY_TYPE_AUDIO = "audio";
    public static String AI_RECOMMED_RC = "";
    private static final String AUDIO_SOURCE_KEY = "audio_source_key";

    public static void initAudioSource() {
        // Reads back whatever setAudioSource last stored under the same key.
        AUDIO_SOURCE = AppPrefs.getInstance(AppContextHolder.getApplication()).getString(AUDIO_SOURCE_KEY);
    }

    public static void setAudioSource(String source) {
        AppPrefs.getInstance(AppContextHolder.getApplication()).putString(AUDIO_SOURCE_KEY, source);
        AUDIO_SOURCE = source;
    }
}
