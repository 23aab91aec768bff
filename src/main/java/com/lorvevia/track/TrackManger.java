/*
 * Filters tracking requests by key, module and code and forwards the accepted ones to the shared
 * ApiManager, adding derived fields on the way: an install flag and OS version for lifecycle
 * events, and page names, linger time and session id for page events. Requests that fail a filter
 * are dropped without error.
 */
package com.lorvevia.track;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.lorvevia.track.api.ApiManager;
import com.lorvevia.track.api.ApiManagerFactory;
import com.lorvevia.track.model.PageSession;
import com.lorvevia.track.util.DeviceUtil;
import com.lorvevia.track.util.SpUtil;

public class TrackManger {
    private Application application;
    private TrackConfig trackConfig;
    private ApiManager apiManager;
    private String mChannel;
    private String mAppId;

    /**
     * Throws IllegalStateException for a null application or config and for an empty app id or
     * channel, before anything is stored.
     */
    public TrackManger(Application application, String appId, String channel, TrackConfig trackConfig) {
        if (application == null) {
            throw new IllegalStateException("Application cannot be null!!");
        }
        if (trackConfig == null) {
            throw new IllegalStateException("TrackConfig cannot be null!!");
        }
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalStateException("AppID cannot be empty!!");
        }
        if (TextUtils.isEmpty(channel)) {
            throw new IllegalStateException("Channel cannot be empty!!");
        }
        this.application = application;
        this.mAppId = appId;
        this.mChannel = channel;
        this.trackConfig = trackConfig;
        apiManager = ApiManagerFactory.create(application, appId, channel, trackConfig);
        // Starts the remote config fetch at construction, so event filtering in ApiManager can use
        // it once it arrives.
        apiManager.getTrackServiceConfig();
    }

    public void deviceCycleTrack(String key, String module, String code, String level1, String level2, String level3, String uid) {
        if (!"_s1".equals(key)) {
            return;
        }
        // Only three module and code combinations pass; for example module "103" with code "10302"
        // is dropped.
        if ("102".equals(module) || "103".equals(module)) {
            if ("10301".equals(code) || "10305".equals(code) || "10202".equals(code)) {
                apiManager.deviceUserTrack(key, module, code, level1, level2, level3, uid);
            }
        }
    }

    public void eventCycleTrack(String key, String module, String code, String level1, String level2, String level3, String eventId, String extra) {
        if (!"_c1".equals(key)) {
            return;
        }
        if (TextUtils.isEmpty(module)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            return;
        }
        apiManager.eventCycleTrack(key, module, code, level1, level2, level3, eventId, extra);
    }

    public void lifeCycleTrack(String key, String module, String code) {
        if (!"_s1".equals(key)) {
            return;
        }
        if ("101".equals(module)) {
            String level1 = "";
            // For code "10101" the first call on a device stores the install flag and sends level1
            // "1"; later calls see the stored flag and send "0". Other codes keep level1 empty.
            if (("10101".equals(code))) {
                if (SpUtil.getInstance(application).getInstallFlag() == false) {
                    SpUtil.getInstance(application).setInstallFlag();
                    level1 = "1";
                } else {
                    level1 = "0";
                }
            }
            JsonObject jsonObject = new JsonObject();
            // extra becomes a JSON string of the form {"os_ver":"Android <version>"}.
            jsonObject.addProperty("os_ver", "Android " + DeviceUtil.getSystemVer());
            String extra = jsonObject.toString();
            apiManager.lifeCycleTrack(key, module, code, level1, extra);
        }
    }

    public void pageCycleTrack(String key, String module, String code, PageSession pageSession) {
        if (!"_p1".equals(key)) {
            return;
        }
        if ("501".equals(module)) {
            if (pageSession != null) {
                String currentPage = pageSession.getCurrentPage();
                String sourcePage = pageSession.getSourcePage();
                String lingerTime = pageSession.getInterval() + "";
                String pageSessionId = pageSession.getSessionId();
                apiManager.pageCycleTrack(key, module, code, currentPage, sourcePage, lingerTime, pageSessionId);
            }
        }
    }


}
