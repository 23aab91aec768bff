package com.dalnotra.myadsdk;

import java.util.Map;

/**
 * 广告回传回调: the app's trackers for the SDK's events (a third-party event name and value, and the
 * app's own event with its parameters).
 */
public interface MYAdTrackerCallBack {
    void thirdTracker(String event, String value);

    void myTracker(String event, String label, Map<String, Object> params);
}
