package lib.common.app.util;

/**
 * Tags added to the app-start statistics: how the app was launched (init) and what delayed its
 * first screen (delay). Empty until set.
 */
public class ReportInfo {

    private static String appInitTag = "";
    private static String appDelayTag = "";

    public static String getAppInitTag() {
        return appInitTag;
    }

    public static void setAppInitTag(String tag) {
        appInitTag = tag == null ? "" : tag;
    }

    public static String getAppDelayTag() {
        return appDelayTag;
    }

    public static void setAppDelayTag(String tag) {
        appDelayTag = tag == null ? "" : tag;
    }
}
