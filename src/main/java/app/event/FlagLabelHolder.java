package app.event;

/**
 * Hold a string label and a boolean flag. <br> 持有一个字符串和一个标识符。
 * <br></br>
 */
public class FlagLabelHolder {

    /**
     * No constructor is defined, so label starts null and enabled starts false.
     */
    public String label;
    public boolean enabled;

}
