/*
 * Checks that DiscoverWorldFragment lists the server's posts and plays a video card in its shared
 * player. A ShadowMediaPlayer provider records every data source the player is asked to load. The
 * first start must stop at the mobile-network warning with nothing loaded. After the warning
 * button, the player reaches the playing state inside the card and has loaded the clip's URL.
 * releasePlayer then returns the player to idle and takes it out of the card.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dueeeke.videoplayer.player.VideoView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.DiscoverWorldMutPicViewHolder;
import com.lorvevia.ergedd.view.VideoViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The discover feed of the older video tab: DiscoverWorldFragment lists the server's posts, and a video card's
 * start button plays its clip in the shared list player, on a mobile network only once the warning is passed.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverWorldFragmentTest {

    @Test
    public void listsThePostsAndPlaysAVideoCard() throws Exception {
        List<DataSource> played = new ArrayList<>();
        // The provider is global to ShadowMediaPlayer and runs once per data source set, so an
        // empty list proves nothing was loaded; each clip reports 10_000 ms duration and zero
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(10_000, 0);
        });
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DiscoverWorldFragment fragment = new DiscoverWorldFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestApp.settle();

        assertEquals(3, fragment.adapter.getItemCount());
        // All three posts came in the first page, so the fragment marks the list as ended.
        assertTrue("all posts are in: no more pages", fragment.isEnd);
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
        // Position 0 is a multi-picture holder whose item view has both a video layout and a photo
        // layout; a video post shows the first and hides the second.
        DiscoverWorldMutPicViewHolder card =
                (DiscoverWorldMutPicViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("小熊老师", ((TextView) card.itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("看，下雪了！", ((TextView) card.itemView.findViewById(R.id.tv_translate)).getText().toString());
        VideoViewLayout video = card.discoverItemView.videoLayout;
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, card.discoverItemView.photoLayout.getVisibility());

        // on a mobile network the first start waits for the user's leave
        video.statusView.startPlayButton.performClick();
        TestApp.settle();
        // STATE_START_ABORT with the warning shown, together with the empty source list, shows the
        // start stopped before any loading.
        assertEquals(VideoView.STATE_START_ABORT, fragment.videoView.getCurrentPlayState());
        assertEquals(View.VISIBLE, video.statusView.netWarningLayout.getVisibility());
        assertTrue(played.isEmpty());

        // The warning's button lets playback go on, so the next settle reaches STATE_PLAYING.
        video.statusView.findViewById(R.id.net_warning_btn).performClick();
        TestApp.settle();
        assertEquals(VideoView.STATE_PLAYING, fragment.videoView.getCurrentPlayState());
        // The one fragment-level VideoView is moved into the tapped card's container, rather than
        // each card having its own player.
        assertSame(video.videoContainer, fragment.videoView.getParent());
        assertEquals(View.GONE, video.statusView.getVisibility());
        // The expected source is the server base URL plus the clip path, compared as Robolectric
        // DataSource values.
        assertEquals(DataSource.toDataSource(TestApp.server.baseUrl() + "/media/video/9001.mp4"), played.get(0));

        // leaving the page releases the player, which leaves the card
        fragment.releasePlayer();
        // After release the player is idle and has no parent, so it no longer sits in any card.
        assertEquals(VideoView.STATE_IDLE, fragment.videoView.getCurrentPlayState());
        assertEquals(null, fragment.videoView.getParent());
    }
}
