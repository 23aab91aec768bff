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
}
