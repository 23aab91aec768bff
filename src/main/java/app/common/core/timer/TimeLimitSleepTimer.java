package app.common.core.timer;

import android.content.Context;

/**
 * Stops once the played time adds up to the limit (milliseconds).
 */
public class TimeLimitSleepTimer extends SleepTimer {

    private long played;

    @Override
    public void start(Context context, long limit) {
        super.start(context, limit);
        played = 0;
    }

    @Override
    public void addPlayTime(Context context, long playedMillis) {
        played += Math.max(0, playedMillis);
    }

    @Override
    public boolean shouldStop(Context context) {
        return played >= limit;
    }
}
