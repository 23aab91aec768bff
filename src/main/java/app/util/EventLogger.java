/*
 * Forwards named analytics events to AppLog, dropping empty or null names and using the
 * no-parameter call when params is null.
 */
package app.util;

import android.text.TextUtils;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

public class EventLogger {

    public static void logEvent(String eventName, JSONObject params) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        if (params == null) {
            AppLog.onEventV3(eventName);
        } else {
            AppLog.onEventV3(eventName, params);
        }
    }

    public static void onEvent(String eventName) {
        logEvent(eventName, null);
    }
}
