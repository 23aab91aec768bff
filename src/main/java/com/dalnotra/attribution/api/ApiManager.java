/*
 * Builds and sends the attribution server's form posts. Each public call starts from a shared
 * field map of app id, channel, user id and device facts, then adds its own fields. It then
 * enqueues the matching ApiService call with the caller's listener, so results arrive
 * asynchronously through that listener. A field whose value is null or empty is left out of the
 * form entirely rather than sent blank.
 */
package com.dalnotra.attribution.api;

import android.content.Context;

import com.lorvevia.track.api.ApiBaseListener;
import com.lorvevia.track.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sends the attribution SDK's requests; every request carries the app, channel and device facts.
 */
public class ApiManager {

    private static final String SERVICE_URL = "https://attribution.tracker.example/";

    private final Context context;
    private final String appId;
    private final String channel;
    private final ApiService service;

    public ApiManager(Context context, String appId, String channel) {
        // Keeping the application context rather than the one passed in means an Activity handed
        // to the constructor is not held for the manager's lifetime.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.channel = channel;
        // One Retrofit service is built per manager and reused for every request, with Gson
        // turning each JSON answer into the Call<Object> result.
        this.service = new Retrofit.Builder()
                .baseUrl(SERVICE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * A new map is built on each call, so one request's extra fields never leak into another, and
     * the device values are read again every time.
     */
    private Map<String, String> baseFields(String userId) {
        Map<String, String> fields = new HashMap<>();
        put(fields, "app_id", appId);
        put(fields, "channel", channel);
        put(fields, "user_id", userId);
        put(fields, "package", DeviceUtil.getPackageName(context));
        put(fields, "version", DeviceUtil.getVersionName(context));
        put(fields, "android_id", DeviceUtil.getAndroidID(context));
        put(fields, "model", DeviceUtil.getModel());
        put(fields, "os_version", DeviceUtil.getOSVersion());
        put(fields, "ua", DeviceUtil.getUA());
        return fields;
    }

    /**
     * A null oaid, for example, produces no "oaid" key at all rather than an empty "oaid=" field.
     */
    private static void put(Map<String, String> fields, String key, String value) {
        if (value != null && !value.isEmpty()) {
            fields.put(key, value);
        }
    }

    /**
     * type 0 = new install, 1 = returning (active) user.
     */
    public void attribute(String userId, int type, String imei, String oaid, ApiBaseListener<Object> listener) {
        Map<String, String> fields = baseFields(userId);
        // The type is always sent, because String.valueOf of an int is never empty; 0 gives
        // "type=0".
        put(fields, "type", String.valueOf(type));
        put(fields, "imei", imei);
        put(fields, "oaid", oaid);
        // The listener is handed to enqueue as the call's callback, so this method returns before
        // the server answers.
        service.attribute(fields).enqueue(listener);
    }

    public void event(String userId, String event, int attributeType, String oaid, ApiBaseListener<Object> listener) {
        Map<String, String> fields = baseFields(userId);
        put(fields, "event", event);
        // Event posts reuse the "type" key to carry the attribution type.
        put(fields, "type", String.valueOf(attributeType));
        put(fields, "oaid", oaid);
        service.event(fields).enqueue(listener);
    }

    public void attributeHuawei(String userId, String imei, String oaid, String enterAgTime, String startDownloadTime,
                                String installedFinishTime, String trackId, ApiBaseListener<Object> listener) {
        Map<String, String> fields = baseFields(userId);
        put(fields, "imei", imei);
        put(fields, "oaid", oaid);
        put(fields, "enter_ag_time", enterAgTime);
        put(fields, "start_download_time", startDownloadTime);
        put(fields, "installed_finish_time", installedFinishTime);
        put(fields, "track_id", trackId);
        // Huawei posts carry no "type" field, and the three times and the track id are sent
        // exactly as the caller gave them.
        service.attributeHuawei(fields).enqueue(listener);
    }
}
