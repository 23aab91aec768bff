package app.event;

/**
 * 索引数据 Data holder for index position.
 * <br></br>
 */
public class IndexHolder {

    /**
     * Starts at 0 when unset, so an unset index looks like the first index.
     */
    public int index;
}
