package app.util;

import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.video.PlayInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.download.DownloadTask;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import app.core.AppContextHolder;

/**
 * Which videos and audios are being downloaded or waiting in the queue (by id, for this process),
 * and the download tasks for them: videos go to the "Movies" cache folder, audios to "Musics".
 */
public class DownloadStatusHelper {

    private static final Set<Integer> downloading = new HashSet<>();
    private static final Set<Integer> queued = new HashSet<>();

    public static synchronized boolean isDownloading(int id) {
        return downloading.contains(id);
    }

    public static synchronized void markDownloading(int id) {
        downloading.add(id);
    }

    public static synchronized void removeDownloading(int id) {
        downloading.remove(id);
        queued.remove(id);
    }

    public static synchronized void markFinished(int id) {
        removeDownloading(id);
    }

    public static synchronized boolean isInQueue(int id) {
        return queued.contains(id);
    }

    public static synchronized void addToQueue(int id) {
        queued.add(id);
    }

    public static DownloadTask createTask(VideoModel model) {
        return model == null ? null : createTask(model, model.getDownloadUrl());
    }

    /**
     * Null when there is no URL to download from.
     */
    public static DownloadTask createTask(VideoModel model, String url) {
        if (model == null || TextUtils.isEmpty(url)) {
            return null;
        }
        String dir = StorageUtils.getCacheDir(AppContextHolder.getApplication(), "Movies");
        return new DownloadTask(dir, "video_" + model.getId() + ".mp4", url, null);
    }

    public static DownloadTask createTaskFromPlayInfo(VideoModel model, PlayInfo playInfo) {
        if (playInfo == null || playInfo.getSections() == null || playInfo.getSections().length == 0) {
            return null;
        }
        return createTask(model, playInfo.getSections()[0].getUrl());
    }

    public static DownloadTask createTask(AudioModel model) {
        if (model == null || TextUtils.isEmpty(model.getResource())) {
            return null;
        }
        String dir = StorageUtils.getCacheDir(AppContextHolder.getApplication(), "Musics");
        return new DownloadTask(dir, "audio_" + model.getId() + ".mp3", model.getResource(), null);
    }
}
