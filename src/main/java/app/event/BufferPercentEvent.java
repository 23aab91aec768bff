package app.event;

/**
 * How much of the playing audio is buffered, in percent.
 */
public class BufferPercentEvent {
    public int percent;

    public BufferPercentEvent(int percent) {
        this.percent = percent;
    }
}
