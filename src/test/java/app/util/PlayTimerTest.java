/*
 * Checks PlayTimer's play-time counting. With no rest duration set, resume counts nothing. Once a
 * rest duration is stored, time between resume and pause adds up. It stays fixed while paused and
 * through a second pause, and reset brings it back to 0.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppContextHolder;
import app.core.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class PlayTimerTest {

    @Before
    public void setUp() {
        // The singletons are nulled, so each run rebuilds them over this test's application and
        // fresh preferences.
        AppContextHolder.setApplication(RuntimeEnvironment.getApplication());
        AppPrefs.instance = null;
        PlayTimer.instance = null;
    }

    @Test
    public void countsPlayTimeOnlyWhenARestDurationIsSet() throws Exception {
        PlayTimer timer = PlayTimer.getInstance();
        timer.resume();
        Thread.sleep(20);
        assertEquals(0, timer.getElapsedTime());

        // 30 minutes, that is 1,800,000 ms.
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setRestDuration(30 * 60 * 1000);
        timer.resume();
        Thread.sleep(20);
        timer.pause();
        long played = timer.getElapsedTime();
        // sleep only sets a lower bound, so the check is at least 20 ms rather than an exact
        // figure.
        assertTrue(played >= 20);
        Thread.sleep(20);
        assertEquals(played, timer.getElapsedTime());
        // a second pause adds nothing
        timer.pause();
        assertEquals(played, timer.getElapsedTime());

        timer.reset();
        assertEquals(0, timer.getElapsedTime());
    }
}
