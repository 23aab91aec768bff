/*
 * Covers the follow-up reading list, its result screen and the reading screen's word timing.
 * upload() posts a recorded answer over plain HTTP so that the server has a mark for the session
 * before the result screen opens. Started intents are read from the list activity, because that is
 * where both the result's "next" and "again" start the reading screen. The reading test moves the
 * main looper's clock by hand to decide when the gap between words ends, checking that a pause
 * holds back the next word and that a skip during a gap starts the player only once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityRead;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.router.Router;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Follow-up reading: the list of route /home/followUpReadingList opens a topic; the session's mark comes back
 * from the stand-in server on the result screen, whose "next" opens the following topic of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowUpReadingTest {

    /** Uploads one recorded answer of the session as the read-aloud screen does (the form field "audio"). */
    private static void upload(String session, int question, int bytes) throws Exception {
        // Only the byte count varies: the part is sent under the field name "audio" with file name
        // a.m4a and a byte array of the given length.
        RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("audio", "a.m4a", RequestBody.create(MediaType.parse("application/octet-stream"), new byte[bytes]))
                .build();
        // The session and question ids travel as query parameters, not as form fields.
        Request request = new Request.Builder().post(body)
                .url(TestApp.server.baseUrl() + "/api/v3/mark_repeat_topic_questions?session_id=" + session + "&question_id=" + question)
                .build();
        // try-with-resources closes the response, and the assertion fails the test if the server
        // rejects the upload.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.isSuccessful());
        }
    }

    @Test
    public void listOpensATopicAndTheResultShowsTheServersMark() throws Exception {
        Router.getInstance().buildPostcardByPath("/home/followUpReadingList").navigation();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FollowUpReadingListActivity list = Robolectric.buildActivity(FollowUpReadingListActivity.class, open).setup().get();
        settle();
        RecyclerView topics = list.findViewById(R.id.course_list);
        assertEquals(2, topics.getAdapter().getItemCount());
        TestApp.layOut(topics);
        View first = topics.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("小星星", ((TextView) first.findViewById(R.id.read_title)).getText().toString());
        assertEquals("第1天", ((TextView) first.findViewById(R.id.flow_day_tv)).getText().toString());
        first.performClick();
        Intent reading = shadowOf(list).getNextStartedActivity();
        assertEquals(FollowUpReadingActivity.class.getName(), reading.getComponent().getClassName());
        // The topic starts with id 1 and isLastItem false, because a second topic follows it in
        // the list.
        assertEquals(1, reading.getIntExtra("id", 0));
        assertEquals(false, reading.getBooleanExtra("isLastItem", true));

        // Two questions: one answered with two seconds of 16 kHz audio (3 stars), one not answered.
        upload("s1", 11, 64000);
        // The result screen is launched from the list activity for session s1 and topic 1, so its
        // intent is read from the list's shadow.
        FollowUpReadingResultActivity.launch(list, false, 1, "s1", 0, "小星星", 1);
        Intent shown = shadowOf(list).getNextStartedActivity();
        FollowUpReadingResultActivity result = Robolectric.buildActivity(FollowUpReadingResultActivity.class, shown).setup().get();
        settle();
        // The stars and score shown are the ones the server returns for session s1 after one
        // answered and one unanswered question.
        assertEquals("★★☆", ((TextView) result.findViewById(R.id.read_result_star)).getText().toString());
        assertEquals("得分 50", ((TextView) result.findViewById(R.id.read_result_score)).getText().toString());

        result.findViewById(R.id.read_result_next).performClick();
        // "next" closes the result and starts the following topic, which is the last one of the
        // list.
        assertTrue(result.isFinishing());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("next opens the topic after this one", 2, next.getIntExtra("id", 0));
        assertEquals(true, next.getBooleanExtra("isLastItem", false));
    }

    @Test
    public void resultOfTheLastTopicOffersNoNextAndAgainReopensIt() throws Exception {
        // The reopened topic is read from the list's started activities, so the list must exist
        // before the result screen.
        FollowUpReadingListActivity list = Robolectric.buildActivity(FollowUpReadingListActivity.class).setup().get();
        settle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowUpReadingResultActivity.class)
                .putExtra("isLastItem", true).putExtra("topicId", 2).putExtra("sessionId", "s2").putExtra("position", 1);
        FollowUpReadingResultActivity result = Robolectric.buildActivity(FollowUpReadingResultActivity.class, intent).setup().get();
        settle();
        assertEquals("nothing uploaded: no star", "☆☆☆", ((TextView) result.findViewById(R.id.read_result_star)).getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.read_result_next).getVisibility());
        result.findViewById(R.id.read_result_again).performClick();
        assertEquals(2, shadowOf(list).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void wordGapWaitsWhileAwayAndSkipOpensThePlayerOnce() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowUpReadingActivity.class).putExtra("id", 1);
        ActivityController<FollowUpReadingActivity> screen = Robolectric.buildActivity(FollowUpReadingActivity.class, intent).setup();
        FollowUpReadingActivity reading = screen.get();
        settle();
        // Runs the screen's first second of delayed work before the gap is scheduled by hand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first word ends and the user leaves in the gap: the next word waits for the return.
        reading.scheduleNextWordDelayed();
        // Pausing straight after scheduling means the two seconds below pass while the screen is
        // away, so the index stays 0 until resume moves it to 1.
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, reading.currentWordIndex);
        screen.resume();
        assertEquals(1, reading.currentWordIndex);

        // Skip in the gap after the last word: one player, not a second one when the gap ends.
        reading.scheduleNextWordDelayed();
        // The skip button is tapped while the gap scheduled just above is still pending.
        reading.findViewById(R.id.title_right_image).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(VideoPlayerActivityRead.class.getName(), shadowOf(reading).getNextStartedActivity().getComponent().getClassName());
        // A second read returns null, so only one start was recorded and the ending gap did not
        // open the player again.
        assertNull(shadowOf(reading).getNextStartedActivity());
    }
}
