package app.common.core.timer;

import android.content.Context;

/**
 * Stops once the limit number of tracks has been played.
 */
public class SongCountSleepTimer extends SleepTimer {

    private long songs;

    @Override
    public void start(Context context, long limit) {
        super.start(context, limit);
        songs = 0;
    }

    @Override
    public void addPlayTime(Context context, long playedMillis) {
        songs++;
    }

    @Override
    public boolean shouldStop(Context context) {
        return songs >= limit;
    }
}
