/*
 * Checks that VideoAlbumActivity lists a category's albums and that tapping a row opens the right
 * screen, reaching the activity in two ways. One way is a router navigation, whose queued intent
 * is then used to build the activity. The other is a direct intent carrying the category extras.
 * Each test builds the activity with Robolectric, calls settle(), reads the RecyclerView rows and
 * clicks them. assertStarted then consumes the application's started-activity queue until it finds
 * the wanted screen.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.ui.phone.adapter.VideoAlbumAdapter;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.router.Router;

/** A category's album list (GET v2/categories/{id}/albums), opened by route or by the Home tab's intent. */
@RunWith(RobolectricTestRunner.class)
public class VideoAlbumActivityTest {

    @Test
    public void routeListsServerAlbumsAndTapsOpenPlayerOrAudioList() throws Exception {
        // The route /home/videoAlbum with id/name, as a deep link or banner opens it.
        Router.getInstance().buildPostcardByPath("/home/videoAlbum").withInt("id", 11).withString("name", "热门儿歌")
                .navigation();
        // The router only queues a started intent on the application, so the test takes that
        // intent and builds the activity from it; the id and name extras are exactly what the
        // route put in.
        Intent routed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class, routed).setup().get();
        settle();
        // The title bar shows the route's "name" extra.
        assertEquals("热门儿歌", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_songlist_fragment_lists);
        // Category 11 holds albums 1, 2 and the audio album 6, in rank order.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("小星星", name(list, 0));
        assertEquals("睡前音乐", name(list, 2));

        // Row 0 is a video album, so its click starts the player; row 2 is the audio album, whose
        // click starts AudiosActivity with the Album as a serializable "KEY_ALBUM" extra.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertStarted(VideoPlayerActivityV5.class);
        // currentAlbum is a static field on the player class, so it is read straight after the
        // click, with no player instance built.
        assertEquals(1, VideoPlayerActivityV5.currentAlbum.getId());

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent audio = assertStarted(AudiosActivity.class);
        assertEquals(6, ((Album) audio.getSerializableExtra("KEY_ALBUM")).getId());
    }

    @Test
    public void categoryWithGamesKeepsGameRowFirstAndAlbumTapsShiftByOne() throws Exception {
        // As the Home tab's category tap opens it (StudyFragment.openCategoryAlbums).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoAlbumActivity.class)
                .putExtra("PARAMS_CATEGORY_ID", 12).putExtra("PARAMS_CATEGORY_NAME", "动画故事")
                .putExtra("PARAMS_CATEGORY_SHOW_GAME", true);
        VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class, intent).setup().get();
        settle();
        RecyclerView list = activity.findViewById(R.id.rv_songlist_fragment_lists);
        // The games row (the server's two course banners), then album 3 (album 4 is not for this grade).
        assertEquals(2, ((VideoAlbumAdapter) list.getAdapter()).getGameAdapter().getItems().size());
        // Two rows means one games row plus one album row; album 3 therefore sits at position 1,
        // not 0.
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertStarted(VideoPlayerActivityV5.class);
        assertEquals(3, VideoPlayerActivityV5.currentAlbum.getId());
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so this helper
     * works only for rows on screen.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvName))
                .getText().toString();
    }

    /**
     * Each getNextStartedActivity call removes one intent, so the loop drops intents of other
     * classes until a match or an empty queue. For a queue holding X then VideoPlayerActivityV5, X
     * is discarded and the player intent is returned for its extras to be checked. A null result
     * fails the assertion.
     */
    public static Intent assertStarted(Class<? extends Activity> cls) {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !cls.getName().equals(next.getComponent().getClassName()));
        assertTrue(cls.getSimpleName() + " started", next != null);
        return next;
    }
}
