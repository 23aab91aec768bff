package app.event;

/**
 * The audio player's state: 1, 2 or 3 as the player posts them.
 */
public class PlayStateEvent {
    private final int state;

    public PlayStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
