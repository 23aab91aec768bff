/*
 * Small string helpers for dates, integer parsing, truncation and trimming, each returning a
 * fallback instead of throwing.
 */
package app.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TextUtil {
    public final static SimpleDateFormat SHORT_SDF = new SimpleDateFormat("HH:mm");


    /**
     * Builds a new SimpleDateFormat on every call, using the default locale.
     */
    public static String formatDate(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    public static String getCurrentDate() {
        String para = "yyyy-MM-dd";
        return formatDate(new Date(), para);
    }

    /**
     * Null or non-numeric input returns 0, so 0 cannot tell a failure from a real zero.
     */
    public static int parseIntSafe(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception ignore) {
        }
        return 0;
    }

    /**
     * Cuts to limit characters, e.g. ("abcdef", 3) gives "abc"; a negative limit keeps the whole
     * text, and empty input gives "".
     */
    public static String truncate(String text, int limit) {
        try {
            if (TextUtils.isEmpty(text)) {
                return "";
            }
            if (limit >= 0 && text.length() > limit) {
                return text.substring(0, limit);
            }
            return text;
        } catch (Exception ignore) {
            return "";
        }
    }

    public static String trimOrEmpty(String str) {
        return str == null ? "" : str.trim();
    }
}
