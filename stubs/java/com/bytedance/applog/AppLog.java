// Stand-in for ByteDance AppLog (vendor SDK, not served): keeps its config, observers, A/B values and the
// events it is given in memory; sends nothing and fetches no remote config.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    private static final int MAX_EVENTS = 200;

    private static InitConfig initConfig;
    private static Context context;
    private static boolean encryptAndCompress = true;
    private static final List<IDataObserver> observers = new CopyOnWriteArrayList<>();
    private static final JSONObject abConfig = new JSONObject();
    private static final List<Object[]> events = new ArrayList<>();

    public static void init(Context ctx, InitConfig config, Activity activity) {
        // The context and config are only stored, and no collection or reporting starts, unlike in
        // the real SDK.
        context = ctx == null ? null : ctx.getApplicationContext();
        initConfig = config;
    }

    public static void init(Context ctx, InitConfig config) {
        init(ctx, config, null);
    }

    public static boolean hasStarted() {
        return initConfig != null;
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void addDataObserver(IDataObserver observer) {
        if (observer != null) observers.add(observer);
    }

    public static void removeDataObserver(IDataObserver observer) {
        observers.remove(observer);
    }

    /** Asks for the A/B configs again; with no server here, nothing new arrives. */
    public static void pullAbTestConfigs() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getAbConfig(String key, T defaultValue) {
        // Nothing ever fills abConfig, so each call returns defaultValue, whereas the real SDK
        // answers with the values its A/B server sent.
        Object value = abConfig.opt(key);
        if (value == null || (defaultValue != null && !defaultValue.getClass().isInstance(value))) {
            return defaultValue;
        }
        return (T) value;
    }

    public static void onEventV3(String event) {
        onEventV3(event, null);
    }

    public static void onEventV3(String event, JSONObject params) {
        if (event == null) return;
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) events.remove(0);
            events.add(new Object[]{event, params});
        }
        ILogger logger = initConfig == null ? null : initConfig.getLogger();
        if (logger != null && initConfig.isLogEnable()) {
            logger.log("onEventV3 " + event + " " + params, null);
        }
    }
}
