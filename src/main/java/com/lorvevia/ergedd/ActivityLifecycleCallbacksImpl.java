/*
 * Tracks when the app enters and leaves the foreground by counting started activities. The count
 * rising to 1 means the app came forward, and falling to 0 means it went to the background. Going
 * to the background stores timestamps in AppPrefs, posts an AppForegroundEvent and calls
 * reportForegroundDuration. A single instance comes from SingletonHolder. App registers that
 * instance both as activity callbacks and as an observer of the process lifecycle, so all counters
 * live in that one object.
 */
package com.lorvevia.ergedd;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.event.AppForegroundEvent;
import app.util.AppUtils2;
import app.util.LoginManager;

import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.dalnotra.attribution.AttributionSdk;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    public static ActivityLifecycleCallbacksImpl getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Written at the end of every onActivityStarted, so at background time it holds the last
     * activity start.
     */
    public static long lastStopTime;

    /**
     * Counts activities between start and stop. It only balances if registration happens before
     * any activity starts.
     */
    public int startedCount = 0;

    /**
     * Keyed by simple class name, so two instances of one activity class share an entry and the
     * later start overwrites it.
     */
    public HashMap<String, Long> activityStartTimes = new HashMap<>();

    public final String className = this.getClass().getSimpleName();

    private ActivityLifecycleCallbacksImpl() {
    }

    /**
     * Example: 90500 ms since lastStopTime gives 90.5 seconds. It does nothing while lastStopTime
     * is still 0.
     */
    public void reportForegroundDuration() {
        if (lastStopTime > 0) {
            float l = (System.currentTimeMillis() - lastStopTime) / 1000.0F;
            onForegroundDuration(l);
        }
    }

    public boolean wasStarted = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public final void onForegroundDuration(float durationSecond) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        activityStartTimes.put(activity.getClass().getSimpleName(), System.currentTimeMillis());
        Log.e(className, "onActivityStarted: " + activity.getClass().getSimpleName() + ">>>" + startedCount);
        // Only the start that takes the count from 0 to 1 runs this block.
        if (startedCount == 1) {
            // 应用进入前台
            if (AppPrefs.getInstance(activity).getBooleanValue("key_user_agreement")) {
                AttributionSdk.getAttributionManger().trackOnce("next_day_open_callback");
            }
            if (activity instanceof UIBaseActivity) {
                UIBaseActivity uiBaseActivity = (UIBaseActivity) activity;
                uiBaseActivity.getPageName();
            }
            if (activityStartTimes.get(activity.getClass().getSimpleName()) != null) {
                long time = (System.currentTimeMillis() - activityStartTimes.get(activity.getClass().getSimpleName())) / 1000;
            }
            wasStarted = true;
        }
        lastStopTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Ordered before the check, so the stop of the last visible activity is the one that sees
        // 0.
        startedCount--;
        if (startedCount == 0) {
            // 应用进入后台
            AppPrefs.getInstance(AppContextHolder.getApplication()).setLongValue("sp_advertisement_last_show_time", System.currentTimeMillis());
            if (activity instanceof UIBaseActivity) {
                UIBaseActivity uiBaseActivity = (UIBaseActivity) activity;
                uiBaseActivity.getPageName();
            }
            if (activityStartTimes.get(activity.getClass().getSimpleName()) != null) {
                long endTime = System.currentTimeMillis();
                long time = (endTime - activityStartTimes.get(activity.getClass().getSimpleName())) / 1000;
                // The event and the background time are written only when a start time exists for
                // the stopping activity's class.
                EventBus.getDefault().post(new AppForegroundEvent());
                AppPrefs.getInstance(AppContextHolder.getApplication()).setLastBackgroundTime(endTime);
            }
            reportForegroundDuration();
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * With ProcessLifecycleOwner, ON_START arrives once when the process's first activity starts,
     * not for each activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        if (AppUtils2.isLoggedIn()) {
            LoginManager.fetchUserInfo(null);
        }
    }

    /**
     * 单例的静态内部类
     */
    public static class SingletonHolder {

        /**
         * Built when SingletonHolder is first initialized, and Java class initialization runs that
         * only once.
         */
        public static ActivityLifecycleCallbacksImpl INSTANCE = new ActivityLifecycleCallbacksImpl();

        public static ActivityLifecycleCallbacksImpl getInstance() {
            return INSTANCE;
        }
    }
}
