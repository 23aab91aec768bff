/*
 * Holds one shared snapshot of the audio player, loaded lazily from the user prefs by the first
 * getCurrent and written back whole by each setCurrent. Setters on the returned object change
 * memory only, so a caller must pass it to setCurrent again to persist the change. Both static
 * methods lock the class, so a load and a save never interleave.
 */
package com.lorvevia.ergedd.data;

import android.text.TextUtils;

import com.lorvevia.ergedd.data.audio.AudioModel;

import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * What the old audio player was playing (list, index, position in ms, track length in ms), kept as
 * JSON in the user prefs so it can be restored after a restart.
 */
public class AudioPlayerState {
    private List<AudioModel> audios = new ArrayList<>();
    private int index;
    private String playListName;
    private int playlistId;
    private long currentPlayPosition;
    private long songDuration;

    /**
     * Stays null until a saved snapshot is parsed, so while nothing is saved each getCurrent reads
     * the prefs again.
     */
    private static AudioPlayerState current;

    public static synchronized AudioPlayerState getCurrent() {
        if (current == null) {
            String json = AppPrefs.getInstance(AppContextHolder.getApplication()).getAudioPlayerState();
            if (!TextUtils.isEmpty(json)) {
                current = JsonUtils.fromJson(json, AudioPlayerState.class);
            }
        }
        return current;
    }

    public static synchronized void setCurrent(AudioPlayerState state) {
        current = state;
        // Clearing stores an empty string, which getCurrent treats as nothing saved, so it then
        // returns null.
        AppPrefs.getInstance(AppContextHolder.getApplication()).setAudioPlayerState(state == null ? "" : JsonUtils.toJson(state));
    }

    public List<AudioModel> getAudios() {
        return audios;
    }

    public void setAudios(List<AudioModel> audios) {
        // Copies the list so later changes to the caller's list leave the snapshot alone; a null
        // argument throws NullPointerException.
        this.audios = new ArrayList<>(audios);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPlayListName() {
        return playListName;
    }

    public void setPlayListName(String playListName) {
        this.playListName = playListName;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public long getCurrentPlayPosition() {
        return currentPlayPosition;
    }

    public void setCurrentPlayPosition(long currentPlayPosition) {
        this.currentPlayPosition = currentPlayPosition;
    }

    public long getSongDuration() {
        return songDuration;
    }

    public void setSongDuration(long songDuration) {
        this.songDuration = songDuration;
    }
}
