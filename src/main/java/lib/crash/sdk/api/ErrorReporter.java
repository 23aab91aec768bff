/*
 * Installs one process-wide default uncaught-exception handler. It wraps each crash in a Report,
 * queues the Report in CrashReporter, lets the registered Handler see it, and then passes the
 * crash to whichever default handler was in place before. init can be called again to swap the
 * Handler without installing a second hook.
 */
package lib.crash.sdk.api;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Catches uncaught exceptions: each one becomes a Report, queued for CrashReporter and handed to
 * the app's Handler; then the previous handler (the system's) takes over as before.
 */
public class ErrorReporter {

    public interface Handler {
        void handle(Report report);
    }

    public static class Report {
        private final String threadName;
        private final Throwable throwable;
        private final long time;
        /**
         * LinkedHashMap keeps extras in the order they were added, so toString lists them that
         * way; a repeated key overwrites its value in place.
         */
        private final Map<String, String> extras = new LinkedHashMap<>();

        Report(Thread thread, Throwable throwable) {
            this.threadName = thread == null ? "" : thread.getName();
            this.throwable = throwable;
            this.time = System.currentTimeMillis();
        }

        public void addExtra(String key, String value) {
            extras.put(key, value);
        }

        public Map<String, String> getExtras() {
            return extras;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        @Override
        public String toString() {
            StringWriter stack = new StringWriter();
            if (throwable != null) {
                throwable.printStackTrace(new PrintWriter(stack));
            }
            // Extras print in map form, for example {screen=home, step=2}; with no throwable, the
            // stack part is empty.
            return "time=" + time + " thread=" + threadName + " extras=" + extras + "\n" + stack;
        }
    }

    private static Handler handler;
    private static boolean installed;

    public static synchronized void init(Handler reportHandler) {
        // Replaced on every call, even after installation; the hook reads this field at crash
        // time, so the latest Handler wins.
        handler = reportHandler;
        if (installed) {
            return;
        }
        installed = true;
        // Captured once, before being replaced, so the usual crash handling still runs after the
        // report is made.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Report report = new Report(thread, throwable);
                // Queued before the Handler runs, so the report is kept even if the Handler
                // throws.
                CrashReporter.enqueue(report);
                try {
                    if (handler != null) {
                        handler.handle(report);
                    }
                } catch (Throwable t) {
                    // A failing Handler is only logged, so it cannot stop the previous handler
                    // from running.
                    Log.e("ErrorReporter", "report handler failed", t);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
