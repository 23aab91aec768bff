/*
 * Each method takes a tag and a message and has an empty body, so logging does nothing.
 */
package app.util;

public class Logger {
    public static void logVerbose(String tag, String message) {
    }

    public static void logDebug(String tag, String message) {
    }

    public static void logInfo(String tag, String message) {
    }

    public static void logError(String tag, String message) {
    }

}
