package app.event;

/**
 * 键-计数数据对 A pair of key and counter
 * <br></br>
 */
public class KeyCountPair {

    /**
     * Both fields are public and mutable, so they can change after construction.
     */
    public KeyCountPair(String key, int count) {
        this.key = key;
        this.count = count;
    }

    public String key;
    public int count;
}
