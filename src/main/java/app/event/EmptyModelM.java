package app.event;

/**
 * 空的事件模型对象M Placeholder event model. <br></br>
 */

public class EmptyModelM {

    /**
     * Carries no data, so only the type distinguishes an instance.
     */
    public EmptyModelM() {
    }
}
