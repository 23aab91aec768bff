/*
 * Carries a play queue to the audio player: the audios, the index to start at, and the playlist's
 * name and id. The list and the index are each kept under two field names, and the setters keep
 * each pair equal.
 */
package app.event;

import com.lorvevia.ergedd.data.audio.AudioModel;

import java.util.List;

/**
 * The play queue: the audios, the index to play, and the playlist's name and id.
 */
public class AudioSelectEvent {
    public List<AudioModel> audios;
    public List<AudioModel> list;
    public int index;
    public int position;
    public String playlistName;
    public Object id;

    public AudioSelectEvent(List<AudioModel> audios, int index, String playlistName, Object id) {
        setAudioList(audios);
        setIndex(index);
        this.playlistName = playlistName;
        this.id = id;
    }

    /**
     * Both fields name the same list object, not copies.
     */
    public void setAudioList(List<AudioModel> audios) {
        this.audios = audios;
        this.list = audios;
    }

    /**
     * index and position always take the same value.
     */
    public void setIndex(int index) {
        this.index = index;
        this.position = index;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }
}
