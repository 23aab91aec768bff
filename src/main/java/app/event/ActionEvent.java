package app.event;

/**
 * An edit-mode action on a list (ACTION_DELETE_*): the action, a selection count (-1 when not
 * counted) and the list's data type ("ALBUM", "AUDIO", "GAME", "VIDEO_AND_AUDIO", ...).
 */
public class ActionEvent {
    public String action;
    public int count;
    public String type;
    public String dataType;

    public ActionEvent(String action, int count, String type) {
        this.action = action;
        this.count = count;
        this.type = type;
        this.dataType = type;
    }
}
