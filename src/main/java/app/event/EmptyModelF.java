package app.event;

/**
 * 空的标签事件类D An empty label event model class
 * <br></br>
 * */

public class EmptyModelF {

    /**
     * Holds no data, so only the class itself identifies an instance.
     */
    public EmptyModelF() {
    }
}
