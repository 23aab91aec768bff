package app.common.core.timer;

import android.content.Context;

/**
 * Stops audio playback after a limit: started with the limit, told after each track how much was
 * played, and asked whether playback should stop now.
 */
public abstract class SleepTimer {

    protected long limit;

    public void start(Context context, long limit) {
        this.limit = limit;
    }

    /**
     * Called once per finished or switched track with the time it played (0 when the caller only
     * counts tracks).
     */
    public abstract void addPlayTime(Context context, long playedMillis);

    public abstract boolean shouldStop(Context context);
}
