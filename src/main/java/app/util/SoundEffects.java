/*
 * Keeps one global SoundPool with a fixed set of raw sounds preloaded, mapping each raw resource
 * id to the pool's sound id so callers play by resource id. init must run before play, which
 * otherwise returns silently, and release frees the pool and nulls it until the next init. The
 * pool allows one stream, and play pauses the last stream first. The random helpers pick resource
 * ids from course-complete and praise groups, all of which are preloaded.
 */
package app.util;

import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.lorvevia.ergedd.R;

import app.core.AppContextHolder;

import java.util.Random;

public class SoundEffects {
    public static SoundPool soundPool;
    /**
     * Maps a raw resource id to the id returned by SoundPool.load; it is never cleared, so a later
     * init overwrites entries for the new pool.
     */
    public static SparseIntArray soundIds = new SparseIntArray();
    /**
     * Id of the most recently started stream, used by play, stop and release to halt it.
     */
    public static int streamId;

    public static final int[] readCompleteSounds = new int[]{
            R.raw.course_read_complete_01,
            R.raw.course_read_complete_02,
            R.raw.course_read_complete_03,
    };

    public static final int[] allCompleteSounds = new int[]{
            R.raw.course_all_complete_01,
            R.raw.course_all_complete_02,
            R.raw.course_all_complete_03,
            R.raw.course_all_complete_04,
    };

    public static final int[] praiseSounds = new int[]{
            R.raw.great,
            R.raw.perfect,
            R.raw.wonderful,
            R.raw.amazing,
            R.raw.cool,
    };

    /**
     * Each call makes a new Random, and every entry in the array is equally likely.
     */
    public static int randomAllCompleteSound() {
        Random random = new Random();
        int index = random.nextInt(allCompleteSounds.length);
        return allCompleteSounds[index];
    }

    public static int randomReadCompleteSound() {
        Random random = new Random();
        int index = random.nextInt(readCompleteSounds.length);
        return readCompleteSounds[index];
    }

    public static int randomPraiseSound() {
        Random random = new Random();
        int index = random.nextInt(praiseSounds.length);
        return praiseSounds[index];
    }

    public static SoundPool createSoundPool() {
        SoundPool sp = null;
        try {
            // maxStreams of 1 lets only one effect sound at a time on the music stream.
            sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            // load works asynchronously, so a play right after init may stay silent until that
            // sound has finished loading.
            soundIds.put(R.raw.album_unlock_hint, sp.load(AppContextHolder.getApplication(), R.raw.album_unlock_hint, 1));
            soundIds.put(R.raw.rest, sp.load(AppContextHolder.getApplication(), R.raw.rest, 1));
            soundIds.put(R.raw.sleep, sp.load(AppContextHolder.getApplication(), R.raw.sleep, 1));
            soundIds.put(R.raw.tab_land, sp.load(AppContextHolder.getApplication(), R.raw.tab_land, 1));
            soundIds.put(R.raw.tab_top, sp.load(AppContextHolder.getApplication(), R.raw.tab_top, 1));
            soundIds.put(R.raw.course_read, sp.load(AppContextHolder.getApplication(), R.raw.course_read, 1));
            soundIds.put(R.raw.course_recorder, sp.load(AppContextHolder.getApplication(), R.raw.course_recorder, 1));
            soundIds.put(R.raw.read_star, sp.load(AppContextHolder.getApplication(), R.raw.read_star, 1));
            soundIds.put(R.raw.record_start, sp.load(AppContextHolder.getApplication(), R.raw.record_start, 1));
            soundIds.put(R.raw.record_stop, sp.load(AppContextHolder.getApplication(), R.raw.record_stop, 1));
            soundIds.put(R.raw.follow_up_read_permission, sp.load(AppContextHolder.getApplication(), R.raw.follow_up_read_permission, 1));
            soundIds.put(R.raw.open_vip_warn, sp.load(AppContextHolder.getApplication(), R.raw.open_vip_warn, 1));

            for (int id : readCompleteSounds) {
                soundIds.put(id, sp.load(AppContextHolder.getApplication(), id, 1));
            }

            for (int id : allCompleteSounds) {
                soundIds.put(id, sp.load(AppContextHolder.getApplication(), id, 1));
            }

            for (int id : praiseSounds) {
                soundIds.put(id, sp.load(AppContextHolder.getApplication(), id, 1));
            }

            soundIds.put(R.raw.wrong, sp.load(AppContextHolder.getApplication(), R.raw.wrong, 1));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sp;
    }

    public static void init() {
        soundPool = createSoundPool();
    }
    
    public static void play(int soundId) {
        try {
            if (soundPool == null) {
                return;
            }
            // Pausing the last stream first cuts off any effect still playing.
            soundPool.pause(streamId);
            // SparseIntArray.get returns 0 for a resource that was never loaded.
            Integer id = soundIds.get(soundId);
            if (id != null) {
                // Full volume on both channels, priority 0, no loop and normal rate; the returned
                // stream id is kept for the next pause or stop.
                streamId = soundPool.play(id, 1, 1, 0, 0, 1);
            }
        } catch (Exception e) {

        }
    }

    public static void stop() {
        try {
            if (soundPool == null) {
                return;
            }
            soundPool.pause(streamId);
            soundPool.stop(streamId);
        } catch (Exception e) {

        }
    }

    public static void release() {
        try {
            if (soundPool != null) {
                soundPool.stop(streamId);
                soundPool.release();
                soundPool = null;
            }
        } catch (Exception e) {
            // If stopping throws, the pool is still released and nulled.
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
        }
    }
}
