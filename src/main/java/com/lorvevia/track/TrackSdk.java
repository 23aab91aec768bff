/*
 * Static entry point of the tracker. preInit checks and stores the app id and channel and
 * registers the activity callbacks; init, which does nothing until preInit has run, builds the
 * TrackManger and sends the one-time init event. Tracking methods send nothing until init has
 * succeeded, then forward a fixed key and module with the caller's data to TrackManger.
 */
package com.lorvevia.track;

import android.app.Application;
import android.text.TextUtils;

import com.lorvevia.track.model.PageSession;
import com.lorvevia.track.model.SupplierIds;

public final class TrackSdk {
    private static boolean isInit;
    private static String mChannel;
    private static String mAppId;
    private static TrackManger trackManger;
    private static boolean isTrackInit;
    private static boolean preInitInvokedFlag;
    private static boolean isTrackDevice;
    private static SupplierIds mSupplierIds;

    public static synchronized void preInit(Application application, String appId, final String channel) {
        if (preInitInvokedFlag) {
            return;
        }
        // Set before the argument checks, so a preInit that throws still counts as done and later
        // preInit calls return at once.
        preInitInvokedFlag = true;
        if (application == null) {
            throw new IllegalStateException("Application cannot be null!!");
        }
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalStateException("AppId cannot be empty!!");
        }
        if (TextUtils.isEmpty(channel)) {
            throw new IllegalStateException("Channel cannot be empty!!");
        }
        mAppId = appId;
        mChannel = channel;
        TrackGlobalContext.getInstance(application);
    }

    public static synchronized void init(Application application, TrackConfig trackConfig) {
        if (isInit) {
            return;
        }
        // Without preInit, init returns without setting isInit, so it can be called again once
        // preInit has run.
        if (!preInitInvokedFlag) {
            return;
        }
        // Building the manager also starts the remote config fetch in ApiManager.
        trackManger = getTrackManger(application, trackConfig);
        isInit = true;
        // initTrack also runs on every activity start; isTrackInit keeps the init event to one
        // send per process.
        initTrack();
    }

    private static TrackManger getTrackManger(Application application, TrackConfig trackConfig) {
        return TrackMangerFactory.create(application, mAppId, mChannel, trackConfig);
    }

    public static void onEvent(String module, String code) {
        TrackSdk.onEvent(module, code, null, null, null, null, null);
    }

    public static void onEvent(String module, String code, String level1) {
        TrackSdk.onEvent(module, code, level1, null, null, null, null);
    }

    public static void onEvent(String module, String code, String level1, String level2) {
        TrackSdk.onEvent(module, code, level1, level2, null, null, null);
    }

    public static void onEvent(String module, String code, String level1, String level2, String level3) {
        TrackSdk.onEvent(module, code, level1, level2, level3, null, null);
    }

    /**
     * The shorter overloads pass null for the omitted fields; TrackManger drops the event when
     * module or code is empty.
     */
    public static void onEvent(String module, String code, String level1, String level2, String level3, String eventId, String extra) {
        if (!isInit) {
            return;
        }
        if (trackManger == null) {
            return;
        }
        trackManger.eventCycleTrack("_c1", module, code, level1, level2, level3, eventId, extra);
    }

    public static void setUserId(String userId) {
        if (!isInit) {
            return;
        }
        if (trackManger == null) {
            return;
        }
        trackManger.deviceCycleTrack("_s1", "103", "10301", null, null, null, userId);
    }


    /**
     * Replaces any earlier ids, then tries the device event; if init or an activity start has not
     * happened yet, a later activity start retries it.
     */
    public static synchronized void setSupplierId(String oaid, String vaid, String aaid) {
        mSupplierIds = new SupplierIds();
        mSupplierIds.oaid = oaid;
        mSupplierIds.vaid = vaid;
        mSupplierIds.aaid = aaid;
        deviceTrack();
    }

    public static synchronized void deviceTrack() {
        if (!isInit) {
            return;
        }
        if (trackManger == null) {
            return;
        }
        if (mSupplierIds == null) {
            return;
        }
        // The device event waits for init, supplier ids and a started activity, and is sent only
        // once; ids set after it was sent are not sent again.
        if (TrackActivityLifecycleCallbacks.hadShowView == false) {
            return;
        }
        if(isTrackDevice){
            return;
        }
        isTrackDevice = true;
        trackManger.deviceCycleTrack("_s1", "103", "10305", mSupplierIds.oaid, mSupplierIds.vaid, mSupplierIds.aaid, null);
    }

    public static void setAttributeChannel(String level1) {
        if (!isInit) {
            return;
        }
        if (trackManger == null) {
            return;
        }
        trackManger.deviceCycleTrack("_s1", "102", "10202", level1, null, null, null);
    }

    public static void appExit() {
        TrackSdk.lifeCycleTrack("_s1", "101", "10104");
    }

    public static void initTrack() {
        if (!isInit) {
            return;
        }
        if (trackManger == null) {
            return;
        }
        if (isTrackInit) {
            return;
        }
        isTrackInit = true;
        TrackSdk.lifeCycleTrack("_s1", "101", "10101");
    }

    public static void onPageStart(String pageName) {

    }

    public static void onPageEnd(String pageName) {

    }

    public static void pageTrack(String code, PageSession pageSession) {
        if (!isInit) {
            return;
        }
        if (trackManger == null) {
            return;
        }
        trackManger.pageCycleTrack("_p1", "501", code, pageSession);
    }

    public static void lifeCycleTrack(String key, String module, String code) {
        if (!isInit) {
            return;
        }
        if (trackManger == null) {
            return;
        }
        trackManger.lifeCycleTrack(key, module, code);
    }

}
