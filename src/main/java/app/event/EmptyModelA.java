package app.event;

/**
 * 空的数据模型 Dummy model
 * <br></br>
 * */
public class EmptyModelA {

    /**
     * Has no fields, so all instances carry identical data.
     */
    public EmptyModelA() {
    }
}
