/*
 * Four Robolectric tests each host one page of the older video tab in a bare FragmentActivity and
 * check its adapters and views. Each test calls show, waits with waitFor until the page's data has
 * reached its adapter, then asserts counts, row types and visibility. show stores the activity
 * controller in host so that tearDown can end the activity after every test. Three pages get
 * playlist id 5 through the "PARMS_PLAYLIST_ID" argument, and the category page gets no arguments.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import static com.lorvevia.ergedd.TestApp.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AiVideoModel;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.ui.phone.adapter.SpellAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the older video tab with the stand-in server's data: a song playlist (banner slides, then its
 * albums) and the video categories, whose videos form one list grouped by category (an empty category takes no
 * place, the first video of each group carries the category picture, the last one ends the group).
 */
@RunWith(RobolectricTestRunner.class)
public class OldVideoTabTest {

    /**
     * Set by show and read by tearDown. It stays null if a test stops before show assigns it,
     * which is why tearDown checks it.
     */
    private ActivityController<FragmentActivity> host;

    @After
    public void tearDown() {
        if (host != null) {
            // The calls follow the lifecycle order, so the hosted fragment is torn down together
            // with the activity before the next test builds a new one.
            host.pause().stop().destroy();
        }
    }

    private void show(Fragment fragment) {
        // setup() takes the activity through create, start and resume, so the fragment added next
        // reaches the resumed state too.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow runs the transaction at once, so the fragment's view and fields such as
        // listView can be read as soon as show returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Test
    public void songPlaylistShowsBannerAndAlbums() {
        ChildSongFragment page = new ChildSongFragment();
        Bundle args = new Bundle();
        // The key strings must match the ones the fragment reads, spelled exactly as they stand
        // here.
        args.putInt("PARMS_PLAYLIST_ID", 5);
        args.putString("PARMS_PLAYLIST_NAME", "儿歌");
        page.setArguments(args);
        show(page);
        // The null check comes first because && short-circuits, so the album count is read only
        // once the adapter exists.
        waitFor(() -> page.adapter != null && page.adapter.getAlbumCount() == 2);
        // banner row, grid row of the two other slides, two albums
        assertEquals(4, page.adapter.getItemCount());
        assertEquals(View.VISIBLE, page.listView.getVisibility());
        assertEquals(View.GONE, page.errorImage.getVisibility());
        assertEquals("a short page ends paging", true, page.noMoreData);
    }

    @Test
    public void videoCategoriesGroupTheirVideos() {
        VideoCategoryFragment page = new VideoCategoryFragment();
        show(page);
        // A non-empty vertical list marks the point where the category data has arrived; the
        // category adapter is checked only after that.
        waitFor(() -> page.verticalAdapter.getDataSize() > 0);
        assertEquals(3, page.categoryAdapter.getItemCount());
        // The items are copied into a new list so the indexed reads below all see one fixed
        // snapshot.
        List<HomeItem> items = new ArrayList<>(page.verticalAdapter.getItems());
        assertEquals(3, items.size());
        // Items 0 and 1 share position 0 and form one group; item 2 has position 1 and forms a
        // group of its own.
        assertEquals(0, items.get(0).position);
        assertEquals(0, items.get(1).position);
        assertEquals("the empty category takes no index", 1, items.get(2).position);
        // end is set only on the last item of a group: item 1 closes group 0, and item 2 both
        // opens and closes group 1.
        assertEquals(false, items.get(0).end);
        assertEquals(true, items.get(1).end);
        assertEquals(true, items.get(2).end);
        // Item 1 is not the first of its group, so it carries no picture.
        assertEquals(null, items.get(1).image);
        // Argument 1 must map to index 2, the item that opens the group with position 1.
        assertEquals(2, page.findPositionIndex(1));
        assertEquals(0, page.categoryAdapter.selectedPosition);
    }

    @Test
    public void spellingListShowsFunLearnCoursesThenAlbums() {
        SpellFragment page = new SpellFragment();
        Bundle args = new Bundle();
        args.putInt("PARMS_PLAYLIST_ID", 5);
        page.setArguments(args);
        show(page);
        // The adapter is read from the RecyclerView rather than from a field, so the list must
        // already hold a SpellAdapter when show returns.
        RecyclerView list = page.getView().findViewById(R.id.rv_songlist_fragment_lists);
        SpellAdapter adapter = (SpellAdapter) list.getAdapter();
        // The adapter is not null-checked here, so it has to be set when the fragment's view is
        // created.
        waitFor(() -> adapter.getAlbumCount() == 2);
        // Four rows with two albums leave two rows in front of them: row 0 has type 3, row 1 has
        // type 1, and the albums from row 2 on have type 2.
        assertEquals(4, adapter.getItemCount());
        assertEquals(3, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(2, adapter.getItemViewType(2));
        assertEquals("趣学数学", adapter.syvaZoModels.get(0).getTitle());
        assertEquals("ergedd://course/album?id=31", adapter.courseModels.get(0).getUrl());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void collectionPageShowsBannersAlbumsSlidesAndAiVideos() {
        VideoCollectionFragment page = new VideoCollectionFragment();
        Bundle args = new Bundle();
        args.putInt("PARMS_PLAYLIST_ID", 5);
        page.setArguments(args);
        show(page);
        // Both conditions are needed, because the item count below is the sum of the three header
        // rows and the AI video groups.
        waitFor(() -> page.collectionAdapter.getAiVideoSize() > 0 && page.collectionAdapter.getHeaderCount() == 3);
        assertEquals(4, page.collectionAdapter.bannerAdapter.getItemCount());
        assertEquals(3, page.collectionAdapter.gameAdapter.getItemCount());
        assertEquals(10, page.collectionAdapter.recommendAdapter.getItemCount());
        // one group per album with videos, each with its videos, the first of every four shows its preview
        assertEquals(5, page.collectionAdapter.getAiVideoSize());
        // 3 header rows plus 5 group rows gives the 8 items of the whole list.
        assertEquals(3 + 5, page.collectionAdapter.getItemCount());
        List<AiVideoModel> groups = page.collectionAdapter.aiAdapter.getItems();
        assertEquals("小星星", groups.get(0).album.album_name);
        assertEquals(true, groups.get(0).items.get(0).getVideo().getShowGifImage());
        // After the first page of groups has loaded, pageIndex reads 2.
        assertEquals(2, page.pageIndex);
        assertEquals("a page of groups does not end the list", false, page.noMoreData);
        assertEquals(View.VISIBLE, page.collectionList.getVisibility());
    }
}
