package app.event;

/**
 * Data class representing a checked state.
 * <br></br>
 */
public class CheckedHolder {

    /**
     * No constructor is defined, so checked starts false until it is set.
     */
    public boolean checked;
}
