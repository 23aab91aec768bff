/*
 * String helpers: a null-or-empty check, and a parser from a percentage string to a scale factor.
 */
package app.color.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * For example, "25" becomes 0.25, formats as "0.25" and returns 1.25. Locale.US keeps the dot
     * decimal that Float parsing needs. Empty or non-integer input returns 0.
     */
    public static float parseScaledFloat(String scale) {
        try {
            if (isEmpty(scale)) return 0;
            return Float.valueOf(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Integer.valueOf(scale) / 100f)) + 1;
        } catch (Exception e) {
            return 0;
        }
    }
}
