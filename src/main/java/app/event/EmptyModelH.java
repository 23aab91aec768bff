package app.event;

/**
 * 空的事件模型B An empty event model class.
 */
public class EmptyModelH {
    /**
     * Neither argument is stored, so key and userId are discarded.
     */
    public EmptyModelH(String key, float userId) {
    }
}
