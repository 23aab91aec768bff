/*
 * Deletes downloaded albums in the background. For each album it removes the video rows, the video
 * files on disk, and each video's subtitle files and rows, and finally the album row. The work
 * runs on a new thread once subscribed. A single empty-string item then moves to the main thread,
 * where the observer posts an AlbumCacheDeletedEvent on the default EventBus so listeners can
 * refresh.
 */
package app.util;

import android.text.TextUtils;

import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.Subtitle;
import com.lorvevia.ergedd.data.Video;

import de.greenrobot.event.EventBus;

import app.event.AlbumCacheDeletedEvent;


import app.color.util.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

/**
 * 专辑的删除
 */
public class AlbumDeleter {

    /**
     * The class lock is held only while the chain is built and subscribed; the deletions run
     * afterwards on their own thread, so the method returns before any row or file is gone.
     */
    public static synchronized void deleteAlbums(final List<Album> albums) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(@NonNull ObservableEmitter<String> emitter)
                    throws Exception {
                try {
                    // An exception stops all remaining albums. An album with no videos has only
                    // its album row deleted.
                    for (Album album : albums) {
                        List<Video> videos = album.getVideos();
                        if (CollectionUtils.isEmpty(videos)) {
                            LocalDatabaseHelper.getHelper().getAlbumsDao().delete(album);
                            continue;
                        }
                        for (Video video : videos) {
                            LocalDatabaseHelper.getHelper().getVideosDao().delete(video);
                            // Videos without a saved path have only their row removed; a missing
                            // file is skipped, and the result of delete is not checked.
                            if (video.getLocalPath() != null && !video.getLocalPath().isEmpty()) {
                                File localVideo = new File(video.getLocalPath());
                                if (localVideo.exists()) {
                                    localVideo.delete();
                                }
                            }
                            // Subtitles are found by the videoId column; their files are removed
                            // first and then their rows in one batch delete.
                            List<Subtitle> subtitles =
                                    LocalDatabaseHelper.getHelper().getSubTitleDAO().queryBuilder()
                                            .where().eq("videoId", video.getId()).query();
                            for (Subtitle subtitle : subtitles) {
                                AlbumDeleter.deleteLocalFile(subtitle.getLocalPath());
                            }
                            LocalDatabaseHelper.getHelper().getSubTitleDAO().delete(subtitles);
                        }
                        LocalDatabaseHelper.getHelper().getAlbumsDao().delete(album);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached after the catch too, so the completion event is posted even when
                // deletion stopped early.
                emitter.onNext("");
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver<String>() {
                    @Override public void onNext(String s) {
                        EventBus.getDefault().post(new AlbumCacheDeletedEvent());
                    }
                });
    }

    /**
     * Ignores null or empty paths and hands any other path to CacheUtil.deleteFile.
     */
    public static synchronized void deleteLocalFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            CacheUtil.deleteFile(path);
        }
    }

}
