package app.event;

/**
 * Placeholder event data class with an associated boolean flag
 */
public class EmptyModelN {

    /**
     * The success argument is not stored, so receivers cannot read it back.
     */
    public EmptyModelN(boolean success) {
    }
}
