package com.dalnotra.myadsdk;

import static com.lorvevia.ergedd.TestApp.settle;
import static com.lorvevia.ergedd.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.RelativeLayout;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.ui.phone.splash.activity.AdvertisementViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.app.core.util.SplashAdConfig;

/**
 * The splash ad screen takes the splash slot of the ad config from the server; the GDT network
 * has no ad, so its helper ends in its failure path, which tracks the failed request and chains to
 * the backup slot of the own (mini) network, whose ad is shown and reported to the ad server.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdChainTest {

    private final List<String> heard = new ArrayList<>();

    @Test
    public void gdtWithNoAdFallsBackToTheMiniSdksAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MYAdTrackerCallBack tracker = new MYAdTrackerCallBack() {
            public void thirdTracker(String event, String value) { heard.add(value); }
            public void myTracker(String event, String label, Map<String, Object> params) {
                heard.add(event + " " + params.get("s_id") + " " + params.get("ad_request") + "/" + params.get("ad_display"));
            }
        };
        MYAdMangerFactory.create(app, new MYAdConfig.Builder().setUrl(TestApp.server.baseUrl() + "/api/")
                .setAppName("ergedd").setChannel("test").setLoadData(true)
                .setGDT("gdt_app").setMYMini(true).setAdTrackerCallBack(tracker).build());
        waitFor(() -> MYAdManger.isInitGdt() && SplashAdConfig.isSplashAdEnabled());

        ActivityController<AdvertisementViewActivity> screen = Robolectric.buildActivity(AdvertisementViewActivity.class).setup();
        waitFor(() -> heard.contains("dalnotra.ad.present") || heard.contains("dalnotra.ad.fail"));
        settle();

        assertEquals(List.of("gdt.ad.request", "gdt.ad.fail", "ad_request_display gdt_app 0/0"), heard.subList(0, 3));
        assertTrue(heard.toString(), heard.contains("dalnotra.ad.present"));
        RelativeLayout container = screen.get().findViewById(R.id.rlayout_phone_splash_container);
        assertTrue(container.getChildCount() > 0);
        assertTrue(TestApp.server.reports().toString(), TestApp.server.reports().stream()
                .anyMatch(r -> r.startsWith("ad ev=show&sid=ergedd_mini&aid=splash_home")));
    }
}
