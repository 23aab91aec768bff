package app.event;

/**
 * Whether the list's content is shown.
 */
public class ListVisibilityEvent {
    public boolean visible;

    public ListVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
