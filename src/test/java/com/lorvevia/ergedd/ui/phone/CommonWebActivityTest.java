package com.lorvevia.ergedd.ui.phone;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorvevia.ergedd.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import app.core.AppPrefs;
import app.router.UrlUtils;

/** Web links open CommonWebActivity, which loads the page (own-host headers) and answers the page's bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

    private static ActivityController<CommonWebActivity> open(String url) {
        UrlUtils.openUrl(url);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CommonWebActivity.class, intent).setup();
    }

    @Test
    public void linkLoadsPageWithOwnHostHeadersAndPageBridgeCallsReachTheApp() throws Exception {
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setBooleanValue("key_user_agreement", true);

        // A page of the stand-in server (another host): loaded without the app's headers.
        String page = TestApp.server.baseUrl() + "/activity/spring.html";
        ActivityController<CommonWebActivity> c = open(page);
        ShadowWebView web = shadowOf(c.get().webView);
        assertEquals(page, web.getLastLoadedUrl());
        assertTrue(web.getLastAdditionalHttpHeaders().isEmpty());
        c.pause().stop().destroy();

        // The app's own host gets its api and device keys.
        ActivityController<CommonWebActivity> own = open("http://www.app-host.example/activity/spring.html");
        web = shadowOf(own.get().webView);
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertNotNull(headers.get("api-key"));
        assertNotNull(headers.get("device-key"));

        // The page's script asks for the app and user info, then opens the VIP page by its scheme.
        BaseWebActivity bridge = (BaseWebActivity) web.getJavascriptInterface("native");
        bridge.initUserInfoAndHardware();
        String js = web.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:onInitSuccess(") && js.contains("\\\"isLogined\\\":0")
                && js.contains("\\\"platform\\\":\\\"android\\\""));
        bridge.goToPage("{\"scheme\":\"mediaapp://media.example/home/vipwebView?source=payment\"}");
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VipWebActivity.class.getName(), next.getComponent().getClassName());
        own.pause().stop().destroy();
    }
}
