/*
 * Frees storage when the space reported for the Movies directory is at or below the threshold.
 * clearCacheIfLow answers at once and hands any cleanup to a worker. The worker first deletes the
 * video-cache directory. If space is still short, it deletes stored videos one at a time, both the
 * file and the database row, and measures the space again after each one.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.Video;

import app.core.AppContextHolder;

import java.io.File;
import java.util.List;

public class CacheCleaner {
    /**
     * 52428800 is 50 × 1024 × 1024, and every space check in this class compares against this
     * value.
     */
    private static final long CACHE_SIZE_THRESHOLD = 52428800L;

    /**
     * Returns true only when space is already above the threshold; false means a cleanup was
     * scheduled, not that it has finished.
     */
    public static boolean clearCacheIfLow(Context context) {
        if (StorageUtils.getAvailableSpace(context, Environment.DIRECTORY_MOVIES) > CACHE_SIZE_THRESHOLD) {
            return true;
        }
        ThreadUtils2.runOnWorker(() -> {
            try {
                if (StorageUtils.getAvailableSpace(context, Environment.DIRECTORY_MOVIES) <= CACHE_SIZE_THRESHOLD) {
                    File cacheDir = new File(StorageUtils.getCacheDir(AppContextHolder.getApplication(), "video-cache"));
                    CacheUtil.deleteFile(cacheDir);
                }

                long availableSpace = StorageUtils.getAvailableSpace(context, Environment.DIRECTORY_MOVIES);
                if (availableSpace > CACHE_SIZE_THRESHOLD) {
                    return;
                }

                // Ascending update_at, so the least recently updated videos are deleted first.
                List<Video> videos = LocalDatabaseHelper.getHelper().getVideosDao()
                        .queryBuilder().orderBy("update_at", true).query();

                while (videos != null && videos.size() > 0 && availableSpace <= CACHE_SIZE_THRESHOLD) {
                    Video firstVideo = videos.get(0);
                    videos.remove(0);

                    try {
                        // A null local path makes new File throw NullPointerException, which is
                        // caught, so that video's row stays; it is already off the list, so the
                        // loop still ends.
                        File videoFile = new File(firstVideo.getLocalPath());
                        videoFile.delete();

                        LocalDatabaseHelper.getHelper().getVideosDao().delete(firstVideo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    availableSpace = StorageUtils.getAvailableSpace(context, Environment.DIRECTORY_MOVIES);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return false;
    }
}
