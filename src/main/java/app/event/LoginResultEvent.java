package app.event;

/**
 * The result of a sign-in.
 */
public class LoginResultEvent {
    public boolean success;

    public LoginResultEvent(boolean success) {
        this.success = success;
    }
}
