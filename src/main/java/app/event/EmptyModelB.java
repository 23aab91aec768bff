package app.event;

/**
 * 空的事件标识 An empty event flag
 */
public class EmptyModelB {
    /**
     * Holds no state, so only the type itself distinguishes an instance.
     */
    public EmptyModelB() {
    }
}
