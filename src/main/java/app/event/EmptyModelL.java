package app.event;

/**
 * 占位模型L An empty placeholder model.
 * */
public class EmptyModelL {
    /**
     * Has no fields, so every instance carries identical content.
     */
    public EmptyModelL() {
    }
}
