package app.event;

/**
 * The result of a sign-in started from the current page.
 */
public class LoginEvent {
    public boolean success;
    public boolean isLogin;

    public LoginEvent(boolean success) {
        this.success = success;
        this.isLogin = success;
    }
}
