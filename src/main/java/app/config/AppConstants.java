package app.config;

/**
 * Every field is a non-final static, so any code can reassign these defaults at runtime.
 */
public class AppConstants {
    
    public static String termsUrl = "http://pages.terms-host.example/term.html";
    public static String helpUrl = "http://h5.help-host.example/?page_id=3";

    public static String reservedStringC = "";
    public static String reservedStringD = "";
    public static String reservedStringE = "";
    public static String reservedStringF = "";
    public static String reservedStringG = "";

    public static int retryLimit = 3;
    public static int timeoutSeconds = 5;

    public static int modeOne = 1;
    public static int modeTwo = 2;
    /**
     * The default tab id is a string, while the modes are ints.
     */
    public static String defaultTabId = "0";

    public static boolean flagEnabled = false;

    /**
     * The deep link that opened the app (SchemeFilterActivity) and its query values: the source
     * app or store, the back button's label and the URL that leads back to the source.
     */
    public static String deepLinkUri = "";
    public static String deepLinkSource = "";
    public static String deepLinkButtonName = "";
    public static String deepLinkBackUrl = "";

    public static String followUpBannerUrl = "";

    public static String FEEDBACK_URL = "http://h5.help-host.example/?page_id=feedback";

    /**
     * Stored as the rating time once the user has rated, so the rating prompt never comes back.
     */
    public static final long RATING_DONE_TIME = Long.MAX_VALUE;
}
