package app.event;

/**
 * Placeholder class representing an empty event E. <br></br>
 * 占位符类表示一个empty事件.
 */
public class EmptyModelK {

    /**
     * Holds nothing, so only the class identifies an instance.
     */
    public EmptyModelK() {
    }
}
