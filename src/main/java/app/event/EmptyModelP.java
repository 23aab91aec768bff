package app.event;

/**
 * 空事件模型P An empty event model.
 * <br></br>
 */
public class EmptyModelP {

    /**
     * Holds no state, so only the class identifies an instance.
     */
    public EmptyModelP() {
    }
}
