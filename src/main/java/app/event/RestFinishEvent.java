package app.event;

/**
 * A parent has let the child leave the rest screen: the splash goes on to the next screen.
 */
public class RestFinishEvent {
    /**
     * Has no fields, so a receiver gets no data from an instance.
     */
    public RestFinishEvent() {
    }
}
