/*
 * Two tests start SchemeFilterActivity with a view intent carrying an app-scheme link and check
 * where the link goes. Forwarding depends on the user-agreement preference and on the base
 * activity of the running task, as reported by the shadow ActivityManager: MainActivity in the
 * first test, none in the second. The query parameters source and back_url or backurl end up in
 * AppConstants. MainActivity then routes the link's path through ARouter. An unknown path ends in
 * a toast, whose text is read back by reflection from utilcode's ToastUtils.
 */
package com.lorvevia.ergedd.router;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.lorvevia.ergedd.ui.phone.activity.FeedbackActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.ui.phone.splash.activity.SplashActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.config.AppConstants;
import app.core.AppPrefs;

/** An app-scheme link from outside is routed by ARouter; a path it does not know goes to the degrade service. */
@RunWith(RobolectricTestRunner.class)
public class SchemeFilterActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void linkReachesTheRoutedScreenThroughTheRunningMainScreenAndUnknownPathDegrades() throws Exception {
        // Consent is stored before the filter runs. Without it, the filter stays open and starts
        // nothing, as the second test shows.
        AppPrefs.getInstance(app).setBooleanValue("key_user_agreement", true);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        // Reporting MainActivity as a task's base activity makes the filter pass the link to
        // MainActivity rather than to SplashActivity.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // back_url is percent-encoded here, and the assertions below expect its decoded form.
        Uri link = Uri.parse("mediaapp://media.example/home/feedback?source=oppo_store&back_url=oppo%3A%2F%2Fback");
        SchemeFilterActivity filter = Robolectric.buildActivity(SchemeFilterActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get();
        assertTrue(filter.isFinishing());
        assertEquals("oppo_store", AppConstants.deepLinkSource);
        assertEquals("oppo://back", AppConstants.deepLinkBackUrl);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(link, main.getData());

        // The forwarded intent keeps the link as its data. Building MainActivity from that intent
        // and settling lets MainActivity route /home/feedback. assertStarted skips any other
        // activities started along the way.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        settle();
        assertStarted(FeedbackActivity.class);

        // newIntent delivers a second link to the MainActivity that is already running. Its path
        // has no route, so the degrade toast is expected.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mediaapp://media.example/home/nothingHere")));
        settle();
        assertEquals("当前版本不支持查看此内容，请升级到最新版本吧~", lastToast());
        // The serialization service that ARouter resolves must be the app's JsonServiceImpl.
        assertTrue(ARouter.getInstance().navigation(SerializationService.class) instanceof JsonServiceImpl);
    }

    @Test
    public void withoutConsentNothingOpensAndWithoutMainScreenTheSplashGetsTheLink() {
        // This link uses the key backurl rather than back_url, and deepLinkBackUrl is still filled
        // even though nothing starts without consent.
        Uri link = Uri.parse("mediaapp://media.example/home/feedback?source=vivo&backurl=vivo%3A%2F%2Fback");
        SchemeFilterActivity filter = Robolectric.buildActivity(SchemeFilterActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get();
        assertFalse(filter.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("vivo://back", AppConstants.deepLinkBackUrl);

        AppPrefs.getInstance(app).setBooleanValue("key_user_agreement", true);
        // With consent given and no task reported, a link without query parameters makes the
        // filter finish and start SplashActivity with the link as its data.
        filter = Robolectric.buildActivity(SchemeFilterActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mediaapp://media.example/home/main"))).setup().get();
        assertTrue(filter.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mediaapp://media.example/home/main", next.getDataString());
        // A link without a source keeps no back url of an earlier one.
        assertEquals("", AppConstants.deepLinkBackUrl);
    }

    /**
     * Takes recorded starts one by one until one names cls, and fails if the record runs out
     * first.
     */
    private void assertStarted(Class<?> cls) {
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
            assertNotNull("nothing started, expected " + cls.getSimpleName(), next);
        } while (!cls.getName().equals(next.getComponent().getClassName()));
    }

    /** The text of the toast utilcode's ToastUtils (the app's ToastUtil) shows last. */
    private static String lastToast() throws ReflectiveOperationException {
        Field weak = ToastUtils.class.getDeclaredField("sWeakToast");
        weak.setAccessible(true);
        // Follows the weak reference to the last toast, reads its view field declared in the
        // nested AbsToast class, and returns the text of the android.R.id.message view inside that
        // view.
        Object toast = ((WeakReference<?>) weak.get(null)).get();
        Field view = Class.forName("com.blankj.utilcode.util.ToastUtils$AbsToast").getDeclaredField("mToastView");
        view.setAccessible(true);
        return ((TextView) ((View) view.get(toast)).findViewById(android.R.id.message)).getText().toString();
    }
}
