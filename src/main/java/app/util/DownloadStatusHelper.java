package app.util;

import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.Video;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.PlayInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.download.DownloadTask;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import app.core.AppContextHolder;
import app.event.DownloadEvent;

import de.greenrobot.event.EventBus;

/**
 * Which videos and audios are being downloaded or waiting in the queue (by id, for this process),
 * and the download tasks for them: videos go to the "Movies" cache folder, audios to "Musics".
 * A video task reports its progress as DownloadEvent; once the file is complete it is recorded in
 * the download table and, with its album, in the Video and Album tables the cache list reads.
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
        final DownloadTask task = new DownloadTask(dir, "video_" + model.getId() + ".mp4", url, null);
        task.setOnDownloadListener(new DownloadTask.OnDownloadListener() {
            @Override
            public void downloadProgress(int currentSize, int totalSize) {
                post(currentSize, totalSize);
            }

            @Override
            public void downloadError(int totalSize) {
                removeDownloading(model.getId());
                DownloadEvent event = new DownloadEvent(model.getId(), -1, totalSize, url, url);
                EventBus.getDefault().post(event);
            }

            @Override
            public void downloadStart(int totalSize) {
                markDownloading(model.getId());
                post(task.getDownloadedSize(), totalSize);
            }

            @Override
            public void downloadEnd(int totalSize) {
                saveDownloaded(model, task.getLocalPath());
                markFinished(model.getId());
                post(totalSize, totalSize);
            }

            private void post(long done, long total) {
                EventBus.getDefault().post(new DownloadEvent(model.getId(), done, total, url, url));
            }
        });
        return task;
    }

    /**
     * Records a finished video download: its download row, its Video row pointing at the file and,
     * when the model carries it, its album.
     */
    public static void saveDownloaded(VideoModel model, String localPath) {
        LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
        helper.getDownloadVideosDAO().createOrUpdate(new VideoDownloadInfo(model, localPath, 0));
        if (model.album != null) {
            model.album.saveDb();
        }
        Video video = new Video(model.getId(), model.getName() == null ? "" : model.getName(),
                model.getImage() == null ? "" : model.getImage(), model.getIndex(), model.getDuration());
        video.setAlbumId(model.album != null ? model.album.getId() : model.getAlbumId());
        video.setLocalPath(localPath);
        video.saveDb();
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
