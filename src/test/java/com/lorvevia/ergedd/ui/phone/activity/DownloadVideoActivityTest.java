/*
 * Seeds two downloaded videos of one album by writing small files under the cache's Movies
 * directory and registering them through DownloadStatusHelper. The test then checks that the
 * album-list fragment and the album's video activity read them back. Both screens work on the same
 * ORMLite rows, so the deletion done in the activity changes what the album list shows afterward.
 * In both screens deletion goes through an UnlockDialog, and the confirm helper answers its
 * multiplication question.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.ui.phone.fragment.ProfileDownloadAlbumFragment;
import com.lorvevia.ergedd.view.UnlockDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.DownloadStatusHelper;
import app.util.StorageUtils;

/**
 * The older download screens: the album list of downloads and an album's downloaded videos, read from the
 * ORMLite tables the downloads write; deleting in edit mode removes the files and the rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadVideoActivityTest {

    @Test
    public void listsDownloadedAlbumsAndVideosAndDeletesTheSelectedInEditMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Album album = new Album();
        album.setId(1);
        album.setName("小星星");
        File[] files = new File[2];
        for (int i = 0; i < 2; i++) {
            // Ids 101 and 102, both pointing at album 1, so the album list shows them as a single
            // album row.
            VideoModel model = new VideoModel(101 + i, "小星星" + i, "", 62f);
            model.album = album;
            files[i] = new File(StorageUtils.getCacheDir(app, "Movies"), "video_" + (101 + i) + ".mp4");
            // Three bytes are enough; the file only has to exist so that the deletion checks can
            // see it removed.
            Files.write(files[i].toPath(), new byte[] {1, 2, 3});
            DownloadStatusHelper.saveDownloaded(model, files[i].getPath());
        }

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProfileDownloadAlbumFragment albums = new ProfileDownloadAlbumFragment();
        // commitNow attaches the fragment synchronously, so its view exists before settle waits
        // for the database load.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, albums).commitNow();
        settle();
        RecyclerView albumList = albums.mRvDownloadList;
        assertEquals(1, albumList.getAdapter().getItemCount());
        // RecyclerView creates child views only once it is laid out, so layOut must come before
        // getChildAt.
        TestApp.layOut(albumList);
        TextView count = albumList.getChildAt(0).findViewById(R.id.tv_item_category_list_counts);
        // The album row's count reflects both saved videos.
        assertEquals("共2首", count.getText().toString());

        albumList.getChildAt(0).performClick();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadVideoActivity.class.getName(), start.getComponent().getClassName());
        ActivityController<DownloadVideoActivity> controller = Robolectric.buildActivity(DownloadVideoActivity.class, start).setup();
        DownloadVideoActivity screen = controller.get();
        settle();
        RecyclerView videos = screen.mRvDownloadList;
        assertEquals(2, videos.getAdapter().getItemCount());

        // Edit mode: pick one video and confirm the parent check; its file and rows go, the other stays.
        screen.cleanCacheText.performClick();
        // cleanCacheText switches to edit mode; settle lets the adapter redraw before the rows are
        // laid out again.
        settle();
        TestApp.layOut(videos);
        // In edit mode a row click selects the video, so the delete label now counts one.
        videos.getChildAt(0).performClick();
        settle();
        assertEquals("删除(1)", screen.mDeleteText.getText().toString());
        screen.mDeleteText.performClick();
        confirm((UnlockDialog) ShadowDialog.getLatestDialog());
        settle();
        assertEquals(1, videos.getAdapter().getItemCount());
        // The test does not fix which video was row 0, so it only requires one file to be gone and
        // derives the deleted id from the survivor: if file 0 still exists, video 102 was the one
        // removed.
        assertFalse(files[0].exists() && files[1].exists());
        int gone = files[0].exists() ? 102 : 101;
        assertNull(LocalDatabaseHelper.getHelper().getVideosDao().queryForId(gone));
        assertNull(LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(gone));
        // Deleting one of two videos leaves the screen open.
        assertFalse(screen.isFinishing());

        // Ends the activity's lifecycle before the album fragment, still attached to its own host,
        // is driven again.
        controller.pause().stop().destroy();

        // The album list's edit mode deletes the whole album: its last video's file and rows, then the album row.
        albums.cleanCacheText.performClick();
        settle();
        TestApp.layOut(albumList);
        // Selecting the only album row marks the whole album, including its remaining video, for
        // deletion.
        albumList.getChildAt(0).performClick();
        albums.mDeleteText.performClick();
        confirm((UnlockDialog) ShadowDialog.getLatestDialog());
        settle();
        assertEquals(0, albumList.getAdapter().getItemCount());
        // Both files are now gone: one from the first deletion and the other along with the album.
        assertFalse(files[0].exists() || files[1].exists());
        assertNull(LocalDatabaseHelper.getHelper().getAlbumsDao().queryForId(1));
        assertEquals(0, LocalDatabaseHelper.getHelper().getVideosDao().queryForAll().size());
        assertEquals(0, LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForAll().size());
    }

    /**
     * Answers the dialog's arithmetic question by taking its first two numbers from the question
     * text, multiplying them and tapping the product's digits in order; a question holding 7 and 8
     * gives 56, so keys 5 then 6 are pressed.
     */
    private static void confirm(UnlockDialog dialog) {
        Matcher m = Pattern.compile("(\\d+)\\D+(\\d+)").matcher(dialog.question.getText());
        assertTrue(m.find());
        // c - '0' turns each digit character into its value, which indexes number_array.
        for (char c : String.valueOf(Integer.parseInt(m.group(1)) * Integer.parseInt(m.group(2))).toCharArray()) {
            dialog.number_array[c - '0'].performClick();
        }
    }
}
