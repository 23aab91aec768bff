package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.lorvevia.track.TrackSdk;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.util.Map;

/**
 * Analytics facade for the app's pages: an event is a page name plus an action, with optional
 * parameters, and goes to the track SDK; page starts and ends go to the page statistics, which
 * run in manual mode.
 */
public class EventTracker {

    private static String currentPage;

    public static void track(String page, String action) {
        track(page, action, null);
    }

    /**
     * The parameters travel as one JSON object in the event's extra field.
     */
    public static void track(String page, String action, Map<String, ?> params) {
        if (TextUtils.isEmpty(page) || TextUtils.isEmpty(action)) {
            return;
        }
        String extra = null;
        if (params != null && !params.isEmpty()) {
            extra = new JSONObject(params).toString();
        }
        TrackSdk.onEvent(page, action, null, null, null, null, extra);
    }

    public static void trackClick(String page, Map<String, ?> params) {
        track(page, "click", params);
    }

    public static void setCurrentPage(String page) {
        currentPage = page;
    }

    public static String getCurrentPage() {
        return currentPage;
    }

    public static void onPageStart(Context context, String page) {
        currentPage = page;
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(Context context, String page) {
        MobclickAgent.onPageEnd(page);
    }
}
