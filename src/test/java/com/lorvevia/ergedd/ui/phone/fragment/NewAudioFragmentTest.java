/*
 * Checks the older audio tab and its baby-info page. startTab adds NewAudioFragment to a plain
 * FragmentActivity and settles. The test then reads the pager adapter's pages and their lists,
 * with laidOut forcing layout so row holders can be read. The second test opens QueryActivity from
 * the tab's top bar twice: once without a gender, which keeps the birthday only on the device, and
 * once with a girl and a date. It then checks what the server stored for this device id. tearDown
 * destroys QueryActivity before the host.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import static com.lorvevia.ergedd.TestApp.settle;
import static com.lorvevia.ergedd.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.ergedd.ui.phone.activity.QueryActivity;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AudioRecommendAlbumHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AudioRecommendCategoryHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.CategoryViewHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import app.util.DeviceInfo;

/**
 * The older audio tab: NewAudioFragment makes one page per audio category of the server (v1/audio/categories);
 * the featured page lists the featured playlists and the other categories, a category page its playlists
 * (v1/audio/categories/{id}/playlists); the top bar opens the baby-info page, QueryActivity, which saves the
 * baby's birthday and gender to the server (v1/devices, v1/babies) only once a gender is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class NewAudioFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both controllers are kept in fields so tearDown can destroy whichever the test created;
     * query is overwritten each time openBabyInfo runs.
     */
    private ActivityController<FragmentActivity> host;
    private ActivityController<QueryActivity> query;

    @After
    public void tearDown() {
        if (query != null) query.pause().stop().destroy();
        if (host != null) host.pause().stop().destroy();
    }

    private NewAudioFragment startTab() throws InterruptedException {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        NewAudioFragment tab = new NewAudioFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        settle();
        return tab;
    }

    /**
     * findViewHolderForAdapterPosition finds only laid-out rows, so the list goes through
     * TestApp.layOut before its holders are read.
     */
    private static RecyclerView laidOut(View root, int id) {
        RecyclerView list = root.findViewById(id);
        TestApp.layOut(list);
        return list;
    }

    private static String title(View cell) {
        return ((TextView) cell.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void theTabShowsTheServersCategoriesAndTheirPlaylists() throws InterruptedException {
        NewAudioFragment tab = startTab();
        // Three server categories give three pages and three tab views in layout_tab.
        assertEquals(3, tab.pagerAdapter.getCount());
        assertEquals("精选", tab.pagerAdapter.getPageTitle(0));
        assertEquals("儿歌", tab.pagerAdapter.getPageTitle(1));
        assertEquals(3, ((LinearLayout) tab.getView().findViewById(R.id.layout_tab)).getChildCount());
        assertEquals(View.VISIBLE, tab.viewPager.getVisibility());

        // the featured page: the featured playlists, then each other category (the featured one left out)
        NewAudioCollectionFragmentV2 featured = (NewAudioCollectionFragmentV2) tab.pagerAdapter.getPage(0);
        RecyclerView list = laidOut(featured.getView(), R.id.audio_banner_list);
        // Three rows: the featured playlists block, then one block for each of the two other
        // categories, since the featured category is left out.
        assertEquals(3, list.getAdapter().getItemCount());
        // Each album block has row0 and row1 of item views; row0 holds at least three cells, since
        // index 2 is read.
        AudioRecommendAlbumHolder albums = (AudioRecommendAlbumHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("睡前音乐", title(albums.row0.audioAlbumItemViews[0]));
        assertEquals("晚安曲", title(albums.row0.audioAlbumItemViews[2]));
        assertEquals("摇篮谣", title(albums.row1.audioAlbumItemViews[0]));
        AudioRecommendCategoryHolder songs = (AudioRecommendCategoryHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("儿歌", songs.title.getText().toString());
        assertEquals("古诗听听", title(songs.row0.audioAlbumItemViews[1]));
        // its "more" opens that category's page
        songs.more.performClick();
        settle();
        assertEquals(1, tab.viewPager.getCurrentItem());

        // a playlist opens the older play list page
        albums.row0.audioAlbumItemViews[0].performClick();
        // The started intent is read from the host activity's queue; the playlist travels as a
        // serializable "PARAM_PLAYLIST" extra with id 6.
        Intent open = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(AudioPlayListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(6, ((AudioPlaylistModel) open.getSerializableExtra("PARAM_PLAYLIST")).getId());

        // a category page: its first six playlists in one block, the rest one per row
        tab.selectPage(1);
        settle();
        NewAudioPlayListFragment songsPage = (NewAudioPlayListFragment) tab.pagerAdapter.getPage(1);
        RecyclerView playlists = laidOut(songsPage.getView(), R.id.rv_songlist_fragment_lists);
        // Two rows means one block with the first six playlists plus one row for a seventh, so
        // this category has seven playlists.
        assertEquals(2, playlists.getAdapter().getItemCount());
        assertEquals("小星星", title(((AudioRecommendAlbumHolder) playlists.findViewHolderForAdapterPosition(0)).row0.audioAlbumItemViews[0]));
        assertEquals("睡前音乐", ((CategoryViewHolder) playlists.findViewHolderForAdapterPosition(1)).nameView.getText().toString());
        // All playlists came in one request, so the page marks that there is no more data.
        assertTrue(songsPage.noMoreData);

        // a category with fewer than six playlists shows them all in the block
        tab.selectPage(2);
        settle();
        NewAudioPlayListFragment sleepPage = (NewAudioPlayListFragment) tab.pagerAdapter.getPage(2);
        RecyclerView fewer = laidOut(sleepPage.getView(), R.id.rv_songlist_fragment_lists);
        // This category has fewer than six playlists, so it shows only the block row and the count
        // is 1.
        assertEquals(1, fewer.getAdapter().getItemCount());
        assertEquals("睡前音乐", title(((AudioRecommendAlbumHolder) fewer.findViewHolderForAdapterPosition(0)).row0.audioAlbumItemViews[0]));
    }

    /**
     * The click on ll_left queues QueryActivity on the application, with "pv" set to "audio.home".
     * The activity is built from that intent and stored in query, so tearDown ends it.
     */
    private QueryActivity openBabyInfo(NewAudioFragment tab) throws InterruptedException {
        tab.getView().findViewById(R.id.ll_left).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(QueryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("audio.home", open.getStringExtra("pv"));
        query = Robolectric.buildActivity(QueryActivity.class, open).setup();
        return query.get();
    }

    @Test
    public void theBabyInfoPageSavesToTheServerOnlyWithAGender() throws InterruptedException {
        NewAudioFragment tab = startTab();
        // The server records are keyed by this device id, which is used to look up what the page
        // saved.
        String deviceKey = DeviceInfo.getOrCreateDeviceId(app);

        // no gender: the birthday is kept on the device only
        QueryActivity page = openBabyInfo(tab);
        // A click on the root closes the page at once, and the save happens then.
        page.findViewById(R.id.root).performClick();
        assertTrue(page.isFinishing());
        settle();
        // A local birthday above 0 together with no server records for the device means nothing
        // was sent without a gender.
        assertTrue(Device.getCurrent().getBirthday() > 0);
        assertNull(TestApp.server.babyOfDevice(deviceKey));
        assertNull(TestApp.server.deviceInfo(deviceKey));
        // The first page is destroyed before the second opens, because openBabyInfo replaces the
        // query field.
        query.pause().stop().destroy();

        // a girl born in March two years ago
        page = openBabyInfo(tab);
        page.textGirl.performClick();
        page.year.setValue(9);
        // Months in Calendar count from 0, so the month picker's value 2 is the Calendar.MARCH
        // checked below.
        page.month.setValue(2);
        page.findViewById(R.id.root).performClick();
        // Both server records are written asynchronously, so the wait needs the baby record and
        // the device record.
        waitFor(() -> TestApp.server.babyOfDevice(deviceKey) != null && TestApp.server.deviceInfo(deviceKey) != null);
        JsonObject baby = TestApp.server.babyOfDevice(deviceKey);
        assertNotNull(baby);
        // The baby record stores the girl as sex -1, while the device record stores gender "2".
        assertEquals(-1, baby.get("sex").getAsInt());
        Calendar born = Calendar.getInstance();
        // The server keeps the birthday in seconds, so it is multiplied by 1000 for Calendar.
        born.setTimeInMillis(baby.get("birthday").getAsLong() * 1000);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 2, born.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, born.get(Calendar.MONTH));
        JsonObject device = TestApp.server.deviceInfo(deviceKey);
        assertEquals("2", device.get("gender").getAsString());
        // Both records must carry the same birthday value.
        assertEquals(baby.get("birthday").getAsString(), device.get("birthday").getAsString());
        // The gender is also saved on the device as 2, matching the device record.
        assertEquals(2, Device.getCurrent().getGender());
        assertFalse(page.textBoy.isChecked());
    }
}
