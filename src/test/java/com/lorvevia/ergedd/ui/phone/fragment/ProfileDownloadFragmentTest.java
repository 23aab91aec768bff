/*
 * Two tests host ProfileDownloadFragment in a bare activity through show. show picks the video or
 * the audio tab with the "PARAMS_AUDIO_OR_VIDEO" argument, commits the fragment at once and calls
 * settle before returning. The video test writes a downloaded file and its record after the first
 * load, then pauses and resumes the host so the fragment reloads. The audio test seeds a finished
 * download before show, clicks its row to start LrcActivity, and then drives edit mode with
 * EventBus ActionEvents, which take effect only once the fragment is marked user-visible.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.ui.phone.activity.LrcActivity;
import com.lorvevia.ergedd.ui.phone.adapter.AudioInListAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import app.event.ActionEvent;
import app.util.DownloadStatusHelper;
import app.util.StorageUtils;
import de.greenrobot.event.EventBus;

/**
 * The older Profile download tab, hosted in a plain activity as nothing in the app shows it: the video tab
 * recommends the server's newest videos while nothing is downloaded and lists the downloads once there are some;
 * the audio tab plays a downloaded track from its own list and deletes the selected tracks on the edit commands.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileDownloadFragmentTest {

    /**
     * Provides the cache directories and the shadow application whose queue of started activities
     * the audio test reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<FragmentActivity> host;

    @After
    public void tearDown() {
        // Pausing, stopping and destroying the host ends each test's fragment, so it cannot still
        // be registered for the events posted in the next test.
        if (host != null) host.pause().stop().destroy();
    }

    private ProfileDownloadFragment show(String mediaType) throws InterruptedException {
        ProfileDownloadFragment fragment = new ProfileDownloadFragment();
        Bundle args = new Bundle();
        // "TAG_VIDEO" or "TAG_AUDIO" decides which list the fragment loads and which adapter type
        // it uses.
        args.putString("PARAMS_AUDIO_OR_VIDEO", mediaType);
        fragment.setArguments(args);
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // settle after the commit lets the fragment's first load finish before the caller asserts
        // on the adapter.
        settle();
        return fragment;
    }

    @Test
    public void videoTabRecommendsTheNewestUntilSomethingIsDownloaded() throws Exception {
        ProfileDownloadFragment fragment = show("TAG_VIDEO");
        // With no downloads yet the list shows five recommended videos, with id 501 first.
        assertEquals(5, fragment.adapter.getItemCount());
        assertEquals(501, ((HomeItem) fragment.adapter.getItems().get(0)).getVideo().getId());
        assertEquals(View.VISIBLE, fragment.recommendHintView.getVisibility());

        // Three bytes in the "Movies" cache directory are enough for the download to exist on
        // disk; the record saved next points at this path.
        File file = new File(StorageUtils.getCacheDir(app, "Movies"), "video_101.mp4");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        DownloadStatusHelper.saveDownloaded(new VideoModel(101, "小星星", "", 62f), file.getPath());
        // Pausing and resuming re-enters the fragment without rebuilding its view, and the test
        // expects this to reload the list and show the one download instead of the
        // recommendations.
        host.pause().resume();
        settle();
        assertEquals(1, fragment.adapter.getItemCount());
        assertEquals(101, ((VideoModel) fragment.adapter.getItems().get(0)).getId());
        assertEquals(View.GONE, fragment.recommendHintView.getVisibility());
    }

    @Test
    public void audioTabPlaysADownloadedTrackAndDeletesTheSelected() throws Exception {
        // The file and the database row are created before show, so the fragment's first load
        // already finds the finished track.
        File file = new File(StorageUtils.getCacheDir(app, "Music"), "audio_7.mp3");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        // Id 7 is the key that queryForId(7) looks up again at the end.
        AudioDownloadInfo info = AudioDownloadInfo.createAudioDownloadInfo(new AudioModel(7, "两只老虎", "media:/audio/7.wav", 60, 0));
        info.setAudio_local_path(file.getPath());
        info.setIs_finished(true);
        LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().create(info);

        ProfileDownloadFragment fragment = show("TAG_AUDIO");
        AudioInListAdapter adapter = (AudioInListAdapter) fragment.adapter;
        assertEquals(1, adapter.getItemCount());
        // Without a layout pass the list has no child views, and getChildAt(0) would return null.
        TestApp.layOut(fragment.downloadListView);
        fragment.downloadListView.getChildAt(0).performClick();
        settle();
        assertEquals(LrcActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The clicked row 0 becomes the adapter's playing position.
        assertEquals(0, adapter.getPlayingPosition());

        // The edit commands reach only the tab the pager shows.
        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_ENTER_EDIT", -1, "AUDIO"));
        assertFalse(adapter.isEditMode());
        // setUserVisibleHint(true) stands in for the pager showing this tab; the same event that
        // was ignored above now turns edit mode on.
        fragment.setUserVisibleHint(true);
        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_ENTER_EDIT", -1, "AUDIO"));
        assertTrue(adapter.isEditMode());
        // Selecting all before confirming is what puts the single track into the delete; the
        // confirm then removes the row, the file and the row keyed 7.
        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_ALL_SELECTED", -1, "AUDIO"));
        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_CONFIRM", -1, "AUDIO"));
        assertEquals(0, adapter.getItemCount());
        assertFalse(file.exists());
        assertNull(LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(7));
    }
}
