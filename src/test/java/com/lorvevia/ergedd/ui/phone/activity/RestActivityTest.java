/*
 * Covers the two routes into RestActivity: the sleep window checked by the splash, and the used-up
 * play budget checked when the player opens. Each ends at an UnlockDialog that shows a
 * multiplication question. The question() helper parses the two factors from the dialog text, and
 * type() clicks the digit buttons for an answer. A wrong answer keeps the screen. A right one
 * finishes it and either records the sleep check or resets the PlayTimer. The nextStarted and
 * assertNoneStarted helpers consume Robolectric's queue of started activities, so what one step
 * starts does not leak into the next check.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorvevia.ergedd.ExitGuard;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Video;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.ui.phone.splash.activity.SplashActivity;
import com.lorvevia.ergedd.view.UnlockDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppPrefs;
import app.util.PlayTimer;

/** The play budget and the sleep window open RestActivity; only a parent's answer leaves it. */
@RunWith(RobolectricTestRunner.class)
public class RestActivityTest {

    /**
     * One Application shared by both tests and the helpers. Its shadow holds the queue of started
     * activities that they read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sleepWindowAtSplashOpensRestUntilAParentUnlocks() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance(app);
        // The agreement is marked as accepted before the splash is built, because the test expects
        // the splash to go straight to its sleep check.
        prefs.setBooleanValue("key_user_agreement", true);
        prefs.setSleepControl(true);
        // A window from midnight on that wraps to the next midnight: always inside it.
        prefs.setSleepTime(0);
        prefs.setGetupTime(0);

        // Inside the window the splash opens the sleep screen and stops before its identity check.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash may start other activities first. nextStarted skips them until the rest
        // screen appears.
        Intent rest = nextStarted(RestActivity.class);
        // Mode 2 is the sleep case and mode 1 is the play-budget case. The default of 0 makes a
        // missing extra fail both checks.
        assertEquals(2, rest.getIntExtra("mode", 0));

        RestActivity screen = Robolectric.buildActivity(RestActivity.class, rest).setup().get();
        // Back alone must not leave the screen. Only the button's question can end it.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.button).performClick();
        UnlockDialog dialog = (UnlockDialog) ShadowDialog.getLatestDialog();
        // The question is read again after each answer, because a wrong answer replaces it.
        int[] q = question(dialog);
        // A wrong answer (no product starts with 0) asks a new question and keeps the screen.
        type(dialog, String.valueOf(q[0] * q[1]).replaceAll("\\d", "0"));
        assertFalse(screen.isFinishing());

        q = question(dialog);
        type(dialog, String.valueOf(q[0] * q[1]));
        assertTrue(screen.isFinishing());
        // A right answer stamps the last sleep check with the current time, within one minute.
        assertTrue(System.currentTimeMillis() - prefs.getLastSleepCheck() < 60_000);
        // The splash goes on where it stopped.
        settle();
        // The paused splash resumes only after the rest screen finishes. It then starts
        // SelectBabyLevelActivity and finishes itself.
        nextStarted(SelectBabyLevelActivity.class);
        assertTrue(splash.isFinishing());

        // Within two hours of the unlock the splash passes on to its identity check.
        Integer status = ExitGuard.run(() -> Robolectric.buildActivity(SplashActivity.class).setup());
        // A fresh splash built right after the unlock ends with the status -1 from ExitGuard and
        // starts no activity.
        assertEquals(Integer.valueOf(-1), status);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void playBudgetUsedUpOpensRestAtTheNextVideoAndUnlockResetsTheTimer() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance(app);
        prefs.setSleepControl(false);
        // The budget is 15 × 60 × 1000 = 900000 ms. The timer is set to exactly that, so the next
        // video finds it used up.
        prefs.setRestDuration(15 * 60 * 1000L);
        PlayTimer.getInstance().accumulatedTime = 15 * 60 * 1000L;

        startPlayer();
        Intent rest = nextStarted(RestActivity.class);
        assertEquals(1, rest.getIntExtra("mode", 0));

        RestActivity screen = Robolectric.buildActivity(RestActivity.class, rest).setup().get();
        screen.findViewById(R.id.button).performClick();
        UnlockDialog dialog = (UnlockDialog) ShadowDialog.getLatestDialog();
        int[] q = question(dialog);
        type(dialog, String.valueOf(q[0] * q[1]));
        assertTrue(screen.isFinishing());
        // Unlocking from the budget screen sets the elapsed play time back to 0.
        assertEquals(0, PlayTimer.getInstance().getElapsedTime());

        // Under the budget the player plays on.
        PlayTimer.getInstance().accumulatedTime = 15 * 60 * 1000L - 60_000;
        startPlayer();
        assertNoneStarted(RestActivity.class);
    }

    /**
     * Builds a one-video list and starts the player through its static start helper. The recorded
     * intent is then used to build the player, so the player's own budget check runs.
     */
    private void startPlayer() throws InterruptedException {
        ArrayList<Video> videos = new ArrayList<>();
        videos.add(new Video(101, "小星星", "", 1, 62f));
        VideoPlayerActivityV5.start(app, videos, 0);
        Intent start = nextStarted(VideoPlayerActivityV5.class);
        Robolectric.buildActivity(VideoPlayerActivityV5.class, start).setup();
        settle();
    }

    /**
     * The regex takes the first two runs of digits separated by non-digits. For example, "7 × 8 =
     * ?" gives {7, 8}. The test fails if the text holds fewer than two numbers.
     */
    private static int[] question(UnlockDialog dialog) {
        Matcher m = Pattern.compile("(\\d+)\\D+(\\d+)").matcher(dialog.question.getText());
        assertTrue(m.find());
        return new int[] {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
    }

    /**
     * Each character indexes the digit buttons as c − '0', so only the characters 0 to 9 may be
     * passed.
     */
    private static void type(UnlockDialog dialog, String digits) {
        for (char c : digits.toCharArray()) {
            dialog.number_array[c - '0'].performClick();
        }
    }

    /**
     * Consumes started activities until one matches the class. It fails with the expected name if
     * the queue runs out first.
     */
    private Intent nextStarted(Class<?> cls) {
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
            assertNotNull("nothing started, expected " + cls.getSimpleName(), next);
        } while (!cls.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /**
     * Drains the whole queue, and the failure message lists every class that was started.
     */
    private void assertNoneStarted(Class<?> cls) {
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertFalse(started.toString(), started.contains(cls.getName()));
    }
}
