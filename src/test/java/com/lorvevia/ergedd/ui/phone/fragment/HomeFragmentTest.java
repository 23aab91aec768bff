/*
 * Checks HomeFragment, tab 0 of MainActivity: the category tabs and each tab's StudyFragment page
 * come from the server. startHome builds the activity, finds the HomeFragment and waits for its
 * pager adapter. texts gathers visible text depth-first, findText finds the first visible TextView
 * with a given text, and tap clicks the nearest ancestor that has a click listener. One test
 * checks the tab titles and each page's content. The other taps an audio album and a video album
 * and reads the activity each one starts.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import static com.lorvevia.ergedd.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Home tab (tab 0 of MainActivity): the category tabs come from the server (GET v4/tabs), each tab's StudyFragment
 * fills with that tab's plans (GET v3/categories_with_albums?tab_id), and an album tap opens the audio list for an
 * audio album (type 2) and the video player otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Set in startHome and read by tearDown, which destroys the activity after each test.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Ends the screen as the system would, so no activity of this test stays on the app's activity stack. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The loop keeps the last HomeFragment among the activity's fragments; h is an effectively
     * final copy so the waitFor lambda can use it.
     */
    private HomeFragment startHome() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        HomeFragment home = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = (HomeFragment) f;
            }
        }
        assertNotNull("MainActivity shows HomeFragment on tab 0", home);
        HomeFragment h = home;
        // The pager adapter exists only once the tabs have loaded, so tests wait for it before
        // reading pages.
        waitFor(() -> h.pagerAdapter != null);
        return home;
    }

    /**
     * Invisible and gone subtrees are skipped, so text on hidden pages or views is not reported as
     * shown.
     */
    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    /**
     * contentEquals compares the String with any CharSequence, including styled text. The search
     * is depth-first over visible views and returns the first match, or null when none matches.
     */
    private static TextView findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Clicks the item that shows this text, as a finger on it would (the nearest view that takes clicks). */
    private static void tap(View root, String text) {
        View v = findText(root, text);
        assertNotNull("shown: " + text + " in " + texts(root), v);
        // The climb assumes some ancestor of the text has a click listener; otherwise it runs past
        // the view tree's root.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void tabsAndEachTabsStudyFragmentComeFromTheServer() {
        HomeFragment home = startHome();
        // The server sends three tabs, so the pager has three pages and the nav view shows all
        // three titles.
        assertEquals(3, home.pagerAdapter.getCount());
        assertEquals("推荐", home.pagerAdapter.getPageTitle(0).toString());
        assertEquals("儿歌", home.pagerAdapter.getPageTitle(1).toString());
        assertTrue(texts(home.navView).containsAll(List.of("推荐", "儿歌", "英语")));

        View first = home.pagerAdapter.getPage(0).getView();
        List<String> expected = List.of("热门儿歌", "动画故事", "小星星", "睡前音乐");
        // The first page fills in after the server replies, so the wait needs both category titles
        // and album names to be shown.
        waitFor(() -> texts(first).containsAll(expected));
        List<String> shown = texts(first);
        assertTrue(shown.toString(), shown.containsAll(expected));
        assertEquals("the first tab's banner shows", View.VISIBLE,
                first.findViewById(com.lorvevia.ergedd.R.id.top_banner).getVisibility());

        // Page 1 is loaded only when it is selected, so the wait covers the page being created,
        // its view existing, and its category text arriving.
        home.viewPager.setCurrentItem(1);
        waitFor(() -> home.pagerAdapter.getPage(1) != null && home.pagerAdapter.getPage(1).getView() != null
                && texts(home.pagerAdapter.getPage(1).getView()).contains("经典儿歌"));
        View second = home.pagerAdapter.getPage(1).getView();
        List<String> secondShown = texts(second);
        assertTrue(secondShown.toString(), secondShown.containsAll(List.of("经典儿歌", "两只老虎")));
        // Tab 0's category title must not appear on page 1; each page loads with its own tab_id.
        assertTrue("tab 2 holds only its own categories", !secondShown.contains("热门儿歌"));
    }

    @Test
    public void albumTapOpensAudioListForAudioAlbumsAndThePlayerForVideoAlbums() {
        HomeFragment home = startHome();
        View first = home.pagerAdapter.getPage(0).getView();
        waitFor(() -> texts(first).contains("睡前音乐"));

        // Album 6 is the audio album (type 2), so its tap starts AudiosActivity and passes the
        // Album under "KEY_ALBUM".
        tap(first, "睡前音乐");
        Intent audio = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lorvevia.ergedd.ui.phone.activity.AudiosActivity", audio.getComponent().getClassName());
        assertEquals(6, ((Album) audio.getSerializableExtra("KEY_ALBUM")).getId());

        // The video album's tap starts the video player instead.
        tap(first, "小星星");
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5", video.getComponent().getClassName());
    }
}
