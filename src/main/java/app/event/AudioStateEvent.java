package app.event;

import android.graphics.Bitmap;

/**
 * A command to (action) or a state of (state) the audio player, same codes both ways: e.g. 5 plays
 * the item at index, 9 carries a new cover, 10 a play mode.
 */
public class AudioStateEvent {
    public int action;
    public int state;
    public int index;
    public int mode;
    public Bitmap cover;

    public AudioStateEvent(int action) {
        this.action = action;
        this.state = action;
    }

    public AudioStateEvent(int action, int index, int position, int duration) {
        this(action);
        this.index = index;
    }

    public AudioStateEvent(int action, int mode) {
        this(action);
        this.mode = mode;
    }

    public AudioStateEvent(Bitmap cover) {
        this(9);
        this.cover = cover;
    }
}
