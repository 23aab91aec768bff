/*
 * Builds and sends tracking beacons as GET query strings on a thread pool, and keeps a server
 * config that can switch events off. Each typed entry point maps its arguments onto the fields of
 * the shared track method, which checks connectivity and the config, appends app, session, device
 * and network fields, signs the query and queues an ApiRequest. getTrackServiceConfig loads the
 * cached config first and replaces and caches it when the download succeeds.
 */
package com.lorvevia.track.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lorvevia.track.TrackConfig;
import com.lorvevia.track.model.TrackConfigResModel;
import com.lorvevia.track.model.TrackSession;
import com.lorvevia.track.util.DeviceUtil;
import com.lorvevia.track.util.MD5Util;
import com.lorvevia.track.util.NetworkUtil;
import com.lorvevia.track.util.SpUtil;
import com.lorvevia.track.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ApiManager {

    private static final String SERVICE_URL_TRACK = "https://log.tracker.example/app.gif?";
    private static final String SERVICE_URL = "https://log.tracker.example/";
    public static String LOG_TAG = "kidvid_track_log";

    /**
     * With an unbounded LinkedBlockingQueue the executor never grows past its 5 core threads;
     * further requests wait in the queue.
     */
    private ThreadPoolExecutor mThreadPoolExecutor = new ThreadPoolExecutor(5, 15, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private Context mContext;
    private String mAppId;
    private String mChannel;
    /**
     * One session object per ApiManager supplies the session id, interval and counter sent with
     * every beacon.
     */
    private TrackSession mTrackSession;
    private TrackConfig mTrackConfig;
    private TrackConfigResModel mServiceConfig;

    public ApiManager(Context context, String appId, String channel, TrackConfig trackConfig) {
        this.mContext = context;
        this.mAppId = appId;
        if (TextUtils.isEmpty(channel)) {
            channel = "";
        }
        this.mChannel = channel;
        this.mTrackConfig = trackConfig;
        this.mTrackSession = new TrackSession();
    }

    public void eventCycleTrack(String key, String module, String code, String level1, String level2, String level3, String eventId, String eventName) {
        track(key, module, code, level1, level2, level3, eventId, eventName, null, null);
    }

    /**
     * Page fields reuse the generic slots: current page goes to l1, source page to l2, session id
     * to ei and linger time to en.
     */
    public void pageCycleTrack(String key, String module, String code, String currentPage, String sourcePage, String interval, String sessionId) {
        track(key, module, code, currentPage, sourcePage, null, sessionId, interval, null, null);
    }

    public void deviceUserTrack(String key, String module, String code, String level1, String level2, String level3, String eventId) {
        track(key, module, code, level1, level2, level3, eventId, null, null, null);
    }

    public void lifeCycleTrack(String key, String module, String code, String level1, String extra) {
        track(key, module, code, level1, null, null, null, null, null, extra);
    }

    private void track(String key, String module, String code, String level1, String level2, String level3, String eventId, String eventName, String eventAttr, String extra) {
        // Events are dropped, not queued, while the device is offline.
        if (!NetworkUtil.isConnected(mContext)) {
            return;
        }
        if (!checkValidEvent(key, code)) {
            return;
        }
        // Pairs with null or empty values are left out, so each beacon carries only the fields
        // that apply.
        KVBuilder sb = new KVBuilder();
        sb.setKV("a", mAppId);
        sb.setKV("c", mChannel);
        sb.setKV("v", DeviceUtil.getFormatVersionName(mContext));
        sb.setKV("as", mTrackSession.getSessionId());
        sb.setKV("t", mTrackSession.getInterval() + "");
        sb.setKV("am", mTrackSession.getAtomicInteger() + "");
        sb.setKV("d", deviceId());
        sb.setKV("o", "1");
        sb.setKV("b", DeviceUtil.getBrand() + "|" + DeviceUtil.getModel());
        sb.setKV("m", key);
        sb.setKV("p", module);
        sb.setKV("k", code);
        // Network type is "1" on Wi-Fi and "2" for any other connection.
        String networkKey = "2";
        if (NetworkUtil.isWifi(mContext)) {
            networkKey = "1";
        }
        sb.setKV("n", networkKey);
        // Timestamp in whole seconds since the epoch.
        sb.setKV("tc", (System.currentTimeMillis() / 1000) + "");
        sb.setKV("l1", level1);
        sb.setKV("l2", level2);
        sb.setKV("l3", level3);

        sb.setKV("ei", eventId);
        sb.setKV("en", eventName);
        sb.setKV("ea", eventAttr);
        sb.setKV("ea", eventAttr);
        sb.setKV("e", extra);

        // signature: last 4 characters of the MD5 of the query built so far
        sb.setKV("s", StringUtil.subStringLengthBack(MD5Util.md5Hex(sb.build()), 4));

        // The signature pair is appended after every other pair, so it covers all of them.
        String url = SERVICE_URL_TRACK + sb.build();
        if (mTrackConfig != null && mTrackConfig.isLogEnable()) {
            Log.i(LOG_TAG, url);
        }

        ApiRequest apiRequest = new ApiRequest(url);
        if (mTrackConfig != null) {
            apiRequest.setLogEnable(mTrackConfig.isLogEnable());
        }
        mThreadPoolExecutor.execute(apiRequest);
    }

    public void getTrackServiceConfig() {
        mServiceConfig = SpUtil.getInstance(mContext).getTrackServiceConfig();

        // The config URL is the service base plus config/<appId>.json.
        ApiRequest apiRequest = new ApiRequest(SERVICE_URL + "config/" + mAppId + ".json", new ApiResponse() {
            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    // Runs on the main thread through ApiRequest's handler; a malformed body makes
                    // Gson throw, which is caught before anything is written to storage.
                    mServiceConfig = gson.fromJson(result, TrackConfigResModel.class);
                    mServiceConfig.setDisableEventMap();
                    //写入
                    SpUtil.getInstance(mContext).setTrackServiceConfig(mServiceConfig);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On failure the cached config loaded above stays in effect.
            @Override
            public void onError(int statusCode, String errMsg) {

            }
        });
        if (mTrackConfig != null) {
            apiRequest.setLogEnable(mTrackConfig.isLogEnable());
        }

        mThreadPoolExecutor.execute(apiRequest);
    }

    /**
     * The configured device id wins; an empty one falls back to the id from DeviceUtil.
     */
    private String deviceId() {
        if (TextUtils.isEmpty(mTrackConfig.getDeviceId())) {
            return DeviceUtil.getDeviceIds(mContext);
        } else {
            return mTrackConfig.getDeviceId();
        }
    }

    /**
     * True when no config is loaded; false when the config disables everything, when the key's
     * list holds the code, or when the device id ends with a listed suffix. Example: with
     * disable_device ["9f"] a device id "a19f" is blocked and "a1f9" is not; empty entries never
     * match.
     */
    private boolean checkValidEvent(String key, String code) {
        if (mServiceConfig == null) {
            return true;
        }
        if (mServiceConfig.isDisable()) {
            return false;
        }
        if (mServiceConfig.getDisableEventMap() != null) {
            Map<String, List<String>> disableEventMap = mServiceConfig.getDisableEventMap();
            if (disableEventMap.containsKey(key)) {
                List<String> list = disableEventMap.get(key);
                if (list != null && list.contains(code)) {
                    return false;
                }
            }
        }

        if (mServiceConfig.getDisable_device() != null && mServiceConfig.getDisable_device().size() != 0) {
            String deviceIndex = deviceId();
            for (String disableDevice : mServiceConfig.getDisable_device()) {
                if (!TextUtils.isEmpty(deviceIndex) && !TextUtils.isEmpty(disableDevice)) {
                    if (deviceIndex.endsWith(disableDevice)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Lazily builds an &-separated key=value query; build returns "" until a pair has been
     * accepted.
     */
    public static class KVBuilder {
        private StringBuilder stringBuilder = null;

        public String build() {
            if (stringBuilder == null) {
                return "";
            }
            return stringBuilder.toString();
        }

        public void setKV(String k, String v) {
            // Empty keys or values and keys containing = or & are skipped silently, so a pair
            // cannot break the query format.
            if (TextUtils.isEmpty(k) || TextUtils.isEmpty(v) || k.contains("=") || k.contains("&")) {
                return;
            }
            if (stringBuilder == null) {
                stringBuilder = new StringBuilder();
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.append("&");
            }
            stringBuilder.append(k);
            stringBuilder.append("=");
            String urlGbkStr = "";
            try {
                // Values are URL-encoded as UTF-8, e.g. setKV("a", "x y") then setKV("c", "1")
                // builds "a=x+y&c=1".
                urlGbkStr = URLEncoder.encode(v, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            stringBuilder.append(urlGbkStr);
        }
    }
}
