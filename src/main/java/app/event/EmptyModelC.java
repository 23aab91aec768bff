package app.event;

/**
 * 空的标签事件类A An empty label event model class
 * <br></br>
 * */
public class EmptyModelC {

    /**
     * Has no fields, so instances cannot be told apart by content.
     */
    public EmptyModelC() {
    }
}
