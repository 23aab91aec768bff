package app.event;

/**
 * 空的事件触发器D A placeholder event trigger.
 */
public class EmptyModelJ {
    /**
     * Has no fields, so a receiver gets no data from an instance.
     */
    public EmptyModelJ() {
    }
}
