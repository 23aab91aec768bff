package app.event;

/**
 * An edit-mode action (ACTION_DELETE_*) with a selection count (-1 when not counted) and the
 * page or list type it applies to.
 */
public class EditActionEvent {
    public String action;
    public int count;
    public String type;

    public EditActionEvent(String action, int count, String type) {
        this.action = action;
        this.count = count;
        this.type = type;
    }
}
