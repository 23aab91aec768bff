/*
 * Checks GradeFragment, tab 1 of MainActivity, for grade "level1". startGradeTab stores the grade
 * code, signs a user in or out, then builds MainActivity. It clicks the grade tab button and waits
 * until the plan path's text appears. collect walks the visible view tree to gather texts and path
 * nodes, and enterNode taps a node and then the popup's enter button. Each test then reads the
 * next started activity or a dialog found by tag. tearDown destroys the activity so none carries
 * into the next test.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import static com.lorvevia.ergedd.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.view.dialog.GrownPlanDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.core.AppPrefs;

/**
 * Grade tab (tab 1 of MainActivity): for grade "level1" the learning-plan path comes from the server
 * (GET v4/oracle_plans); a signed-in user taps a node and its popup's enter button, and a VIP node for a user
 * without VIP opens the VIP offer (GrownPlanDialog) instead of the lesson, while a free node opens the lesson.
 */
@RunWith(RobolectricTestRunner.class)
public class GradeFragmentTest {

    /**
     * These fields are set by startGradeTab and read by the helpers and tearDown; controller stays
     * null when a test fails before building the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View grade;

    /** Ends the screen as the system would, so no activity of this test stays on the app's activity stack. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens the grade tab for grade "level1", signed in without VIP, or signed out. */
    private void startGradeTab(boolean signedIn) {
        // The grade code is stored before MainActivity is built, so the fragment's first load
        // already uses "level1".
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setGradeCode("level1");
        if (signedIn) {
            User user = new User();
            user.id = "1001";
            // The user gets only an id and no VIP data, which is what makes node 1 offer VIP
            // instead of its lesson.
            User.setCurrent(user);
        } else {
            User.logout();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.btn_phone_main_grade).performClick();
        // The view can exist before the server's path arrives, so the wait checks for a path title
        // as well.
        waitFor(() -> activity.gradeFragment.getView() != null && texts(activity.gradeFragment.getView()).contains("认识颜色"));
        grade = activity.gradeFragment.getView();
    }


    /**
     * Invisible or gone views end the walk for their whole subtree, so the hidden template's texts
     * and nodes are never collected. The walk is depth-first, so nodes come in layout order. Any
     * visible view with id iv_common_layout counts as a path node.
     */
    private static void collect(View v, List<String> texts, List<View> nodes) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v.getId() == R.id.iv_common_layout) {
            nodes.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts, nodes);
            }
        }
    }

    /**
     * Same walk as collect, keeping only the texts and discarding the nodes.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out, new ArrayList<>());
        return out;
    }

    /** Taps path node i and then the enter button of the popup that the tap shows; returns the popup. */
    private PopupWindow enterNode(int i) {
        List<View> nodes = new ArrayList<>();
        collect(grade, new ArrayList<>(), nodes);
        // The plan has exactly two nodes: index 0 is the free lesson and index 1 the VIP one.
        assertEquals("nodes of the plan path", 2, nodes.size());
        nodes.get(i).performClick();
        // Idling lets work posted by the click run, so the popup is showing before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a node tap shows its popup", popup);
        assertTrue(popup.isShowing());
        // The enter button lives in the popup's content view, not in the fragment's tree, so it is
        // found through the popup.
        popup.getContentView().findViewById(R.id.grade_path_enter_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    @Test
    public void planPathFromTheServerShowsForLevel1() {
        startGradeTab(true);
        List<String> shown = texts(grade);
        assertTrue(shown.toString(), shown.containsAll(List.of("认识颜色", "红黄蓝")));
        assertEquals("the grade's title from GET v3/study_plans", "小班",
                ((TextView) grade.findViewById(R.id.grade_text)).getText().toString());
        // For "level1" the path shows in template_layout2, and template_layout1 is hidden.
        assertEquals(View.VISIBLE, grade.findViewById(R.id.template_layout2).getVisibility());
        assertEquals(View.GONE, grade.findViewById(R.id.template_layout1).getVisibility());
    }

    @Test
    public void vipNodeForUserWithoutVipOffersVipInsteadOfTheLesson() {
        startGradeTab(true);
        PopupWindow popup = enterNode(1);
        assertEquals("黄色", ((TextView) popup.getContentView().findViewById(R.id.grade_path_course_name)).getText().toString());
        // The VIP offer is found by the tag "AudioListDialog" and must be a GrownPlanDialog.
        Fragment offer = activity.getSupportFragmentManager().findFragmentByTag("AudioListDialog");
        assertTrue(offer instanceof GrownPlanDialog);
        // A null next intent shows the enter tap started no lesson.
        assertNull("no lesson opens", shadowOf(activity).getNextStartedActivity());

        // The offer's VIP button starts the payment page, which is checked by class name only.
        offer.getView().findViewById(R.id.grown_plan_vip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lorvevia.ergedd.ui.phone.VipWebActivity", pay.getComponent().getClassName());
    }

    @Test
    public void nodeTapWhenSignedOutGoesToSignIn() {
        startGradeTab(false);
        List<View> nodes = new ArrayList<>();
        collect(grade, new ArrayList<>(), nodes);
        nodes.get(0).performClick();
        // A one-element array lets the lambda keep the intent; getNextStartedActivity removes it
        // from the queue, so it could not be read again afterwards.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull("a signed-out tap opens sign-in", next[0]);
        String screen = next[0].getComponent().getClassName();
        // Either sign-in screen passes the check.
        assertTrue(screen, screen.equals("com.lorvevia.ergedd.ui.phone.activity.ELoginActivity")
                || screen.equals("com.lorvevia.ergedd.ui.phone.activity.PhoneNumberVerifyActivity"));
        // A signed-out tap shows no node popup at all.
        assertNull("no node popup", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void freeNodeOpensItsLesson() {
        startGradeTab(true);
        enterNode(0);
        Intent lesson = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lorvevia.ergedd.ui.phone.activity.FollowUpReadingActivity", lesson.getComponent().getClassName());
        // The lesson gets the node's id 101 as the "id" extra; the default -1 would show a missing
        // extra.
        assertEquals(101, lesson.getIntExtra("id", -1));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AudioListDialog"));
    }
}
