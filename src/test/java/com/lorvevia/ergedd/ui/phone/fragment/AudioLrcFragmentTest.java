/*
 * Checks which lyric line AudioLrcFragment highlights for a playback time. The fragment is added
 * to a LrcActivity, and the test moves the time with seekLrc and reads the LrcView adapter's
 * highLight index. A touch down freezes following. After touch up the main looper is advanced past
 * the two-second delay before following is checked again. A last one-line lyric checks the -1
 * result.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorvevia.ergedd.ui.phone.activity.LrcActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.core.base.widget.lrc.LrcParser;

/**
 * The lyric page of the older audio player: AudioLrcFragment's LrcView highlights the line whose time has come,
 * stops following while a finger is on the lyric and follows again two seconds after it lifts.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioLrcFragmentTest {

    @Test
    public void highlightsTheLineOfTheTimeExceptWhileTouched() {
        ActivityController<LrcActivity> host = Robolectric.buildActivity(LrcActivity.class).setup();
        AudioLrcFragment fragment = AudioLrcFragment.newInstance();
        // The three lines start at 1000, 2500 and 4000 ms.
        fragment.setLrc(new LrcParser().parse("[00:01.00]一闪一闪\n[00:02.50]亮晶晶\n[00:04.00]满天都是"));
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling the main looper runs any work the fragment posted while attaching, before its
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, fragment.emptyHintView.getVisibility());
        assertEquals(3, fragment.lrcView.adapter.getCount());

        // 3000 ms lies between 2500 and 4000, so index 1 is highlighted.
        fragment.seekLrc(3000);
        assertEquals(1, fragment.lrcView.adapter.highLight);
        // 500 ms comes before the first line at 1000 ms, yet index 0 stays highlighted.
        fragment.seekLrc(500);
        assertEquals("before the first line, the first", 0, fragment.lrcView.adapter.highLight);

        long now = SystemClock.uptimeMillis();
        fragment.lrcView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // While the finger is down, this seek to 3000 leaves the index at the 0 set by the
        // previous seek.
        fragment.seekLrc(3000);
        assertEquals("a finger on the lyric holds it", 0, fragment.lrcView.adapter.highLight);
        fragment.lrcView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // 2100 ms passes the two-second hold with 100 ms to spare, so following has resumed before
        // the next seek.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        fragment.seekLrc(3000);
        assertEquals(1, fragment.lrcView.adapter.highLight);

        // a lyric without time tags stays still
        fragment.setLrc(new LrcParser().parse("[00:00.00]只有一行"));
        // After setLrc replaces the lyric, a seek to 3000 gives -1 for this one-line lyric.
        fragment.seekLrc(3000);
        assertEquals(-1, fragment.lrcView.adapter.highLight);
        // Destroying the host ends the activity, so its looper work does not carry into other
        // tests.
        host.pause().stop().destroy();
    }
}
