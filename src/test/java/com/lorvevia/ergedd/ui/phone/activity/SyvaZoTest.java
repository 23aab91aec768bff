/*
 * Follows the fun-learn path from album to lesson to its steps under Robolectric. The album is
 * opened by router path with id "41". It lists a header and two lessons, and opening the first
 * lesson starts SyvaZoActivity for "411" and records it as the album's last lesson. Inside the
 * lesson, openStep clicks a map row and runs the main looper for three seconds, then returns the
 * fragment in syvazo_container. The quiz step is checked for a wrong and then a right answer, and
 * back is checked during the quiz and the review. The second test destroys a lesson before its
 * data arrives and checks that the steps still load with no error toast.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.ui.phone.fragment.SyvaZoQuizFragment;
import com.lorvevia.ergedd.ui.phone.fragment.SyvaZoReviewFragment;
import com.lorvevia.ergedd.ui.phone.fragment.SyvaZoWordFragment;
import com.lorvevia.ergedd.view.dialog.SyvaZoBackDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.router.Router;

/**
 * Fun-learn: the album of route /home/syvaZoAlbumPage opens a lesson in SyvaZoActivity; its map opens the
 * word step, and in the quiz step a wrong answer marks nothing while the right one gets its marks.
 */
@RunWith(RobolectricTestRunner.class)
public class SyvaZoTest {

    /**
     * The RecyclerView gets an exact 1920×1080 measure and layout so its view holders exist.
     * Without a layout, findViewHolderForAdapterPosition would return null and the call on it
     * would fail.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1080);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Fragment openStep(SyvaZoActivity lesson, int step) {
        // The map row's step image is what opens a step. Clicking the row itself is not used.
        row(lesson.findViewById(R.id.funlearnmap_recycler), step).findViewById(R.id.funlearnmap_step_img).performClick();
        // Runs main-looper tasks due within three seconds so the step's fragment is in place
        // before the container is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return lesson.getSupportFragmentManager().findFragmentById(R.id.syvazo_container);
    }

    @Test
    public void albumOpensALessonWhoseQuizMarksOnlyTheRightAnswer() throws InterruptedException {
        Router.getInstance().buildPostcardByPath("/home/syvaZoAlbumPage").withString("id", "41").navigation();
        // Navigation posts the start. Idling the main looper lets the started intent be recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SyvaZoAlbumActivity album = Robolectric.buildActivity(SyvaZoAlbumActivity.class, open).setup().get();
        settle();
        RecyclerView list = album.findViewById(R.id.funlearnalbum_recycler);
        assertEquals("header and two lessons", 3, list.getAdapter().getItemCount());
        // Position 1 is the first lesson, because position 0 is the header.
        row(list, 1).findViewById(R.id.itemfunlearnalbumitem_main_lay).performClick();
        Intent started = shadowOf(album).getNextStartedActivity();
        assertEquals(SyvaZoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("411", started.getStringExtra("intent_syvazo_id"));
        // Opening a lesson stores it as album 41's last lesson in the local database, with the id
        // 411.
        assertEquals(411, LocalDatabaseHelper.getHelper().getSyvaZoAlbumLastHistoryDao().queryForId(41).getLast().getId());

        SyvaZoActivity lesson = Robolectric.buildActivity(SyvaZoActivity.class, started).setup().get();
        settle();
        // After the data settles, the loading view is gone.
        assertEquals(View.GONE, lesson.findViewById(R.id.syvazo_taotao_loading).getVisibility());
        assertTrue(openStep(lesson, 1) instanceof SyvaZoWordFragment);

        Fragment quiz = openStep(lesson, 2);
        assertTrue(quiz instanceof SyvaZoQuizFragment);
        // Row 0 is the first question. row() lays out the quiz list so its holder exists.
        View question = row(quiz.getView().findViewById(R.id.funlearnquiz_recycler), 0);
        // The right answer of this question is the right-hand picture ("checked": "1").
        question.findViewById(R.id.item_funlearnquiz_left_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, question.findViewById(R.id.item_funlearnquiz_left_result).getVisibility());
        assertEquals(View.GONE, question.findViewById(R.id.item_funlearnquiz_right_result).getVisibility());
        // After the wrong answer, neither result icon shows and the input mask stays hidden.
        assertEquals(View.GONE, quiz.getView().findViewById(R.id.funlearnquiz_mask).getVisibility());

        question.findViewById(R.id.item_funlearnquiz_right_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, question.findViewById(R.id.item_funlearnquiz_right_result).getVisibility());
        // The right answer shows the correct icon on the right picture and the wrong icon on the
        // left one.
        assertEquals(R.drawable.ic_syvazo_quiz_correct,
                shadowOf(((android.widget.ImageView) question.findViewById(R.id.item_funlearnquiz_right_result)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_syvazo_quiz_wrong,
                shadowOf(((android.widget.ImageView) question.findViewById(R.id.item_funlearnquiz_left_result)).getDrawable()).getCreatedFromResId());
        assertEquals("a right answer blocks input until the next question", View.VISIBLE,
                quiz.getView().findViewById(R.id.funlearnquiz_mask).getVisibility());

        // System back goes to the step on screen, which asks before leaving the lesson.
        lesson.onBackPressed();
        // During the quiz, back shows SyvaZoBackDialog instead of finishing. The dialog is
        // dismissed before moving on.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SyvaZoBackDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(openStep(lesson, 3) instanceof SyvaZoReviewFragment);
        lesson.onBackPressed();
        assertFalse("back during the review's intro keeps the lesson", lesson.isFinishing());
    }

    @Test
    public void aLessonClosedBeforeItsStepsArriveShowsNoError() throws InterruptedException {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SyvaZoActivity.class)
                .putExtra("intent_syvazo_id", "411");
        // The lesson is destroyed right after setup, before any settle(), so the step data arrives
        // after onDestroy.
        SyvaZoActivity lesson = Robolectric.buildActivity(SyvaZoActivity.class, open).setup().destroy().get();
        // The steps reach the closed lesson's map, whose cloud animations onDestroy has cancelled.
        settle();
        // The four step models are still stored on the destroyed lesson.
        assertEquals(4, lesson.models.size());
        // The toast check compares against the lesson's common error message.
        assertNotEquals("no error toast once the lesson has been left",
                lesson.getString(R.string.syvazo_page_common_error_msg), LoginTest.lastToast());
    }
}
