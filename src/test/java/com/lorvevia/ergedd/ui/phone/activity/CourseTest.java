/*
 * Drives the course screens through Robolectric. The album route only records a start request, so
 * the test reads that intent from the application shadow and builds CourseAlbumActivity from it; a
 * tapped lesson's intent is then built into CourseActivity the same way. Step changes and intros
 * run as delayed main-looper messages, so the helpers advance the paused looper's clock instead of
 * waiting in real time. The tests share server and database state through TestApp, and the VIP
 * test has to sign in and pay before it opens the lesson.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brironix.ergedd.api.Api;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.course.CourseAlbumLastHistoryModel;
import com.lorvevia.ergedd.data.course.CourseModel;
import com.lorvevia.ergedd.ui.phone.fragment.CourseGameFragment;
import com.lorvevia.ergedd.ui.phone.fragment.CourseReadFragment;
import com.lorvevia.ergedd.ui.phone.fragment.CourseReportFragment;
import com.lorvevia.ergedd.ui.phone.fragment.CourseSpeakFragment;
import com.lorvevia.ergedd.ui.phone.fragment.CourseVideoFragment;
import com.lorvevia.ergedd.view.course.ScoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.router.Router;
import app.util.LoginManager;

/**
 * Course: the album of route /home/courseAlbumPage lists its lessons from the stand-in server; a lesson opens
 * CourseActivity, whose four steps (video, video, read, speak) are walked through their "next step" dialogs to the
 * report, and the album keeps the opened lesson as its last one.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    /**
     * Moves the main looper's clock forward by the given seconds and runs every message posted
     * with a delay inside that window; the course's step transitions are delayed posts that a
     * plain idle() would not reach.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps the step's "next step" button and confirms its dialog; returns the fragment shown next. */
    private static Fragment skipStep(CourseActivity course, int nextButton) {
        // Reads the fragment currently in the course container; a step must already be showing, or
        // step is null and getView() throws.
        Fragment step = course.getSupportFragmentManager().findFragmentById(R.id.course_container);
        step.getView().findViewById(nextButton).performClick();
        // getLatestDialog returns the most recently shown dialog, so this relies on the button
        // click showing its confirmation dialog synchronously.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("下一个环节", ((TextView) dialog.findViewById(R.id.coursedialog_left)).getText().toString());
        dialog.findViewById(R.id.coursedialog_left).performClick();
        // Six seconds covers the move to the next fragment and, as the VIP test relies on, the
        // two-second intro of a game step.
        idle(6);
        return course.getSupportFragmentManager().findFragmentById(R.id.course_container);
    }

    @Test
    public void albumListsLessonsAndACourseWalksToItsReport() throws InterruptedException {
        Router.getInstance().buildPostcardByPath("/home/courseAlbumPage").withString("id", "31").navigation();
        // Runs any posted navigation work so the started intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The controller is kept so the album can be paused and resumed later, which makes it
        // reload and show its last-lesson row.
        ActivityController<CourseAlbumActivity> albumController = Robolectric.buildActivity(CourseAlbumActivity.class, open).setup();
        CourseAlbumActivity album = albumController.get();
        settle();
        RecyclerView list = album.findViewById(R.id.coursealbum_recycler);
        assertEquals("header and two lessons", 3, list.getAdapter().getItemCount());
        // Robolectric does not lay views out by itself; measuring and laying out at 1080x1920
        // creates the view holders that findViewHolderForAdapterPosition needs.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Position 0 is the header, so the two lessons sit at adapter positions 1 and 2.
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Hello", ((TextView) first.findViewById(R.id.itemcoursealbumitem_name)).getText().toString());
        // The first lesson's VIP badge is hidden, while the second lesson shows it.
        assertEquals(View.GONE, first.findViewById(R.id.iv_vip_sign).getVisibility());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_vip_sign).getVisibility());

        first.findViewById(R.id.itemcoursealbumitem_main_lay).performClick();
        Intent started = shadowOf(album).getNextStartedActivity();
        assertEquals(CourseActivity.class.getName(), started.getComponent().getClassName());
        // One tap both starts CourseActivity with lesson 311 as a string extra and stores it as
        // the last lesson of album 31, whose row is keyed by the album's numeric id.
        assertEquals("311", started.getStringExtra("intent_course_id"));
        CourseAlbumLastHistoryModel last = LocalDatabaseHelper.getHelper().getCourseAlbumLastHistoryDAO().queryForId(31);
        assertEquals(311, last.getLast().getId());

        CourseActivity course = Robolectric.buildActivity(CourseActivity.class, started).setup().get();
        settle();
        // After settle the loading overlay is gone, so the course data has arrived and the map's
        // step-one image can be tapped.
        assertEquals(View.GONE, course.findViewById(R.id.course_taotao_loading).getVisibility());
        course.findViewById(R.id.courseloading_step1_img).performClick();
        // Three seconds let the delayed opening of the first step run.
        idle(3);
        Fragment step = course.getSupportFragmentManager().findFragmentById(R.id.course_container);
        assertTrue(step instanceof CourseVideoFragment);
        // Each call passes the next-step button id of the fragment that is showing now; in this
        // lesson the steps come in the order video, video, read, speak, then the report.
        step = skipStep(course, R.id.coursevideo_next_course);
        assertTrue("explain of type 1 plays as video", step instanceof CourseVideoFragment);
        step = skipStep(course, R.id.coursevideo_next_course);
        assertTrue(step instanceof CourseReadFragment);
        step = skipStep(course, R.id.courseread_next_course);
        assertTrue(step instanceof CourseSpeakFragment);
        step = skipStep(course, R.id.coursespeak_next_course);
        assertTrue(step instanceof CourseReportFragment);

        // Each skipped step counts 1 of 20: one star of three; the game step was not in this course.
        ScoreView sentence = step.getView().findViewById(R.id.coursereport_sentence);
        // The stars are checked by the drawable resource they were created from, since ScoreView
        // exposes only its image views; with one point of twenty per skipped step, only the first
        // star is lit.
        assertEquals(R.drawable.ic_course_score_select, shadowOf(sentence.firstStartView.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_course_score_unselect, shadowOf(sentence.secondStartView.getDrawable()).getCreatedFromResId());
        ScoreView game = step.getView().findViewById(R.id.coursereport_gamelearn);
        assertEquals(R.drawable.ic_course_score_unselect, shadowOf(game.firstStartView.getDrawable()).getCreatedFromResId());

        step.getView().findViewById(R.id.coursereport_complete).performClick();
        // Runs the pending fragment removal so the container is empty when it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the report closes back to the map", null,
                course.getSupportFragmentManager().findFragmentById(R.id.course_container));

        // Back on the album, the last lesson is pinned first with its "continue" mark.
        albumController.pause().resume();
        // The pause and resume above make the album reload with one row more than before, the
        // pinned lesson at position 1 ahead of the two lessons.
        assertEquals(4, list.getAdapter().getItemCount());
        // The list is laid out again so the new row gets a view holder.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        View pinned = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Hello", ((TextView) pinned.findViewById(R.id.itemcoursealbumitem_name)).getText().toString());
        assertEquals(View.VISIBLE, pinned.findViewById(R.id.itemcoursealbumitem_continue_lay).getVisibility());
    }

    @Test
    public void vipLessonForUserWithoutVipIsRefused() throws InterruptedException {
        // Lesson 312 is opened directly by intent with nobody signed in, so the request carries no
        // VIP user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class)
                .putExtra("intent_course_id", "312").putExtra("intent_course_name", "Colors");
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class, intent).setup().get();
        settle();
        // The refusal comes back through the asynchronous lesson request, so finishing is checked
        // only after settle.
        assertTrue("the server refuses the lesson and the course closes", course.isFinishing());
        assertEquals(null, course.getSupportFragmentManager().findFragmentById(R.id.course_container));
    }

    @Test
    public void explainOfType2LoadsItsGamePageAfterTheIntro() throws Exception {
        // A VIP user: the SMS sign-in, then a paid month.
        CourseActivity signIn = Robolectric.buildActivity(CourseActivity.class).get();
        // The activity is built but never set up; it only serves as the context for the SMS
        // request.
        LoginManager.sendSmsCode(signIn, "13800138000", 0, null);
        settle();
        // Signs in with the code the server issued for this number, read back from TestApp.server.
        LoginManager.loginWithPhoneUserResp("13800138000", TestApp.server.smsCodeFor("13800138000"), null);
        settle();
        // Creates an order with the arguments "1" and "2" and marks it paid on the server
        // directly, which gives the signed-in user VIP status with no payment screen.
        TestApp.server.markPaidForTest(Api.getPayServiceStatic().createOrder("1", "2", "").execute().body().getData().no);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class)
                .putExtra("intent_course_id", "312").putExtra("intent_course_name", "Colors");
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class, intent).setup().get();
        settle();
        course.findViewById(R.id.courseloading_step1_img).performClick();
        idle(3);
        // For lesson 312 a single skip leads from the first video straight to the game step.
        Fragment step = skipStep(course, R.id.coursevideo_next_course);
        assertTrue(step instanceof CourseGameFragment);
        ViewGroup container = step.getView().findViewById(R.id.container);
        // skipStep waited past the two seconds of the step's intro.
        assertEquals(View.GONE, step.getView().findViewById(R.id.coursegame_introduce).getVisibility());
        // The cast relies on the game page being the first child added to the fragment's
        // container.
        WebView page = (WebView) container.getChildAt(0);
        CourseModel model = (CourseModel) step.getArguments().getSerializable("intent_course");
        // The page must have loaded the first source's content of the CourseModel passed to the
        // fragment as its "intent_course" argument.
        assertEquals(model.sources.get(0).content, shadowOf(page).getLastLoadedUrl());
    }
}
