/*
 * A lazily created, process-wide timer of play time that counts only between resume and pause, and
 * only while a nonzero rest duration is configured.
 */
package app.util;

import app.core.AppContextHolder;
import app.core.AppPrefs;

public class PlayTimer {
    public static PlayTimer instance;
    public long startTime = 0;
    public long accumulatedTime;
    public boolean paused = true;

    public static PlayTimer getInstance() {
        if (instance == null) {
            instance = new PlayTimer();
        }
        return instance;
    }

    public void pause() {
        // With a rest duration of 0, both pause and resume return early, so no time is tracked.
        if (AppPrefs.getInstance(AppContextHolder.getApplication()).getRestDuration() == 0) {
            return;
        }
        
        boolean wasPaused = paused;
        paused = true;
        // Only a running interval is added, so repeated pause calls don't count the same time
        // twice.
        if (!wasPaused && startTime > 0) {
            accumulatedTime += (System.currentTimeMillis() - startTime);
        }
    }

    public void resume() {
        if (AppPrefs.getInstance(AppContextHolder.getApplication()).getRestDuration() == 0) {
            return;
        }
        
        startTime = System.currentTimeMillis();
        paused = false;
    }

    public long getElapsedTime() {
        if (paused || startTime == 0) {
            return accumulatedTime;
        }
        return accumulatedTime + (System.currentTimeMillis() - startTime);
    }

    /**
     * Zeroing startTime means a running timer adds no more time until the next resume, since both
     * getElapsedTime and pause skip a zero start.
     */
    public void reset() {
        startTime = 0;
        accumulatedTime = 0;
    }
}
