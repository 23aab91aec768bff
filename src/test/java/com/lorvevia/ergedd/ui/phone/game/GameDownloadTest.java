/*
 * One test routes "/home/gameTransitPage" with id "1", builds the GameTransitActivity started by
 * that route and waits for its GameWebFragment. It then checks the downloaded file in the "Games"
 * cache, the stored GameModel and the file URL handed to the page. Next it hosts
 * ProfileGameDownloadFragment, taps the listed game to get a new transit intent, and opens that
 * intent expecting the same URL. Finally it enters delete mode, selects the row and posts
 * ACTION_DELETE_CONFIRM, after which the file and the database row must both be gone. open turns a
 * router navigation into a built activity, and page finds the fragment in game_transit_container.
 */
package com.lorvevia.ergedd.ui.phone.game;

import static com.lorvevia.ergedd.TestApp.settle;
import static com.lorvevia.ergedd.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.data.GameModel;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.ui.phone.activity.GameTransitActivity;
import com.lorvevia.ergedd.ui.phone.fragment.GameWebFragment;
import com.lorvevia.ergedd.ui.phone.fragment.ProfileGameDownloadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.event.ActionEvent;
import app.router.Router;
import de.greenrobot.event.EventBus;

/**
 * Games: route /home/gameTransitPage with a game id loads the game from the stand-in server, downloads it into
 * the game cache and opens it in the game page; ProfileGameDownloadFragment lists it, a tap opens it again (now from
 * the cache), and delete mode removes it from the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {

    private static GameTransitActivity open(String id) {
        // Robolectric only records activities started through the application, so the intent is
        // taken from the shadow and used to build the activity.
        Router.getInstance().buildPostcardByPath("/home/gameTransitPage").withString("id", id).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(GameTransitActivity.class, intent).setup().get();
    }

    private static GameWebFragment page(FragmentActivity host) {
        // Returns null until the transit activity has committed the game page, which is why the
        // test polls it.
        return (GameWebFragment) host.getSupportFragmentManager().findFragmentById(com.lorvevia.ergedd.R.id.game_transit_container);
    }

    @Test
    public void transitPageDownloadsTheGameWhichListsUnderDownloadsAndOpensFromTheCache() throws Exception {
        GameTransitActivity transit = open("1");
        settle();
        waitFor(() -> page(transit) != null);
        GameModel stored = GameModel.getDownloadInfo("1");
        assertNotNull(stored);
        File file = new File(stored.getGame_local_path());
        assertTrue(file.exists());
        assertEquals("Games", file.getParentFile().getName());
        // A marker text in the file shows that it holds the page the server served, not an empty
        // download.
        assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").contains("stand-in game page"));
        assertEquals("landscape", stored.getOrientation());
        GameWebFragment game = page(transit);
        assertEquals(android.net.Uri.fromFile(file).toString(), game.url);
        assertEquals("1", game.gameId);

        // The downloads list shows the game; a tap goes back through the transit page, which opens it from the cache.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProfileGameDownloadFragment list = new ProfileGameDownloadFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        waitFor(() -> list.adapter.countItems() == 1);
        assertEquals(View.VISIBLE, list.gameListView.getVisibility());
        RecyclerView rows = list.gameListView;
        // The rows need a layout pass before findViewHolderForAdapterPosition can return a holder
        // to click.
        TestApp.layOut(rows);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameTransitActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("1", again.getStringExtra("id"));
        GameTransitActivity cached = Robolectric.buildActivity(GameTransitActivity.class, again).setup().get();
        // Idling the main looper runs the work the activity posted, so the second game page is in
        // place before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The same URL shows that the second open uses the cached file and does not download
        // again.
        assertEquals(game.url, page(cached).url);

        // Delete mode: select the game and confirm; its row and file leave the cache and the empty view shows.
        list.clearCacheButton.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TestApp.layOut(rows);
        // In delete mode a row tap selects the game instead of opening it, which the null start
        // just below confirms.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(1, list.adapter.getSelectedCount());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The "GAME" tag addresses the game list's delete handler.
        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_CONFIRM", -1, "GAME"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.emptyImageView.getVisibility());
        assertEquals(View.GONE, list.clearCacheButton.getVisibility());
        // The file and the row are checked with waitFor because they disappear after the confirm
        // returns, not at once.
        waitFor(() -> !file.exists());
        assertFalse(file.exists());
        waitFor(() -> LocalDatabaseHelper.getHelper().getGameDAO().queryForId("1") == null);
        assertNull(GameModel.getDownloadInfo("1"));
    }
}
