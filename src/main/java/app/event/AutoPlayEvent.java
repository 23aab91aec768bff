/*
 * Posts the new list auto-play setting, which is fixed when the event is made.
 */
package app.event;

/**
 * The list auto-play setting changed.
 */
public class AutoPlayEvent {
    private final boolean autoPlay;

    public AutoPlayEvent(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }
}
