/*
 * Holds one public static, non-final String that any code can reassign.
 */
package com.lorvevia.ergedd.statistics;

public class PageResourcConstants {
    public static String VIDEO_RESOURCE = "";
}
