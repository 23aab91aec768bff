package app.event;

/**
 * 空的标签事件类B An empty label event model class
 * <br></br>
 * */
public class EmptyModelD {

    /**
     * Neither argument is stored, so receivers cannot read key or userId back.
     */
    public EmptyModelD(String key, float userId) {
    }
}
