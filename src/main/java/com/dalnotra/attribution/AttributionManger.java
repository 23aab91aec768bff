/*
 * Reports install attribution and conversion events through ApiManager and passes the outcomes to
 * the config's AttributionListener. init must run first. Until then, and while the privacy
 * listener says no, attribute, trackOnce and track return without sending. Per-install state lives
 * in SpUtil: first launch time, attribute type, OAID and events already reported. trackOnce and
 * send read it back to decide on and fill each request.
 */
package com.dalnotra.attribution;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.dalnotra.attribution.api.ApiManager;
import com.dalnotra.attribution.constant.EventType;
import com.dalnotra.attribution.listener.AttributionListener;
import com.dalnotra.attribution.util.HwAdCallUtil;
import com.lorvevia.track.api.ApiBaseListener;
import com.lorvevia.track.util.DeviceUtil;
import com.lorvevia.track.util.SpUtil;

import java.util.Calendar;
import java.util.Map;

/**
 * Attributes the install (new or returning user) and reports conversion events. Nothing is sent
 * before init, or while the privacy policy is not agreed.
 */
public class AttributionManger {

    private static final String TAG = "AttributionManger";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private Application application;
    private AttributionConfig config;
    private ApiManager apiManager;

    AttributionManger() {
    }

    synchronized void init(Application application, AttributionConfig config) {
        // Only the first call with a non-null application and config takes effect; later calls are
        // ignored, so the config cannot be swapped.
        if (this.application != null || application == null || config == null) {
            return;
        }
        this.application = application;
        this.config = config;
        this.apiManager = new ApiManager(application, config.getAppId(), config.getChannel());
        SpUtil sp = SpUtil.getInstance(application);
        // Zero means unset, so the first launch time is written once per install and later
        // launches keep it; trackOnce measures its windows from it.
        if (sp.getFirstLaunchTime() == 0L) {
            sp.setFirstLaunchTime(System.currentTimeMillis());
        }
    }

    private boolean ready() {
        // config is set together with application in init, so it is non-null whenever this second
        // check runs.
        return application != null && config.isPrivacyPolicyAgreed();
    }

    /**
     * 0 = new user, 1 = active (returning) user, -1 before any attribution.
     */
    public int getAttributeType() {
        return application == null ? -1 : SpUtil.getInstance(application).getAttributeType();
    }

    public void attribute(int type) {
        if (!ready()) {
            return;
        }
        // The type is stored before the request, so later events carry it even if attribution
        // fails.
        SpUtil.getInstance(application).setAttributeType(type);
        final String imei = DeviceUtil.getIMEI(application);
        final String oaid = SpUtil.getInstance(application).getOaidMSA();
        apiManager.attribute(config.getUserId(), type, imei, oaid, new ApiBaseListener<Object>() {
            @Override
            public void onApiFailure(String msg) {
                AttributionListener listener = config.getAttributionListener();
                if (listener != null) {
                    listener.onAttrFail(null);
                }
            }

            @Override
            public void onApiSuccess(Object content) {
                String channel = null;
                // The channel is taken from a map-shaped response under "channel"; any other
                // response leaves it null.
                if (content instanceof Map) {
                    Object value = ((Map<?, ?>) content).get("channel");
                    channel = value == null ? null : String.valueOf(value);
                }
                if (config.isLog()) {
                    Log.i(TAG, "attribution done. channel=" + channel);
                }
                AttributionListener listener = config.getAttributionListener();
                if (listener == null) {
                    return;
                }
                // A reply without a channel counts as a failure, and the listener gets that null
                // or empty value.
                if (TextUtils.isEmpty(channel)) {
                    listener.onAttrFail(channel);
                } else {
                    listener.onAttrSuccess(channel);
                }
            }
        });
        // Only new users (type 0) also go through the AppGallery attribution, and only when the
        // config enables it.
        if (type == 0 && config.isUseHuaweiAttribute()) {
            // The AppGallery record is read from a content provider, off the main thread.
            new Thread(() -> HwAdCallUtil.INSTANCE.attribute(application, config, imei, oaid, apiManager)).start();
        }
    }

    /**
     * Reports the event once per install. The next-day-open event counts only on the calendar
     * day after the first launch, and the seven-day pay event only within seven days of it.
     */
    public void trackOnce(String event) {
        if (!ready() || TextUtils.isEmpty(event)) {
            return;
        }
        SpUtil sp = SpUtil.getInstance(application);
        // An event is marked tracked only after the server accepts it, so a failed send is tried
        // again on a later call.
        if (sp.isEventTracked(event) || !inWindow(event, sp.getFirstLaunchTime())) {
            return;
        }
        send(event, true);
    }

    public void track(EventType type) {
        if (!ready() || type == null) {
            return;
        }
        // Unlike trackOnce, this sends on every call.
        send(type.getEventName(), false);
    }

    private static boolean inWindow(String event, long firstLaunch) {
        long now = System.currentTimeMillis();
        if ("next_day_open_callback".equals(event)) {
            // Comparing the midnights of both days counts calendar days, not 24-hour spans, and
            // rounding absorbs a 23- or 25-hour day at a clock change. Example: first launch at
            // 23:00 and now 00:30 the next day gives 1, so it counts. At 05:00 on the day after
            // that it gives 2, so it does not.
            return Math.round((dayStart(now) - dayStart(firstLaunch)) / (double) DAY) == 1;
        }
        if ("day_7_pay_callback".equals(event)) {
            // Seven days is 604,800,000 ms, measured from the launch moment itself, not from its
            // midnight.
            return now - firstLaunch <= 7 * DAY;
        }
        return true;
    }

    private static long dayStart(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private void send(final String event, final boolean once) {
        final SpUtil sp = SpUtil.getInstance(application);
        // The attribute type and OAID are read when the event is sent, not when it was first
        // requested.
        apiManager.event(config.getUserId(), event, sp.getAttributeType(), sp.getOaidMSA(), new ApiBaseListener<Object>() {
            @Override
            public void onApiFailure(String msg) {
                AttributionListener listener = config.getAttributionListener();
                if (listener != null) {
                    listener.onEventFail(event);
                }
            }

            @Override
            public void onApiSuccess(Object content) {
                if (once) {
                    sp.setEventTracked(event);
                }
                AttributionListener listener = config.getAttributionListener();
                if (listener != null) {
                    listener.onEventSuccess(event);
                }
            }
        });
    }
}
