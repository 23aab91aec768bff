package app.event;

/**
 * Asks the audio player to seek to a percentage of the track.
 */
public class SeekEvent {
    private final float percent;

    public SeekEvent(float percent) {
        this.percent = percent;
    }

    public float getPercent() {
        return percent;
    }
}
