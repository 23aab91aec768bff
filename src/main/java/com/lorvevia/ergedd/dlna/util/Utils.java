/*
 * Static helpers for DLNA playback: null checks, conversion between colon-separated time strings
 * and milliseconds, and building DIDL-Lite metadata for a single video item with its text fields
 * XML-escaped.
 */
package com.lorvevia.ergedd.dlna.util;

import android.text.TextUtils;

import java.util.Formatter;
import java.util.Locale;

public class Utils {

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return !isNull(object);
    }

    /**
     * Parses "h:m:s" into milliseconds, e.g. "01:02:03" gives (3600+120+3)*1000 = 3723000. Null
     * input or fewer than three colon parts gives 0, parts after the third are ignored, and a
     * non-numeric part throws NumberFormatException.
     */
    public static int getIntTime(String time) {
        if(Utils.isNull(time)) {
            return 0;
        }
        String[] timeSplit = time.split(":");
        if(timeSplit.length<3){
            return 0;
        }
        return (Integer.valueOf(timeSplit[0])*3600+Integer.valueOf(timeSplit[1])*60+Integer.valueOf(timeSplit[2]))*1000;
    }

    /**
     * The reverse of getIntTime, with leftover milliseconds dropped: 3723999 gives "01:02:03".
     * Hours do not wrap at 24, so 90000000 gives "25:00:00".
     */
    public static String getStringTime(int milliS) {
        StringBuilder mTemp;
        Formatter mFormatter;
        mTemp = new StringBuilder();
        mFormatter = new Formatter(mTemp, Locale.getDefault());
        int totalSeconds = milliS / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mTemp.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    public static String emptyIfNull(String str){
        // TextUtils.isEmpty is true for both null and "", so both of those inputs return "".
        return TextUtils.isEmpty(str)?"":str;
    }

    /**
     * DIDL-Lite metadata describing one video for SetAVTransportURI: its id, title and URL.
     */
    public static String pushMediaToRender(String url, String name, String id) {
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"" + escapeXml(id) + "\" parentID=\"0\" restricted=\"1\">"
                + "<dc:title>" + escapeXml(name) + "</dc:title>"
                + "<upnp:class>object.item.videoItem</upnp:class>"
                + "<res protocolInfo=\"http-get:*:video/*:*\">" + escapeXml(url) + "</res>"
                + "</item></DIDL-Lite>";
    }

    /**
     * The ampersand is replaced first so the entities added by the later replacements are not
     * escaped a second time. Null becomes an empty string.
     */
    private static String escapeXml(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
