/*
 * Records UI events locally and uploads them in bulk. trackEvent appends one Event to AppPrefs.
 * upload merges the stored events by key into a JSON object of counts, sends it asynchronously,
 * and on success removes only the events that went into that request. clear wipes the whole store,
 * and a failed upload also calls it when the device is online.
 */
package com.lorvevia.ergedd.util;

import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.brironix.ergedd.api.Api;

import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.util.AppUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LocalTrackUtil {

    public static void clear() {
        AppPrefs.getInstance(AppContextHolder.getApplication()).clearTrackEvents();
    }

    /**
     * The stored key is position, modules and operation joined with dots, so "home", "banner",
     * "click" gives "home.banner.click". Each call stores a separate entry with count 1.
     */
    public static void trackEvent(String position, String modules, String operation) {
        Event event = new Event(position, modules, operation);
        AppPrefs.getInstance(AppContextHolder.getApplication()).addTrackEvent(event);
    }

    /**
     * 上传成功删除本地数据记录
     */
    public static boolean upload() {

        try {
            ArrayList<Event> events = AppPrefs.getInstance(AppContextHolder.getApplication()).getTrackEvents(Event.class);
            if (events != null && events.size() > 0) {

                // Counts for repeated keys are summed here, so three stored "a.b.c" events and one
                // "a.b.d" event become {"a.b.c": 3, "a.b.d": 1}.
                Map<String, Integer> tmp = new HashMap<>();
                for (Event event : events) {
                    if (tmp.containsKey(event.key)) {
                        tmp.put(event.key, tmp.get(event.key) + event.count);
                    } else {
                        tmp.put(event.key, event.count);
                    }
                }

                JSONObject data = new JSONObject();
                for (Map.Entry<String, Integer> e : tmp.entrySet()) {
                    data.put(e.getKey(), e.getValue());
                }

                // The request is only enqueued. The method returns true as soon as it is queued,
                // not when the server accepts it. It returns false for a null or empty store or
                // for any exception while building the request.
                Api.getDeviceServiceStatic().uploadTrackEvents(data.toString()).enqueue(new BaseApiListener<Void>() {
                    @Override
                    public void onApiSuccess(Void v) {
                        AppPrefs prefs = AppPrefs.getInstance(AppContextHolder.getApplication());
                        ArrayList<Event> current = prefs.getTrackEvents(Event.class);
                        // Clearing and then re-adding from index events.size() assumes that later
                        // events were appended after the ones sent and that no stored entry was
                        // removed while the request was in flight.
                        prefs.clearTrackEvents();
                        // Keep events stored after this request was built.
                        for (int i = events.size(); current != null && i < current.size(); i++) {
                            prefs.addTrackEvent(current.get(i));
                        }
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage e) {
                        // With a connection present, the failure is treated as final and every
                        // stored event is dropped, including any added since the request was
                        // built. Without a connection the events stay for a later upload.
                        if (AppUtils2.isWifiConnected(AppContextHolder.getApplication()) || AppUtils2.isMobileConnected(AppContextHolder.getApplication())) {
                            clear();
                        }
                    }
                });
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * count always starts at 1. Totals only appear when upload merges events that share a key.
     */
    public static class Event implements Serializable {
        public String key;
        public int count;

        public Event(String position, String modules, String operation) {
            this.key = position + "." + modules + "." + operation;
            this.count = 1;
        }
    }
}
