/*
 * Reads A/B config values through the analytics SDK and keeps an append-only UTF-8 text log in the
 * app's files directory. log, getLogText and clearLog share one file and are synchronized on the
 * class, so an append, a full read and a delete never interleave. When no application is set yet,
 * each of them does nothing or returns "".
 */
package app.analytics;

import android.content.Context;

import com.bytedance.applog.AppLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import app.core.AppContextHolder;

/**
 * A/B group flags from the analytics SDK, and the app's error log: a text file kept in the app's
 * files dir, shown (and cleared) from the settings screen.
 */
public class ErrorLogHelper {

    private static final String LOG_FILE = "error_log.txt";

    public static String getString(String key, String defaultValue) {
        return AppLog.getAbConfig(key, defaultValue);
    }

    private static File logFile() {
        Context context = AppContextHolder.getApplication();
        return context == null ? null : new File(context.getFilesDir(), LOG_FILE);
    }

    public static synchronized void log(String text) {
        File file = logFile();
        if (file == null || text == null) {
            return;
        }
        // Append mode keeps earlier entries, and each entry gets its own newline, so log("a")
        // followed by log("b") reads back as "a\nb\n".
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized String getLogText() {
        File file = logFile();
        if (file == null || !file.exists()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The bytes are collected whole and decoded once, so a multi-byte UTF-8 character
            // split across two 4096-byte reads stays intact.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    public static synchronized void clearLog() {
        File file = logFile();
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
