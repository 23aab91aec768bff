package app.event;

/**
 * Data holder for position index. <br>
 * 位置索引数据
 */
public class PositionHolder {

    /**
     * Starts at 0 when unset, which is also a valid first position.
     */
    public int position;
}
