/*
 * Opens NumberAlbumActivity through the router as the app does. It takes the Intent the router
 * started, builds the activity from it, and settles until the album data from TestApp.server has
 * loaded. The list is measured and laid out by hand before its holders are read. After a tap,
 * onResume is called directly so the activity rebuilds its list with the game just played pinned
 * at the top.
 */
package com.lorvevia.ergedd.ui.phone.game;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.CommonWebActivity;
import com.lorvevia.ergedd.ui.phone.activity.NumberAlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.router.Router;

/**
 * Games: the number album of route /home/numberAlbumPage lists its games from the stand-in server; a tap opens
 * the game's page and pins the game as the album's last one; an unknown album shows the error view.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberAlbumTest {

    /**
     * Each call consumes the next started Intent, so an Intent left unread by an earlier start
     * would be used in place of this one.
     */
    private static NumberAlbumActivity open(String id) throws InterruptedException {
        Router.getInstance().buildPostcardByPath("/home/numberAlbumPage").withString("id", id).navigation();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<NumberAlbumActivity> c = Robolectric.buildActivity(NumberAlbumActivity.class, intent).setup();
        settle();
        return c.get();
    }

    @Test
    public void albumListsGamesAndATapOpensTheGamePage() throws InterruptedException {
        NumberAlbumActivity album = open("1");
        assertEquals("数字王国", ((TextView) album.findViewById(R.id.topbar_title)).getText().toString());
        RecyclerView list = album.findViewById(R.id.numberalbum_recycler);
        // Position 0 is a header, so games begin at position 1.
        assertEquals("header and two games", 3, list.getAdapter().getItemCount());
        // A fixed 1080x1920 measure and layout makes the RecyclerView bind holders; without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("认识 1", ((TextView) first.findViewById(R.id.itemgamenumberalbumitem_name)).getText().toString());
        // A game not yet played shows no continue mark.
        assertEquals(View.GONE, first.findViewById(R.id.itemgamenumberalbumitem_continue_lay).getVisibility());

        // The click target is the item's main layout, not the whole row.
        first.findViewById(R.id.itemgamenumberalbumitem_main_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("url").endsWith("/media/game/11/index.html"));

        // Back on the album, the game just opened is pinned first with its "continue" mark.
        album.onResume();
        assertEquals(4, list.getAdapter().getItemCount());
        // The data changed, so the list is laid out again before its holders are read.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        View pinned = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("认识 1", ((TextView) pinned.findViewById(R.id.itemgamenumberalbumitem_name)).getText().toString());
        assertEquals(View.VISIBLE, pinned.findViewById(R.id.itemgamenumberalbumitem_continue_lay).getVisibility());
    }

    @Test
    public void unknownAlbumShowsTheErrorView() throws InterruptedException {
        // Album 99 is unknown to the server, so the list is hidden and the error image is shown in
        // its place.
        NumberAlbumActivity album = open("99");
        assertEquals(View.GONE, album.findViewById(R.id.numberalbum_recycler).getVisibility());
        assertEquals(View.VISIBLE, album.findViewById(R.id.img_network_error_default).getVisibility());
    }
}
