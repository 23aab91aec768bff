/*
 * Exercises VideoPlayerActivityV5 against TestApp.server. network() sets the connectivity state,
 * open() routes to /home/video with album and video ids, and media() gives the URL the server
 * serves for a video id. Tests drive the activity through its exposed fields and views, then check
 * the playlist, current video, URL, dialogs and prefs. The cast test reads
 * StandInRenderer.INSTANCE, which records the URI, metadata and transport state the player sends
 * it.
 */
package com.lorvevia.ergedd.ui.phone.player;

import static com.lorvevia.ergedd.TestApp.settle;
import static com.lorvevia.ergedd.TestApp.waitFor;
import static com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivityTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.data.Subtitle;
import com.lorvevia.ergedd.ui.phone.VipWebActivity;
import com.lorvevia.ergedd.util.SubtitleDownloadUtil;
import com.lorvevia.ergedd.view.UnlockDialog;

import org.fourthline.cling.renderer.StandInRenderer;
import org.fourthline.cling.support.model.TransportState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;

import app.core.AppPrefs;
import app.router.Router;

/** Player (route /home/video): play info, subtitles, playlist, play-time report, VIP gate, parent check; cast to a TV. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityV5Test {

    /**
     * Wi-Fi is registered as connected or disconnected while mobile is always connected. The
     * active network is whichever one the flag picks, so wifi=false leaves the player on mobile
     * data only.
     */
    private static void network(boolean wifi) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo w = ShadowNetworkInfo.newInstance(wifi ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi);
        NetworkInfo m = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, true);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
        shadowOf(cm).setActiveNetworkInfo(wifi ? w : m);
        // Granted at install on a device (a normal permission); the player's cast button needs it.
        shadowOf(app).grantPermissions(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE);
    }

    private static VideoPlayerActivityV5 open(int albumId, int videoId) throws Exception {
        Router.getInstance().buildPostcardByPath("/home/video").withInt("albumId", albumId).withInt("videoId", videoId)
                .navigation();
        // The Intent the router started is reused, so the activity receives the same int extras.
        Intent intent = assertStarted(VideoPlayerActivityV5.class);
        VideoPlayerActivityV5 player = Robolectric.buildActivity(VideoPlayerActivityV5.class, intent).setup().get();
        settle();
        return player;
    }

    private static String media(int videoId) {
        // For example, media(101) is the server's base URL followed by /media/video/101.mp4.
        return TestApp.server.baseUrl() + "/media/video/" + videoId + ".mp4";
    }

    @Test
    public void playsServerVideoWithSubtitlesThenReportsTimeAndPlaysNext() throws Exception {
        network(true);
        // Subtitles are switched on in prefs before opening, so the player fetches them during
        // setup.
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setShowSubtitle(true);
        // Video id 0 makes the player start at the first playlist entry, 101.
        VideoPlayerActivityV5 player = open(1, 0);

        assertEquals(2, player.playlistAdapter.getItems().size());
        assertEquals(101, player.currentVideo.getId());
        assertEquals(media(101), player.currentVideoUrl);
        assertEquals("小星星", player.titleText.getText().toString());
        // Of the play info's two subtitles one is kept (no 英文 one: the first), fetched and shown.
        waitFor(() -> player.fixSubtitleButton.getVisibility() == View.VISIBLE);
        List<Subtitle> subtitles = SubtitleDownloadUtil.INSTANCE.querySubtitlesByVideoId(101);
        assertEquals(1, subtitles.size());
        assertEquals("中文", subtitles.get(0).getName());
        // The subtitle's local file must be non-empty, which shows its bytes were written, not
        // just its record stored.
        assertTrue(new File(subtitles.get(0).getLocalPath()).length() > 0);
        assertEquals(View.VISIBLE, player.subtitleButton.getVisibility());

        // Sleeping just over a second gives at least one second of watching, so the study duration
        // added on completion is greater than zero.
        Thread.sleep(1100);
        long before = AppPrefs.getInstance(player).getTotalStudyDuration();
        // The player reaches the end of the video.
        player.videoView.getVideoViewListener().onCompletion();
        settle();
        assertTrue(AppPrefs.getInstance(player).getTotalStudyDuration() > before);
        assertEquals(102, player.currentVideo.getId());
        assertEquals(media(102), player.currentVideoUrl);
        assertEquals("小星星（慢速版）", player.titleText.getText().toString());

        // Paused, a seek moves the video at once.
        player.videoView.pause();
        // While paused, the position must change to the seek target immediately.
        player.videoView.seekTo(5000L);
        assertEquals(5000L, player.videoView.getPosition());
    }

    @Test
    public void vipVideoPastFreeCountOpensGateForNonVipAndFreeOnePlays() throws Exception {
        network(true);
        // Album 3: video 301 is free (free_view_count 1), video 302 is for VIP.
        VideoPlayerActivityV5 player = open(3, 302);
        assertEquals(302, player.currentVideo.getId());
        assertEquals(View.VISIBLE, player.vipView.getVisibility());
        // "N/A" is the URL the player holds when it has not loaded a video; here the VIP gate
        // blocks 302.
        assertEquals("N/A", player.currentVideoUrl);

        player.payView.performClick();
        assertStarted(VipWebActivity.class);

        // Playlist position 0 is the free video 301; choosing it must hide the gate and load its
        // media URL.
        player.playlistView.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        // The state string is the failure message, showing index, id and URL if the gate stays up.
        String state = player.currentIndex + " " + player.currentVideo.getId() + " " + player.currentVideoUrl;
        assertEquals(state, View.GONE, player.vipView.getVisibility());
        assertEquals(media(301), player.currentVideoUrl);
    }

    @Test
    public void mobileDataAsksParentFirstAndRightAnswerPlaysAndDropsWifiOnly() throws Exception {
        network(false);
        VideoPlayerActivityV5 player = open(1, 0);
        // On mobile data an UnlockDialog parent check appears before anything loads, so the URL
        // stays "N/A".
        UnlockDialog dialog = (UnlockDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("N/A", player.currentVideoUrl);

        // Zeros as many as the answer's digits are never a product of 2..9: the input is cleared for a new question.
        String[] q = dialog.question.getText().toString().replaceAll("[^0-9]+", " ").trim().split(" ");
        for (char c : String.valueOf(Integer.parseInt(q[0]) * Integer.parseInt(q[1])).toCharArray()) {
            // Key 0 is tapped once per digit of the product, so 3*4=12 enters "00".
            dialog.number_array[0].performClick();
        }
        assertEquals("", dialog.input.getText().toString());
        assertTrue(dialog.isShowing());

        // The wrong answer replaced the question, so it is read again.
        q = dialog.question.getText().toString().replaceAll("[^0-9]+", " ").trim().split(" ");
        for (char c : String.valueOf(Integer.parseInt(q[0]) * Integer.parseInt(q[1])).toCharArray()) {
            // c - '0' turns each digit character into the index of its key, so 12 taps key 1 and
            // then key 2.
            dialog.number_array[c - '0'].performClick();
        }
        settle();
        assertFalse(dialog.isShowing());
        assertFalse(player.isFinishing());
        assertEquals(media(101), player.currentVideoUrl);
        // A right answer also clears the Wi-Fi-only pref, allowing playback on mobile data.
        assertFalse(AppPrefs.getInstance(player).isWifiOnly());
    }

    @Test
    public void mobileDataParentCheckClosedClosesPlayer() throws Exception {
        network(false);
        VideoPlayerActivityV5 player = open(1, 0);
        UnlockDialog dialog = (UnlockDialog) ShadowDialog.getLatestDialog();
        // Closing the check without answering finishes the player and leaves Wi-Fi-only on.
        dialog.closeView.performClick();
        settle();
        assertTrue(player.isFinishing());
        assertTrue(AppPrefs.getInstance(player).isWifiOnly());
    }

    @Test
    public void castPopupListsRendererWhichPlaysPausesAndStopsTheVideo() throws Exception {
        network(true);
        VideoPlayerActivityV5 player = open(1, 0);
        // The cast button relies on the multicast permission that network() grants.
        player.findViewById(R.id.ll_dlna).performClick();
        settle();
        assertTrue(player.dlnaPopup.isShowing());
        ListView devices = player.dlnaPopup.deviceList;
        assertEquals(1, player.dlnaPopup.adapter.getCount());
        // getView is called with a null convertView to inflate a fresh row for position 0 without
        // laying out the ListView.
        View row = player.dlnaPopup.adapter.getView(0, null, devices);
        assertEquals("客厅电视", ((TextView) row.findViewById(R.id.tv_device)).getText().toString());

        // Clicking row 0 (id 0) picks that device, which must receive the current video's URL and
        // title and start playing.
        devices.performItemClick(row, 0, 0);
        settle();
        StandInRenderer tv = StandInRenderer.INSTANCE;
        assertEquals(media(101), tv.getUri());
        assertTrue(tv.getMetadata().contains("小星星"));
        assertEquals(TransportState.PLAYING, tv.getState());
        assertTrue(player.dlnaMode);
        assertFalse(player.dlnaPopup.isShowing());
        assertEquals(View.VISIBLE, player.dlnaContainer.getVisibility());
        assertTrue(player.dlnaDeviceText.getText().toString().contains("客厅电视"));

        // While casting, the play button pauses the TV instead of the local video.
        player.playStatusButton.performClick();
        settle();
        assertEquals(TransportState.PAUSED_PLAYBACK, tv.getState());

        // Quitting cast stops the TV, leaves cast mode and hides the cast container.
        player.findViewById(R.id.tv_quit_dlna).performClick();
        settle();
        assertEquals(TransportState.STOPPED, tv.getState());
        assertFalse(player.dlnaMode);
        assertEquals(View.GONE, player.dlnaContainer.getVisibility());
    }
}
