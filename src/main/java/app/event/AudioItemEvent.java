package app.event;

import com.lorvevia.ergedd.data.audio.AudioModel;

/**
 * Playback progress of the current audio: its id and name, position and duration in ms.
 */
public class AudioItemEvent {
    public int id;
    public String name;
    public long position;
    public long duration;
    public AudioModel audio;

    public AudioItemEvent(int id, String name, long position, long duration, AudioModel audio) {
        this.id = id;
        this.name = name;
        this.position = position;
        this.duration = duration;
        this.audio = audio;
    }
}
