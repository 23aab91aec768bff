/*
 * Hosts GamesLobbyFragment in a bare FragmentActivity and lets TestApp.settle finish its load from
 * TestApp.server, then drives the list and top bar by clicks. Each started activity is popped from
 * the application shadow's queue of started Intents, so every check reads the Intent produced by
 * the click just before it. The head menu is found as the latest Dialog shown.
 */
package com.lorvevia.ergedd.ui.phone.game;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.ui.phone.CommonWebActivity;
import com.lorvevia.ergedd.ui.phone.activity.SearchVideoActivity;
import com.lorvevia.ergedd.ui.phone.activity.SelectBabyLevelActivity;
import com.lorvevia.ergedd.ui.phone.fragment.GamesLobbyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Games: GamesLobbyFragment lists the stand-in server's games and a play tap opens the game's page; its top
 * bar's search icon opens the search page and its head icon the head menu.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesLobbyFragmentTest {

    @Test
    public void lobbyListsTheServersGamesAndPlayOpensTheGame() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GamesLobbyFragment lobby = new GamesLobbyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, lobby).commitNow();
        settle();

        // The server's list yields two items; the finished flag and a visible RecyclerView
        // together show that loading completed.
        assertEquals(2, lobby.adapter.getItemCount());
        assertTrue(lobby.finished);
        assertEquals(View.VISIBLE, lobby.recyclerView.getVisibility());
        // Robolectric does not lay views out by itself, and the RecyclerView creates no view
        // holders until it is laid out, so layOut must run before any holder is looked up.
        TestApp.layOut(lobby.recyclerView);
        View first = lobby.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("找星星", ((TextView) first.findViewById(R.id.game_name)).getText().toString());
        // The play button starts CommonWebActivity with the first game's page as its url extra.
        first.findViewById(R.id.game_play).performClick();
        // Idling runs the start before the queue of started activities is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("url").endsWith("/media/game/1/index.html"));

        // The search start is read without idling, so the click must start SearchVideoActivity
        // synchronously.
        lobby.topBar.findViewById(R.id.iv_right).performClick();
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchVideoActivity.class.getName(), search.getComponent().getClassName());

        // The head icon opens the head menu, which back does not close; its age entry opens the baby-level page.
        lobby.topBar.findViewById(R.id.ll_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        menu.onBackPressed();
        // The menu is still showing after back, so only one of its entries closes it.
        assertTrue(menu.isShowing());
        menu.findViewById(R.id.head_menu_age).performClick();
        // The age entry both dismisses the menu and starts SelectBabyLevelActivity, passing
        // "enlightenment" as its from extra.
        assertFalse(menu.isShowing());
        Intent age = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SelectBabyLevelActivity.class.getName(), age.getComponent().getClassName());
        assertEquals("enlightenment", age.getStringExtra("from"));
    }
}
