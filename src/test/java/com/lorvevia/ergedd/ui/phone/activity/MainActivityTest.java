/*
 * Checks the main shell under Robolectric. It covers which fragment the tab buttons leave visible
 * in the main container, the server-driven popup on start, and deep links carried by the launch
 * intent or by a later new intent. It also covers the rule for exiting on back. Back presses go
 * through ExitGuard.run, which in these tests gives null when back did not exit and 0 when it did,
 * so the exit path can be asserted.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.lorvevia.ergedd.ExitGuard;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.VipWebActivity;
import com.lorvevia.ergedd.ui.phone.fragment.GradeFragment;
import com.lorvevia.ergedd.ui.phone.fragment.HomeFragment;
import com.lorvevia.ergedd.ui.phone.fragment.ProfileFragment;
import com.lorvevia.ergedd.view.ActivityDialog;

import app.config.AppConstants;
import app.dialog.ActivityMonitor;
import app.event.SchemeUriEvent;
import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The main shell - tabs, start-up activity popup, deep links, back twice to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsSwitchFragmentsAndBackOnOtherTabReturnsHome() throws Exception {
        // Sends Robolectric's log output to standard out for this test.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertShown(activity, HomeFragment.class);

        activity.findViewById(R.id.btn_phone_main_grade).performClick();
        settle();
        assertShown(activity, GradeFragment.class);
        // The grade tab is index 1 in currenttab.
        assertEquals(1, activity.currenttab);

        activity.findViewById(R.id.btn_phone_main_profile).performClick();
        settle();
        assertShown(activity, ProfileFragment.class);

        // Back on another tab goes to the home tab and does not count toward exiting.
        Integer status = ExitGuard.run(activity::onBackPressed);
        settle();
        assertNull(status);
        assertShown(activity, HomeFragment.class);
        // The checked radio button returns to the video button, the one that belongs to the home
        // tab.
        assertEquals(R.id.btn_phone_main_video, activity.tabGroup.getCheckedRadioButtonId());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void activityPopupShownOncePerActivityId() throws Exception {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // On the first start the server's alert shows as an ActivityDialog; its close button
        // dismisses it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ActivityDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());

        // The server's alert is not an every-start one: the next start shows nothing.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void deepLinkInIntentIsOpenedOnceAndPaymentLinkSetsVipTrack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse("mediaapp://media.example/home/feedback"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        settle();
        // assertStarted skips intents for other classes until it finds FeedbackActivity.
        assertStarted(FeedbackActivity.class);
        // The link is used up: the intent no longer carries it.
        assertNull(controller.get().getIntent().getData());

        // newIntent delivers a second link to the running screen; its payment source sets the VIP
        // tracking channel to scheme.
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("mediaapp://media.example/home/vipwebView?source=payment")));
        settle();
        assertStarted(VipWebActivity.class);
        assertEquals("scheme", VipWebActivity.trackParams.getChannel());

        // A link from another app with a back url, as SchemeFilterActivity.handleUri keeps it and
        // then announces it: the running main screen shows the back-to-caller button.
        ActivityMonitor.getInstance().dismissBackView();
        AppConstants.deepLinkSource = "vivo";
        // The back url is set percent-encoded, in the form a calling app's link carries it.
        AppConstants.deepLinkBackUrl = "vivo%3A%2F%2Fback";
        EventBus.getDefault().post(new SchemeUriEvent());
        settle();
        assertTrue(ActivityMonitor.getInstance().isShowing());
        assertNotNull(ActivityMonitor.getInstance().getFloatingView());
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsOnceDoesNot() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        // The first press only shows the hint and stores its time.
        assertNull(ExitGuard.run(activity::onBackPressed));
        assertFalse(activity.isFinishing());
        // A second press after more than 2 s only shows the hint again.
        activity.mlastbacktime = System.currentTimeMillis() - 2500;
        assertNull(ExitGuard.run(activity::onBackPressed));
        assertFalse(activity.isFinishing());

        // This press follows the previous one at once, inside the window, so the app exits with
        // status 0 and sets appExited.
        Integer status = ExitGuard.run(activity::onBackPressed);
        assertEquals(Integer.valueOf(0), status);
        assertTrue(activity.isFinishing());
        assertTrue(activity.appExited);
    }

    private static void assertShown(MainActivity activity, Class<? extends Fragment> cls) {
        // Counts fragments that are added, not hidden and placed in the main container. Exactly
        // one must qualify and it must be of class cls, so a tab left visible fails the check.
        int shown = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.rlayout_main_phone_container) {
                shown++;
                assertEquals(cls, f.getClass());
            }
        }
        assertEquals(1, shown);
    }

    private static void assertStarted(Class<?> cls) {
        Intent next;
        // Drains started intents until one targets cls, failing if the queue runs out first;
        // intents for other classes before it are discarded.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("nothing started, expected " + cls.getSimpleName(), next);
        } while (!cls.getName().equals(next.getComponent().getClassName()));
    }

}
