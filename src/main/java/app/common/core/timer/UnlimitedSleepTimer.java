/*
 * Ignores every reported track, and shouldStop is always false, so this timer never ends playback
 * itself.
 */
package app.common.core.timer;

import android.content.Context;

/**
 * Never stops playback.
 */
public class UnlimitedSleepTimer extends SleepTimer {

    @Override
    public void addPlayTime(Context context, long playedMillis) {
    }

    @Override
    public boolean shouldStop(Context context) {
        return false;
    }
}
