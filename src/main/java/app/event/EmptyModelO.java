package app.event;

/**
 * 空的事件类型O An empty event class.
 */
public class EmptyModelO {
    /**
     * Has no fields, so all instances are alike in content.
     */
    public EmptyModelO() {
    }
}
