package app.event;

/**
 * 空的事件模型A An empty event model class.
 * <br></br>
 */
public class EmptyModelG {
    /**
     * Has no fields, so every instance is equivalent to any other.
     */
    public EmptyModelG() {
    }
}
