/*
 * Keeps small pieces of SDK state in one private SharedPreferences file behind a process-wide
 * singleton. Every setter writes with apply(), so later getters see the value at once while the
 * disk write finishes in the background. The tracking config is stored as Gson JSON and rebuilt on
 * each read.
 */
package com.lorvevia.track.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorvevia.track.model.TrackConfigResModel;

/**
 * The SDKs' own small store: the MSA OAID, the first-launch flag, the tracking server config and
 * the attribution state.
 */
public class SpUtil {
    /**
     * Created on the first getInstance call; later calls ignore the context they pass.
     */
    private static SpUtil instance;
    private final SharedPreferences prefs;

    private SpUtil(Context context) {
        // Using the application context keeps the singleton from holding the Activity or Service
        // that first asked for it.
        prefs = context.getApplicationContext().getSharedPreferences("track_sdk_sp", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling for the first time at once cannot build two
     * instances.
     */
    public static synchronized SpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SpUtil(context);
        }
        return instance;
    }

    public String getOaidMSA() {
        return prefs.getString("oaid_msa", "");
    }

    public void setOaidMSA(String oaid) {
        prefs.edit().putString("oaid_msa", oaid).apply();
    }

    /**
     * False until setInstallFlag runs once on this install.
     */
    public boolean getInstallFlag() {
        return prefs.getBoolean("install_flag", false);
    }

    public void setInstallFlag() {
        prefs.edit().putBoolean("install_flag", true).apply();
    }

    public TrackConfigResModel getTrackServiceConfig() {
        String json = prefs.getString("track_service_config", "");
        // A config that was never stored, or that was cleared by setTrackServiceConfig(null)
        // (stored as ""), reads back as null.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            TrackConfigResModel model = new Gson().fromJson(json, TrackConfigResModel.class);
            if (model != null) {
                // Runs on each model parsed here before it is returned, so every reader gets a
                // model that has been through this call.
                model.setDisableEventMap();
            }
            return model;
        } catch (Exception e) {
            // Malformed JSON gives null rather than an exception, the same result as having no
            // config.
            return null;
        }
    }

    public void setTrackServiceConfig(TrackConfigResModel config) {
        prefs.edit().putString("track_service_config", config == null ? "" : new Gson().toJson(config)).apply();
    }

    /**
     * -1 until an attribution has run; then 0 (new user) or 1 (active user).
     */
    public int getAttributeType() {
        return prefs.getInt("attribute_type", -1);
    }

    public void setAttributeType(int type) {
        prefs.edit().putInt("attribute_type", type).apply();
    }

    public boolean isEventTracked(String event) {
        // One flag per event name, kept under the prefix plus the name, so event "launch" uses key
        // event_tracked_launch. Once set, the flag stays true, because nothing here clears it.
        return prefs.getBoolean("event_tracked_" + event, false);
    }

    public void setEventTracked(String event) {
        prefs.edit().putBoolean("event_tracked_" + event, true).apply();
    }

    public long getFirstLaunchTime() {
        // 0 means no time has been recorded yet.
        return prefs.getLong("first_launch_time", 0L);
    }

    public void setFirstLaunchTime(long time) {
        prefs.edit().putLong("first_launch_time", time).apply();
    }
}
