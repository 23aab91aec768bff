/*
 * Robolectric tests open the audio category page and an album page, then play tracks through
 * AudioService, fed by hand with the intents the app and the notification queue. setUp reports a
 * connected Wi-Fi network and resets the static playback state. runService drains the
 * started-service queue into one lazily built AudioService. Each test then checks the static
 * PlaybackController, the posted notification and the dialogs. Any action that sends the service a
 * command has to be followed by runService before waiting on isPlaying, because nothing else
 * delivers it. tearDown destroys whatever the test created.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import static com.lorvevia.ergedd.TestApp.settle;
import static com.lorvevia.ergedd.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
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
import com.lorvevia.ergedd.service.AudioService;
import com.lorvevia.ergedd.view.new_lrc.LrcViewNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * The audio album: AudiosActivity lists an album's tracks from the server (v1/albums/{id}, v1/albums/{id}/audio);
 * a tap hands the list to AudioService, which plays the track, posts its notification (whose buttons send the
 * service its commands) and gates tracks past the album's free count for a user who is not VIP; LrcActivity follows
 * the track with its lyric. Album 6 of the stand-in data has two free tracks and a third for VIP only.
 */
@RunWith(RobolectricTestRunner.class)
public class AudiosActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openAlbum; the category-page test never calls it, so tearDown checks for null.
     */
    private ActivityController<AudiosActivity> controller;
    /**
     * Built on the first intent runService delivers and reused for later ones; null if the test
     * never starts playback.
     */
    private ServiceController<AudioService> service;
    /**
     * Rises by one per delivered command, so start ids run 1, 2, 3 across a test.
     */
    private int startId;

    @Before
    public void setUp() {
        // on Wi-Fi, where a tap plays at once
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, the Wi-Fi type, subtype 0, available true and
        // state connected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The player's state lives in AudioService's companion, which a new process starts without.
        AudioService.PlaybackController.updateState(0);
        AudioService.PlaybackController.updatePlayMode(0);
    }

    @After
    public void tearDown() {
        // Both may still be null when a test never opened an album or started the service.
        if (service != null) {
            service.destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Hands the commands sent to AudioService (by the app or the notification) to it, as the system would. */
    private void runService() {
        Intent intent;
        // Loops until the queue is empty, so a burst of commands is delivered in the order it was
        // sent; each intent must target AudioService.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(AudioService.class.getName(), intent.getComponent().getClassName());
            if (service == null) {
                service = Robolectric.buildService(AudioService.class).create();
            }
            // Flags 0 with the next start id, as a plain (not redelivered) start.
            service.withIntent(intent).startCommand(0, ++startId);
        }
        // Runs the main-thread work the commands posted, such as the notification update.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView openAlbum(int albumId) throws InterruptedException {
        Intent intent = new Intent(app, AudiosActivity.class).putExtra("albumId", albumId);
        // setup runs create through resume; settle then lets the album and track requests answer
        // before the list is read.
        controller = Robolectric.buildActivity(AudiosActivity.class, intent).setup();
        settle();
        RecyclerView list = controller.get().findViewById(R.id.recyclerview);
        // Lays the list out so findViewHolderForAdapterPosition returns holders instead of null.
        TestApp.layOut(list);
        return list;
    }

    private static String rowName(RecyclerView list, int i) {
        return ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvName)).getText().toString();
    }

    /** The playback notification's small layout as the system shows it. */
    private View notificationView() {
        // The notification must also be the one the service last put in the foreground; applying
        // its RemoteViews inflates a real view whose buttons can be clicked.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(12);
        assertNotNull("the playback notification is posted", n);
        assertEquals(n, shadowOf(service.get()).getLastForegroundNotification());
        return n.contentView.apply(app, new FrameLayout(app));
    }

    private static String title(View notification) {
        return ((TextView) notification.findViewById(R.id.media_notification_title)).getText().toString();
    }

    @Test
    public void audioCategoryPageListsCategoriesWithTheirAlbumsAndOpensAnAlbum() throws InterruptedException {
        Intent intent = new Intent(app, AudioAlbumActivity.class).putExtra("PARAMS_CATEGORY_NAME", "音频");
        ActivityController<AudioAlbumActivity> page = Robolectric.buildActivity(AudioAlbumActivity.class, intent).setup();
        settle();
        assertEquals("音频", ((TextView) page.get().findViewById(R.id.tvTitle)).getText().toString());
        RecyclerView list = (RecyclerView) ((FrameLayout) page.get().findViewById(R.id.flContent)).getChildAt(0);
        TestApp.layOut(list);
        // each category (a full row) and then its albums
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(0));
        assertEquals("睡前音乐", rowName(list, 0));
        assertEquals("睡前音乐", rowName(list, 1));
        assertEquals("共3集", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvCount)).getText().toString());
        assertEquals("儿歌音频", rowName(list, 2));
        assertEquals("小星星", rowName(list, 3));

        // The album row passes the Album itself as KEY_ALBUM, so the opened page gets album 1
        // without a lookup by id.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent album = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(AudiosActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(1, ((com.lorvevia.ergedd.data.Album) album.getSerializableExtra("KEY_ALBUM")).getId());
        page.get().findViewById(R.id.ivBack).performClick();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
    }

    @Test
    public void tapPlaysTheTrackWithItsNotificationAndNextMovesOn() throws InterruptedException {
        RecyclerView list = openAlbum(6);
        assertEquals("睡前音乐", ((TextView) controller.get().findViewById(R.id.title_text)).getText().toString());
        assertEquals("共3首", ((TextView) controller.get().findViewById(R.id.tvCount)).getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("摇篮曲", rowName(list, 0));
        assertEquals("小夜曲", rowName(list, 2));

        // The tap opens LrcActivity at once and only queues the play command, which runService
        // delivers.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(LrcActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        runService();
        waitFor(AudioService.PlaybackController::isPlaying);
        assertTrue("the track plays", AudioService.PlaybackController.isPlaying());
        assertEquals(601, AudioService.PlaybackController.getCurrentAudio().getId());
        View notification = notificationView();
        assertEquals("摇篮曲", title(notification));

        // the notification's "next" button sends the service its command
        notification.findViewById(R.id.media_notification_next).performClick();
        runService();
        waitFor(AudioService.PlaybackController::isPlaying);
        assertEquals(1, AudioService.PlaybackController.getCurrentIndex());
        assertEquals(602, AudioService.PlaybackController.getCurrentAudio().getId());
        assertTrue(AudioService.PlaybackController.isPlaying());
        assertEquals("月亮船", title(notificationView()));
    }

    @Test
    public void aVipTrackPastTheFreeCountIsGatedForAUserWhoIsNotVip() throws InterruptedException {
        RecyclerView list = openAlbum(6);
        // The third row lies past the free count: the tap shows the buy-VIP dialog and starts no
        // service.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the tap asks to buy VIP", dialog);
        assertEquals("该音频需会员播放，是否去购买会员？",
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertNull("nothing is played", shadowOf(app).getNextStartedService());
        dialog.dismiss();

        // "next" from the last free track reaches it in the service too, which then does not play
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        runService();
        waitFor(AudioService.PlaybackController::isPlaying);
        AudioService.PlaybackController.next();
        runService();
        settle();
        assertEquals(604, AudioService.PlaybackController.getCurrentAudio().getId());
        assertFalse("the VIP track does not play", AudioService.PlaybackController.isPlaying());
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate != dialog && gate.isShowing());
    }

    @Test
    public void lrcActivityShowsTheLyricLineOfThePosition() throws InterruptedException {
        RecyclerView list = openAlbum(6);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        runService();
        waitFor(AudioService.PlaybackController::isPlaying);

        // Built with no intent: the lyric page reads the current track from the service's shared
        // state.
        ActivityController<LrcActivity> lrc = Robolectric.buildActivity(LrcActivity.class).setup();
        LrcViewNew view = lrc.get().findViewById(R.id.lrcView);
        waitFor(() -> !view.lines.isEmpty());
        assertEquals("摇篮曲", ((TextView) lrc.get().findViewById(R.id.title_text)).getText().toString());
        // sample.lrc: 0.0 s "小星星，亮晶晶", 0.5 s "满天都是小星星"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, (int) AudioService.PlaybackController.observePosition().getValue());
        assertEquals("满天都是小星星", view.lines.get(view.currentLine).content);
        AudioService.PlaybackController.seekTo(0);
        runService();
        assertEquals("小星星，亮晶晶", view.lines.get(view.currentLine).content);
        lrc.pause().stop().destroy();
    }
}
