package app.event;

/**
 * A page's visibility state changed.
 */
public class PageVisibilityEvent {
    public int state;

    public PageVisibilityEvent(int state) {
        this.state = state;
    }
}
