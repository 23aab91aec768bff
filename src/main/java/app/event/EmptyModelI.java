package app.event;

/**
 * 虚拟化事件对象C Virtual event object C. <br></br>
 */
public class EmptyModelI {

    /**
     * Carries no state, so instances differ only by identity.
     */
    public EmptyModelI() {
    }
}
