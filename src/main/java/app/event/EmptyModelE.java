package app.event;

/**
 * 空的标签事件类C A placeholder empty model
 * */

public class EmptyModelE {

    /**
     * Has no fields or methods, so each instance carries nothing.
     */
    public EmptyModelE() {
    }
}
