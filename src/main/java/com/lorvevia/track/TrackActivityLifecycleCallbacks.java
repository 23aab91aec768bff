/*
 * Turns activity lifecycle callbacks into TrackSdk events: a count of started activities yields
 * foreground and background events, and a PageSession made for each resumed activity yields page
 * enter and leave events. Each start also retries the one-time init and device events.
 */
package com.lorvevia.track;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lorvevia.track.model.PageSession;

public class TrackActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Reaches 1 on the first visible activity and returns to 0 when no activity is left started.
     */
    private int showingActivityCount = 0;
    private PageSession mPageSession;
    /**
     * TrackSdk.deviceTrack sends nothing until this is set by an activity start.
     */
    public static boolean hadShowView;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        showingActivityCount++;
        hadShowView = true;
        TrackSdk.initTrack();
        if (showingActivityCount == 1) {
            //切换到前台
            TrackSdk.lifeCycleTrack("_s1", "101", "10102");
        }
        TrackSdk.deviceTrack();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String nowPageName = activity.getClass().getSimpleName();
        String preStr = "";
        if (mPageSession != null) {
            // The previous session's current page becomes the new session's source page, e.g.
            // resuming B after A gives the session (B, A).
            preStr = mPageSession.getCurrentPage();
        }

        mPageSession = new PageSession(nowPageName, preStr);
        TrackSdk.pageTrack("50101", mPageSession);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mPageSession != null) {
            TrackSdk.pageTrack("50103", mPageSession);
            String nextStr = activity.getClass().getSimpleName();
            mPageSession.setSourcePage(nextStr);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        showingActivityCount--;
        if (showingActivityCount == 0) {
            //切换到后台
            TrackSdk.lifeCycleTrack("_s1", "101", "10103");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
