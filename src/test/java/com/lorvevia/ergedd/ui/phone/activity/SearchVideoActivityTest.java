package com.lorvevia.ergedd.ui.phone.activity;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.video.VideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.core.AppPrefs;

/** The older search screen (route /home/searchVideo): hot albums, then albums and videos for a word. */
@RunWith(RobolectricTestRunner.class)
public class SearchVideoActivityTest {

    private static SearchVideoActivity open() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // As the games lobby and the video tab open it.
        SearchVideoActivity.launch(app);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchVideoActivity.class.getName(), start.getComponent().getClassName());
        SearchVideoActivity search = Robolectric.buildActivity(SearchVideoActivity.class, start).setup().get();
        settle();
        return search;
    }

    @Test
    public void wordListsMatchingAlbumsAndVideos() throws Exception {
        SearchVideoActivity search = open();
        // The hot albums, by rank.
        List<Integer> hot = new ArrayList<>();
        for (Album a : search.hotVideoAdapter.albums) {
            hot.add(a.getId());
        }
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 61, 62, 63, 64, 65), hot);

        search.searchInput.setText("小");
        assertEquals("搜索", search.actionButton.getText().toString());
        search.actionButton.performClick();
        settle();
        List<Integer> albums = new ArrayList<>();
        for (Album a : search.searchAdapter.albums) {
            albums.add(a.getId());
        }
        List<String> videos = new ArrayList<>();
        for (VideoModel v : search.searchAdapter.videoModels) {
            videos.add(v.getName());
        }
        assertEquals(List.of(1, 3), albums);
        assertEquals(List.of("小星星", "小星星（慢速版）", "小熊过河（上）", "小熊过河（下）"), videos);
        assertEquals(View.VISIBLE, search.searchList.getVisibility());
        assertEquals(View.GONE, search.defaultList.getVisibility());
        assertEquals("小--", AppPrefs.getInstance(search).getLocalSearchHistory());
        // Header rows: 专辑, 2 albums, 视频, 4 videos.
        assertEquals(8, search.searchAdapter.getItemCount());
        search.searchList.measure(0, 0);
        search.searchList.layout(0, 0, 1080, 4000);
        assertEquals("视频", ((TextView) search.searchList.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.title)).getText().toString());

        // Back leaves the results for the hot list, with the word in the history.
        search.onBackPressed();
        assertTrue(!search.isFinishing());
        assertEquals(View.VISIBLE, search.defaultList.getVisibility());
        assertEquals(View.GONE, search.searchList.getVisibility());
        assertEquals(List.of("小"), List.of(search.historyKeywords));
    }

    @Test
    public void emptyOrSpecialQuerySendsNothingAndCancelCloses() throws Exception {
        SearchVideoActivity search = open();
        // The keyboard's search key with nothing typed: no request, nothing saved.
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // A "%" is refused with a hint before anything is saved or sent.
        search.searchInput.setText("小%");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(search.getString(R.string.please_do_not_input_special_character), LoginTest.lastToast());
        assertEquals(0, search.searchAdapter.getItemCount());
        assertNull(AppPrefs.getInstance(search).getLocalSearchHistory());
        assertEquals(View.GONE, search.searchList.getVisibility());
        // With the field emptied, the button is "cancel" and closes the screen.
        search.searchInput.setText("");
        assertEquals("取消", search.actionButton.getText().toString());
        search.actionButton.performClick();
        assertTrue(search.isFinishing());
    }
}
