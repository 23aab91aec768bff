package app.event;

/**
 * The code a WeChat authorization returned, for exchanging into a login.
 */
public class WxLoginEvent {
    private final String code;

    public WxLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
