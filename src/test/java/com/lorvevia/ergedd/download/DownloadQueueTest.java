/*
 * Two tests drive the download queue against the local test server (TestApp.server). The first
 * fetches play info through the API and queues a task made from it. It waits for the queue to
 * empty, then checks the file, the database rows and the profile tab's album list. The second
 * queues two hand-made tasks carrying MD5 values and switches the reported Wi-Fi state through
 * wifi() to show when the queue starts. It then checks which file remains and the order in which
 * the listeners reported. Both tests wait with TestApp.waitFor and settle, which idle the main
 * looper while real time passes.
 */
package com.lorvevia.ergedd.download;

import static com.lorvevia.ergedd.TestApp.settle;
import static com.lorvevia.ergedd.TestApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.brironix.ergedd.api.Api;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.Video;
import com.lorvevia.ergedd.data.video.PlayInfo;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import app.util.DownloadStatusHelper;
import app.util.StorageUtils;

/** DownloadQueue and DownloadTask download from the stand-in server into the cache, checked by MD5. */
@RunWith(RobolectricTestRunner.class)
public class DownloadQueueTest {

    private static final byte[] VIDEO_BYTES = read("stubs/server/data/media/video.mp4");

    private static byte[] read(String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (Exception e) {
            // A read failure becomes an AssertionError during class initialisation, which fails
            // every test in this class.
            throw new AssertionError(e);
        }
    }

    private static void wifi(boolean connected) {
        // The shadow ConnectivityManager keeps network info per network type. This call replaces
        // only the Wi-Fi entry, so the app's checks see Wi-Fi as connected or disconnected.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void queuedVideoLandsInMoviesIsRecordedAndListedInProfileCache() throws Exception {
        wifi(true);
        // The stream of video 101 as the video lists ask for it (GET v1/videos/101/play_info).
        PlayInfo playInfo = Api.getVideoServiceStatic().getPlayInfo(101, null).execute().body().getData();
        VideoModel model = new VideoModel(101, "小星星", "", 62f);
        Album album = new Album();
        album.setId(1);
        album.setName("小星星");
        model.album = album;
        DownloadTask task = DownloadStatusHelper.createTaskFromPlayInfo(model, playInfo);
        DownloadQueue queue = DownloadQueue.getInstance();
        assertTrue(queue.add(task));
        // The same file is not queued twice while the first is waiting.
        assertFalse(queue.add(DownloadStatusHelper.createTask(model, playInfo.getSections()[0].getUrl())));
        // isDownloading is keyed by the download URL and already holds while the task is only
        // waiting.
        assertTrue(queue.isDownloading(task.getDownloadUrl()));

        // waitFor gives up after about 10 s without failing, so the next assertion is the one that
        // reports a queue that never emptied.
        waitFor(queue::isEmpty);
        assertTrue(queue.isEmpty());
        File file = new File(task.getLocalPath());
        // The paths are compared as strings: the file's parent must equal the cache folder path
        // for "Movies" exactly.
        assertEquals(StorageUtils.getCacheDir(RuntimeEnvironment.getApplication(), "Movies"), file.getParent());
        assertArrayEquals(VIDEO_BYTES, Files.readAllBytes(file.toPath()));
        // Completion leaves two rows keyed by video id 101: the download record, both finished and
        // present, and the video row, whose album id 1 comes from model.album.
        VideoDownloadInfo info = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(101);
        assertTrue(info.is_finished() && info.isExist());
        Video video = LocalDatabaseHelper.getHelper().getVideosDao().queryForId(101);
        assertEquals(file.getPath(), video.getLocalPath());
        assertEquals(1, video.getAlbumId());
        assertFalse(DownloadStatusHelper.isDownloading(101));

        // The profile tab's cache list shows the album and its cached video.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        activity.findViewById(R.id.btn_phone_main_profile).performClick();
        settle();
        RecyclerView albums = activity.profileFragment.getView().findViewById(R.id.rv_album);
        assertEquals(1, albums.getAdapter().getItemCount());
        assertNotNull(LocalDatabaseHelper.getHelper().getAlbumsDao().queryForId(1));
    }

    @Test
    public void mobileDataWaitsForForceOrWifiAndAFileIsKeptOnlyWhenItsMd5Matches() throws Exception {
        // Wi-Fi is reported as disconnected, and after settle the queue has no current task even
        // though two tasks were added.
        wifi(false);
        String url = com.lorvevia.ergedd.TestApp.server.baseUrl() + "/media/video/102.mp4";
        String dir = StorageUtils.getCacheDir(RuntimeEnvironment.getApplication(), "Games_CACHE");
        // The expected MD5 is written as 32 lowercase hex digits. BigInteger with signum 1 reads
        // the digest as unsigned, and %032x restores any leading zeros that the number would drop.
        String right = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(VIDEO_BYTES)));
        List<String> ends = new ArrayList<>();

        // The two tasks use different URLs (102 and 103), so the queue does not refuse the second
        // as a repeat. The wrong task's MD5 has 32 digits but does not match. The good task gets
        // the right digest in upper case.
        DownloadTask wrong = task(dir, "wrong.mp4", url, "0123456789abcdef0123456789abcdef", ends);
        DownloadTask good = task(dir, "good.mp4", url.replace("102", "103"), right.toUpperCase(), ends);
        DownloadQueue queue = DownloadQueue.getInstance("md5");
        // Mobile data with the Wi-Fi-only setting: nothing starts until forced, and forcing starts one task.
        assertTrue(queue.add(wrong));
        assertTrue(queue.add(good));
        settle();
        assertEquals(null, queue.getCurrentTask());
        // With force set, resumeDownload(false) runs a single task. Afterwards one task is still
        // waiting and none is current, so the force does not carry on to the next task.
        queue.setForceDownload(true);
        queue.resumeDownload(false);
        waitFor(() -> queue.getDownloadQueue().size() == 1);
        settle();
        assertEquals(1, queue.getDownloadQueue().size());
        assertEquals(null, queue.getCurrentTask());
        // On Wi-Fi the rest runs.
        wifi(true);
        // Once Wi-Fi is reported as connected, resumeDownload(true) drains the rest of the queue.
        queue.resumeDownload(true);
        waitFor(queue::isEmpty);

        // A wrong MD5: the file is deleted and the download reported as failed.
        assertFalse(new File(wrong.getLocalPath()).exists());
        // The check ignores case.
        assertArrayEquals(VIDEO_BYTES, Files.readAllBytes(Paths.get(good.getLocalPath())));
        // ends records the listener calls in the order they came. The first task added, the wrong
        // one, ran first under force and reported an error; the good one reported its end.
        assertEquals(List.of("wrong.mp4 failed", "good.mp4"), ends);
    }


    /**
     * Builds a task saving into dir under name. Its listener records only how the task ends: the
     * bare name on success, or the name plus " failed" on error. Progress and start calls are
     * ignored.
     */
    private static DownloadTask task(String dir, String name, String url, String md5, List<String> ends) {
        DownloadTask task = new DownloadTask(dir, name, url, md5);
        task.setOnDownloadListener(new DownloadTask.OnDownloadListener() {
            @Override
            public void downloadProgress(int currentSize, int totalSize) {
            }

            @Override
            public void downloadError(int totalSize) {
                ends.add(name + " failed");
            }

            @Override
            public void downloadStart(int totalSize) {
            }

            @Override
            public void downloadEnd(int totalSize) {
                ends.add(name);
            }
        });
        return task;
    }
}
