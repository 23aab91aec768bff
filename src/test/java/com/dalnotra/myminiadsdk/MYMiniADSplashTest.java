package com.dalnotra.myminiadsdk;

import static com.lorvevia.ergedd.TestApp.settle;
import static com.lorvevia.ergedd.TestApp.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.dalnotra.myminiadsdk.listener.SplashAdListener;
import com.lorvevia.ergedd.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The mini ad SDK's splash loads its ad from the ad server and reports request and show to its trackers. */
@RunWith(RobolectricTestRunner.class)
public class MYMiniADSplashTest {

    /**
     * Callbacks in the order they arrive; cleared between the two loads.
     */
    private final List<String> heard = new ArrayList<>();

    private final SplashAdListener listener = new SplashAdListener() {
        public void onADLoaded() { heard.add("loaded"); }
        public void onNoAD(String msg) { heard.add("no ad: " + msg); }
        public void onADPresent() { heard.add("present"); }
        public void onADClicked() { heard.add("clicked"); }
        public void onAdSkip() { heard.add("skip"); }
        public void onADDismissed() { heard.add("dismissed"); }
    };

    /**
     * Returns the container so the test can check the ad view placed in it.
     */
    private FrameLayout show(Activity activity, String codeId) {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The app id and code id name the slot the server looks up; the skip button is turned on.
        MYMiniAdSlot slot = new MYMiniAdSlot.Builder().setAppId("ergedd_mini").setCodeId(codeId).setShowSkip(true).build();
        MYMiniAdSdk.getMyAdManger().createAdNative(activity).loadSplashAd(activity, slot, listener).fetchAndShowIn(container);
        return container;
    }

    private static List<String> adReports() {
        List<String> out = new ArrayList<>();
        for (String r : TestApp.server.reports()) {
            if (r.startsWith("ad ")) {
                // Strips a trailing &t= with digits, so the comparison does not depend on when
                // each report was sent.
                out.add(r.replaceAll("&t=\\d+$", ""));
            }
        }
        return out;
    }

    @Test
    public void splashShowsTheServersAdAndReportsItsShow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MYMiniAdSdk.init(app, new MYMiniAdConfig.Builder().setAppName("ergedd").setChannel("test").build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        show(activity, "no_such_slot");
        // Waits for the first callback; for the unknown slot it is the only one.
        waitFor(() -> !heard.isEmpty());
        assertEquals(List.of("no ad: 当前无广告"), heard);
        heard.clear();

        FrameLayout container = show(activity, "splash_home");
        // Stops waiting on present, or on any second callback. A wrong sequence then fails the
        // assertion below, showing what was heard, rather than running out the wait.
        waitFor(() -> heard.contains("present") || heard.size() > 1);
        settle();
        assertEquals(List.of("loaded", "present"), heard.subList(0, 2));
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
        // An exact match means the unknown slot's load left no ad report, while the known slot
        // reported request and show once each.
        assertEquals(List.of("ad ev=request&sid=ergedd_mini&aid=splash_home", "ad ev=show&sid=ergedd_mini&aid=splash_home"),
                adReports());
    }
}
