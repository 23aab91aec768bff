/*
 * One test hosts VideoFragmentV3 in a bare activity and waits until its pager adapter exists. It
 * checks the page count, the starting page and the page types, then taps a category title and
 * expects the pager to turn and AppPrefs to save the category. title searches the indicator's view
 * tree depth-first and returns the first child that holds an indicator_text with the given text
 * and has a click listener, or null if none does.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import static com.lorvevia.ergedd.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorvevia.ergedd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.core.AppPrefs;

/**
 * The older video tab: VideoFragmentV3 shows the server's categories (outside the copyright region without the
 * sensitive one) as titles and pages, opens on the song page, and a title tap turns to its category's page.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentV3Test {

    @Test
    public void showsTheCategoriesAndTurnsToATappedOne() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        VideoFragmentV3 fragment = VideoFragmentV3.newInstance(null);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The pager adapter is created only after the categories arrive, so it is null until then.
        waitFor(() -> fragment.pagerAdapter != null);

        assertEquals("the copyright-sensitive category is left out", 3, fragment.pagerAdapter.getCount());
        assertEquals(View.VISIBLE, fragment.viewPager.getVisibility());
        // The pager opens on page 1, the song page, not on page 0.
        assertEquals(1, fragment.viewPager.getCurrentItem());
        assertTrue(fragment.pagerAdapter.getPage(1) instanceof ChildSongFragment);

        title(fragment.magicIndicator, "热门儿歌").performClick();
        waitFor(() -> fragment.viewPager.getCurrentItem() == 2);
        assertTrue(fragment.pagerAdapter.getPage(2) instanceof VideoAlbumFragment);
        // The tapped category's name is also saved as the last category.
        assertEquals("热门儿歌", AppPrefs.getInstance(host.get()).getLastCategory());
        host.pause().stop().destroy();
    }

    /** The tab title (its clickable view) showing this name. */
    private static View title(View view, String name) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                TextView text = child.findViewById(R.id.indicator_text);
                // findViewById on the TextView itself returns that same view, so the
                // click-listener check skips the bare text and keeps its clickable wrapper.
                // contentEquals also matches styled text against the plain name.
                if (text != null && name.contentEquals(text.getText()) && child.hasOnClickListeners()) {
                    return child;
                }
                // A child without a match is searched in turn, so titles nested at any depth are
                // found.
                View found = title(child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no title matches; the performClick above would then throw.
        return null;
    }
}
