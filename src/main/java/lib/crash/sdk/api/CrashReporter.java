package lib.crash.sdk.api;

import java.util.ArrayList;
import java.util.List;

import app.analytics.ErrorLogHelper;

/**
 * Holds crash reports until they are flushed into the app's error log, which survives the crash.
 */
public class CrashReporter {

    private static final List<ErrorReporter.Report> pending = new ArrayList<>();

    static synchronized void enqueue(ErrorReporter.Report report) {
        pending.add(report);
    }

    public static synchronized void flush() {
        for (ErrorReporter.Report report : pending) {
            ErrorLogHelper.log(report.toString());
        }
        pending.clear();
    }
}
