package com.lorvevia.track.util;

public class StringUtil {

    /**
     * The last length characters; the whole string when it is shorter, "" for null.
     */
    public static String subStringLengthBack(String text, int length) {
        if (text == null) {
            return "";
        }
        return text.length() <= length ? text : text.substring(text.length() - length);
    }
}
