/*
 * Deletes downloaded videos by id through the local database helper. It removes the file and the
 * Video row when that row exists, then the download row.
 */
package lib.shared.core.util;

import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.Video;
import com.lorvevia.ergedd.data.video.VideoModel;

import app.util.CacheUtil;

import java.util.List;

/**
 * Removes downloaded videos: the file, the Video row that points at it and the download row.
 */
public class VideoDeleteHelper {

    public static void deleteVideos(List<VideoModel> videos) {
        for (VideoModel video : videos) {
            deleteVideo(video.getId());
        }
    }

    public static void deleteVideo(int id) {
        LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
        Video video = helper.getVideosDao().queryForId(id);
        if (video != null) {
            CacheUtil.deleteFile(video.getLocalPath());
            helper.getVideosDao().deleteById(id);
        }
        // Runs even when no Video row was found, so a download record without a Video entry is
        // still removed.
        helper.getDownloadVideosDAO().deleteById(id);
    }
}
