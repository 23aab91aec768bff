/*
 * Drives the read-aloud screen end to end under Robolectric. A topic is fetched from the test
 * server through the app's Api and handed to the screen through the intent that the list screen's
 * launch call starts. The main looper clock is then advanced, and the player's completion listener
 * is fired by reflection, to walk through the warning clip and then the sentence clip. Bytes
 * appended to the single recording file give the recording its content before the countdown is run
 * out. The score the server stored for the session is then read back over plain HTTP, and the
 * reward button must start the result screen.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.aliyun.player.IPlayer;
import com.brironix.ergedd.api.Api;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.data.ReadDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Read-aloud: the question of a topic plays, the answer is recorded, played back and uploaded, the server's stars
 * show, and "next" past the last question opens the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowUpReadingVoiceTest {

    /** Ends the clip the player is playing (the player stand-in knows no length of a remote clip). */
    private static void clipEnds(FollowUpReadingVoiceActivity screen) throws Exception {
        // Reads the screen's private player field, then that object's onCompletion listener, by
        // reflection. Both field names must match the screen and the player class, or this throws
        // NoSuchFieldException.
        Field f = FollowUpReadingVoiceActivity.class.getDeclaredField("player");
        f.setAccessible(true);
        Object player = f.get(screen);
        Field c = player.getClass().getDeclaredField("onCompletion");
        c.setAccessible(true);
        ((IPlayer.OnCompletionListener) c.get(player)).onCompletion();
    }

    /**
     * Moves the main looper's clock forward by ms and runs each task that falls due in that span,
     * so the screen's delayed steps and countdown are reached without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void recordedAnswerIsUploadedAndTheServersStarsShowThenTheResultOpens() throws Exception {
        // Granted before the screen is built, so the recording step later in the run finds these
        // permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Every ShadowMediaPlayer source reports a 500 ms length with no preparation delay, so
        // platform playback ends once the clock passes it.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Topic 2 comes from the test server through the app's own service call; its questions,
        // title and id are passed into launch.
        ReadDetailBean topic = Api.getReadServiceStatic().getRepeatTopicDetail(2).execute().body().data;
        FollowUpReadingListActivity list = Robolectric.buildActivity(FollowUpReadingListActivity.class).setup().get();
        FollowUpReadingVoiceActivity.launch(list, topic.questions, 2, "s9", true, 1, topic.title, 2);
        // launch only starts an activity from the list screen, so its intent is taken from the
        // queue and built here, which gives the test the real screen instance.
        Intent intent = shadowOf(list).getNextStartedActivity();
        FollowUpReadingVoiceActivity screen = Robolectric.buildActivity(FollowUpReadingVoiceActivity.class, intent).setup().get();
        assertEquals("A B C", ((android.widget.TextView) screen.findViewById(R.id.read_voice_sentence)).getText().toString());

        // Each 1100 ms idle lets the wait before a clip run out, and clipEnds then finishes that
        // clip by hand. The first clip is the warning; the second is the sentence, after which
        // recording starts.
        idle(1100);
        clipEnds(screen); // the warning
        idle(1100);
        clipEnds(screen); // the sentence: recording starts
        assertEquals(View.VISIBLE, screen.findViewById(R.id.read_voice_record_start).getVisibility());
        // Exactly one file in the cache's voice folder shows the recorder has opened its output,
        // and that file is the one the test appends to.
        File[] recordings = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice").listFiles();
        assertEquals(1, recordings.length);
        try (FileOutputStream mic = new FileOutputStream(recordings[0], true)) {
            mic.write(new byte[64000]); // two seconds of 16 kHz audio
        }
        idle(30000); // the countdown ends the recording, which is played back and uploaded
        settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.read_voice_start_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.read_voice_start1).getVisibility());
        // Reads the score the server stored for session s9 and topic 2 directly, which shows the
        // upload reached it and was marked with three stars.
        Request score = new Request.Builder()
                .url(TestApp.server.baseUrl() + "/api/v3/session_mark_audio_score?session_id=s9&topic_id=2").build();
        try (Response response = new OkHttpClient().newCall(score).execute()) {
            String body = response.body().string();
            assertEquals(body, true, body.contains("\"star\":3"));
        }

        // The button past the last question, once its delay has been idled through, must start the
        // result screen with the session id.
        screen.findViewById(R.id.grown_plan_get_reward).performClick();
        idle(1100);
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertNotNull(result);
        assertEquals(FollowUpReadingResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("s9", result.getStringExtra("sessionId"));
    }
}
