package app.event;

/**
 * An edit-mode action (ACTION_DELETE_*) with a selection count (-1 when not counted) and the
 * page or list type it applies to.
 */
public class DeleteEvent {
    public String action;
    public int count;
    public String type;

    public DeleteEvent(String action, int count, String type) {
        this.action = action;
        this.count = count;
        this.type = type;
    }
}
