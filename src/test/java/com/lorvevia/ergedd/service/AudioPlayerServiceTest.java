/*
 * Drives the playlist screen and the audio service together on the main looper. setUp reports
 * Wi-Fi as connected and installs a MediaPlayer info provider that records each data source.
 * openPlayList routes to the screen, builds it from the routed intent and lays out its list. Taps
 * send start commands, which runService passes to a single ServiceController. The tests wait on
 * the service's player and current audio, then read notification 13 and the screen's texts.
 * tearDown destroys the service and the activity.
 */
package com.lorvevia.ergedd.service;

import static com.lorvevia.ergedd.TestApp.settle;
import static com.lorvevia.ergedd.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.ergedd.ui.phone.activity.LrcActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import app.core.AppPrefs;
import app.router.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * The older audio play list: the route /home/audioPlayList opens AudioPlayListActivity, which lists the
 * playlist's tracks from the server (v1/audio/playlists/{id}, .../audios); a tap hands the list to
 * AudioPlayerService, which plays the track on Android's MediaPlayer (the host's MediaPlayer knows each stream's
 * length) and posts its notification, and moves on by the play mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every data source the shadow MediaPlayer received, in order, so the stream of the
     * first tap can be checked.
     */
    private final List<DataSource> played = new ArrayList<>();
    private ActivityController<AudioPlayListActivity> controller;
    private ServiceController<AudioPlayerService> service;
    /**
     * Grows by one per delivered command, so each startCommand gets a new start id as the system
     * would give.
     */
    private int startId;

    @Before
    public void setUp() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            played.add(source);
            // Every source gets a duration of 120 000 ms and a preparation delay of 0 ms.
            return new ShadowMediaPlayer.MediaInfo(120_000, 0);
        });
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        // The activity goes through pause and stop before destroy, keeping lifecycle order.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Hands the commands sent to AudioPlayerService to it, as the system would. */
    private void runService() {
        Intent intent;
        // Commands are delivered in the order they were sent. The service is created on the first
        // command and reused afterwards, so its state carries over between commands. A command
        // aimed at any other service fails the test.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(AudioPlayerService.class.getName(), intent.getComponent().getClassName());
            if (service == null) service = Robolectric.buildService(AudioPlayerService.class).create();
            service.withIntent(intent).startCommand(0, ++startId);
        }
        // The looper is idled afterwards so work posted by the commands runs before the caller
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView openPlayList(String id) throws InterruptedException {
        // playlistId is passed as a string extra. Robolectric only records the start, so the
        // recorded intent is taken and built into the activity here.
        Router.getInstance().buildPostcardByPath("/home/audioPlayList").withString("playlistId", id).navigation();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(AudioPlayListActivity.class, open).setup();
        settle();
        RecyclerView list = controller.get().findViewById(R.id.rv_fragment_audio_list);
        // Without a layout pass, the RecyclerView creates no view holders and
        // findViewHolderForAdapterPosition would return null.
        TestApp.layOut(list);
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(AudioPlayListActivity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    private String notificationTitle() {
        // Reads notification 13 and inflates its RemoteViews content view into a throwaway
        // FrameLayout, so the title TextView can be read.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(13);
        assertNotNull("the playback notification is posted", n);
        return text(n.contentView.apply(app, new FrameLayout(app)), R.id.media_notification_title);
    }

    @Test
    public void routeListsThePlaylistAndATapPlaysTheTrack() throws InterruptedException {
        RecyclerView list = openPlayList("6");
        AudioPlayListActivity page = controller.get();
        assertEquals("睡前音乐", text(page, R.id.topbar_title));
        assertEquals(3, list.getAdapter().getItemCount());

        // One tap both starts LrcActivity and sends the play command, and runService delivers that
        // command before the wait.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(LrcActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        runService();
        waitFor(() -> service.get().player != null && service.get().player.isPlaying());
        assertEquals(601, service.get().currentAudio.getId());
        // The first source the player received must be track 601's audio URL on the test server.
        assertEquals(DataSource.toDataSource(TestApp.server.baseUrl() + "/media/audio/601.wav"), played.get(0));
        assertEquals("摇篮曲", notificationTitle());
        settle();
        assertEquals("摇篮曲", text(page, R.id.mini_player_song_name));

        // "next" on the mini player moves to the playlist's next track
        page.findViewById(R.id.mini_player_play_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> service.get().currentAudio.getId() == 602 && service.get().player.isPlaying());
        // After next, the current index is 1, the second position in the playlist.
        assertEquals(1, AudioPlayerService.getCurrentIndex());
        assertEquals("月亮船", notificationTitle());
    }

    @Test
    public void aSongCountSleepTimerStopsPlaybackAtItsCount() throws InterruptedException {
        RecyclerView list = openPlayList("6");
        AudioPlayListActivity page = controller.get();
        // The timer button opens the choices, and count5 picks a limit of five songs, stored as
        // timer type 22 with limit 5.
        page.findViewById(R.id.mini_player_play_timer).performClick();
        page.findViewById(R.id.tv_audio_time_controll_count5).performClick();
        assertEquals(22, AppPrefs.getInstance(app).getTimerType());
        assertEquals(5, AppPrefs.getInstance(app).getSongLimit());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        runService();
        waitFor(() -> service.get().player != null && service.get().player.isPlaying());
        // the first track counts as one; the fifth switch ends playback
        for (int expected : new int[] {602, 604, 601}) {
            page.findViewById(R.id.mini_player_play_next).performClick();
            waitFor(() -> service.get().player != null && service.get().player.isPlaying()
                    && service.get().currentAudio.getId() == expected);
            assertTrue(service.get().player.isPlaying());
        }
        // This press is the one that reaches the limit of five, so the wait is for the player to
        // become null instead of playing.
        page.findViewById(R.id.mini_player_play_next).performClick();
        waitFor(() -> service.get().player == null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("playback stops", service.get().player);
        assertNull("its notification goes", shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(13));
        // The mini player follows the stop, and its time text reads zero of zero.
        assertEquals("00:00/00:00", text(page, R.id.mini_player_play_time));
        assertFalse("the timer falls back to unlimited", page.findViewById(R.id.tv_audio_time_controll_unlimited).isEnabled());
    }
}
