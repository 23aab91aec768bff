/*
 * Exercises the home tab's search screen, from opening it to opening a result. openFromHome builds
 * MainActivity, finds its HomeFragment, clicks the search box and builds SearchActivity from the
 * recorded intent. The first test types a word, checks the suggestion list, submits it, checks the
 * album ids and the saved history, opens a result in the player, and goes back to the history. The
 * second test submits an empty field, so the hint itself is searched and finds nothing; back then
 * clears the field.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.ui.phone.adapter.SearchAlbumResultAdapter;
import com.lorvevia.ergedd.ui.phone.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.core.AppPrefs;

/** The home tab's search box opens SearchActivity: suggestions (v1/search_tips) and album results (v1/search). */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * The fragments are scanned after settle(), and the last HomeFragment found is used. If none
     * is attached, home stays null and the click fails.
     */
    private SearchActivity openFromHome() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        HomeFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = (HomeFragment) f;
            }
        }
        home.searchLayout.performClick();
        // The click only records a start. The intent is taken from MainActivity's shadow and the
        // search screen is built from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        settle();
        return search;
    }

    /**
     * Collects the album ids in the order the result adapter holds them.
     */
    private static List<Integer> ids(SearchActivity search) {
        List<Integer> ids = new ArrayList<>();
        for (Album a : ((SearchAlbumResultAdapter) search.albumList.getAdapter()).albums) {
            ids.add(a.getId());
        }
        return ids;
    }

    @Test
    public void typedWordShowsSuggestionsThenMatchingAlbumsAndOpensOne() throws Exception {
        SearchActivity search = openFromHome();
        // Setting the text is enough to ask for suggestions. The settle() that follows lets the
        // reply fill the list before it is checked.
        search.etSearch.setText("小");
        settle();
        assertEquals(View.VISIBLE, search.recommondList.getVisibility());
        assertEquals(List.of("小星星", "小熊过河", "小星星（慢速版）", "小熊过河（上）", "小熊过河（下）", "小夜曲", "小星星（音频）"),
                search.recommendAdapter.getItems());

        search.findViewById(R.id.search_button).performClick();
        settle();
        // Albums whose name, description or introduction has the word.
        assertEquals(List.of(1, 3), ids(search));
        assertEquals(View.VISIBLE, search.albumList.getVisibility());
        // History is stored as one string, with each word followed by "--".
        assertEquals("小--", AppPrefs.getInstance(search).getLocalSearchHistory());

        // The first result row opens the video player. The check compares the class name string.
        search.albumList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent player = shadowOf(search).getNextStartedActivity();
        assertEquals("com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5", player.getComponent().getClassName());

        // Back from the results returns to the search page with the history.
        search.onBackPressed();
        settle();
        assertTrue(!search.isFinishing());
        assertEquals(View.VISIBLE, search.historySearchLayout.getVisibility());
        // The word just searched appears as the first history row.
        assertEquals("小", ((TextView) search.historyRecord.getChildAt(0).findViewById(R.id.item_search_content)).getText().toString());
    }

    @Test
    public void emptyQuerySearchesTheHintWhichFindsNothing() throws Exception {
        SearchActivity search = openFromHome();
        // The field is empty here, so the search uses the hint text.
        search.findViewById(R.id.search_button).performClick();
        settle();
        // The hint is searched and written into the field and the history; nothing has it.
        assertEquals("搜索儿歌、动画", search.etSearch.getText().toString());
        assertEquals("搜索儿歌、动画--", AppPrefs.getInstance(search).getLocalSearchHistory());
        assertEquals(0, search.albumList.getAdapter().getItemCount());
        // Zero results also sets isNoMore, so the list asks for no further pages.
        assertTrue(search.isNoMore);
        // Back clears the field and returns to the search page.
        search.onBackPressed();
        settle();
        // Back clears the field that the hint was written into, as well as switching back to the
        // search page.
        assertEquals("", search.etSearch.getText().toString());
        assertEquals(View.VISIBLE, search.searchLayout.getVisibility());
    }
}
