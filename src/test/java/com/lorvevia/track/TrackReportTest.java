/*
 * Checks the track beacons TestApp.server records. beacons() keeps the reports prefixed "track "
 * and strips the prefix, leaving each beacon's query string; sent() and has() test it for exact
 * key=value fields. One test shows that agreeing sends nothing in the same run. The others store
 * consent, run AppInitializer.initAfterAgreement, wait for start-page, page, click and buffering
 * beacons, and verify each beacon's signature.
 */
package com.lorvevia.track;

import static com.lorvevia.ergedd.TestApp.settle;
import static com.lorvevia.ergedd.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorvevia.ergedd.ExitGuard;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;
import com.lorvevia.ergedd.ui.phone.splash.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import app.core.AppPrefs;
import com.lorvevia.ergedd.statistics.BufferReport;
import com.lorvevia.ergedd.statistics.StaticsEventUtil;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import app.router.Router;
import app.startup.AppInitializer;

/** The track SDK's beacons reach the stand-in server only after the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class TrackReportTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static List<String> beacons() {
        List<String> out = new ArrayList<>();
        for (String r : TestApp.server.reports()) {
            if (r.startsWith("track ")) {
                // 6 is the length of the "track " prefix.
                out.add(r.substring(6));
            }
        }
        return out;
    }

    /**
     * Returns true when any single beacon holds every given pair.
     */
    private static boolean sent(String... pairs) {
        for (String b : beacons()) {
            boolean all = true;
            for (String p : pairs) {
                // Padding both sides with & makes a pair match only a whole field, so "p=1" does
                // not match "p=101".
                all &= ("&" + b + "&").contains("&" + p + "&");
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private static boolean has(String beacon, String pair) {
        return ("&" + beacon + "&").contains("&" + pair + "&");
    }

    private static VideoPlayerActivityV5 openPlayer() throws Exception {
        Router.getInstance().buildPostcardByPath("/home/video").withInt("albumId", 1).withInt("videoId", 0).navigation();
        // The Intent is read without idling, so navigation must start the activity synchronously.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VideoPlayerActivityV5 player = Robolectric.buildActivity(VideoPlayerActivityV5.class, intent).setup().get();
        settle();
        return player;
    }

    @Test
    public void nothingIsSentBeforeTheAgreement() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The player is opened before consent as well, so any beacon it tried to send would show
        // up in the list.
        openPlayer();
        // Agreeing runs the splash's own init, which ends at the identity check's exit in this build.
        ExitGuard.run(() -> splash.privacyDialog.dialog.findViewById(R.id.tv_right_btn).performClick());
        settle();
        // The extra half second gives an asynchronous sender time to reach the server before the
        // list is checked for emptiness.
        Thread.sleep(500);
        assertTrue(AppPrefs.getInstance(app).getBooleanValue("key_user_agreement"));
        assertEquals(List.of(), beacons());
    }

    @Test
    public void afterTheAgreementStartPageAndPlayEventsReachTheBeacon() throws Exception {
        AppPrefs.getInstance(app).setBooleanValue("key_user_agreement", true);
        // What App.onCreate runs on the next start, now that the agreement is stored.
        AppInitializer.initAfterAgreement(app, false);
        // waitFor polls until the start beacon arrives, since the SDK sends asynchronously.
        waitFor(() -> sent("m=_s1", "p=101", "k=10101", "l1=1"));
        // The full beacon list is the failure message.
        assertTrue(beacons().toString(), sent("a=TRACK_APPKEY_PLACEHOLDER", "m=_s1", "p=101", "k=10101", "l1=1"));

        openPlayer();
        waitFor(() -> sent("m=_c1", "p=player_show", "k=videoplayer_show"));
        List<String> b = beacons();
        assertTrue(b.toString(), sent("m=_s1", "p=101", "k=10102"));
        assertTrue(b.toString(), sent("m=_p1", "p=501", "k=50101", "l1=VideoPlayerActivityV5"));
        assertTrue(b.toString(), sent("m=_c1", "p=player_show", "k=videoplayer_show"));
        // Each beacon carries its signature: the last four characters of the MD5 of what precedes it.
        for (String q : b) {
            // The last "&s=" marks the signature field; the leading & keeps fields such as ts=
            // from matching. For "a=1&s=abcd", the signed text is "a=1" and the signature is
            // "abcd".
            int s = q.lastIndexOf("&s=");
            String md5 = com.lorvevia.track.util.MD5Util.md5Hex(q.substring(0, s));
            assertEquals(md5.substring(md5.length() - 4), q.substring(s + 3));
        }
    }

    @Test
    public void audioBufferingIsReportedOnlyPastThreeSecondsWithItsReason() throws Exception {
        AppPrefs.getInstance(app).setBooleanValue("key_user_agreement", true);
        AppInitializer.initAfterAgreement(app, false);
        long now = System.currentTimeMillis();
        StaticsEventUtil.statisBufferInfo(buffer(7, now - 2000, now), StatisBusiness.Event.audio);
        // The 2000 ms wait is under the three-second threshold and must not be reported; the 4500
        // ms one is reported as td=4, whole seconds rounded down.
        StaticsEventUtil.statisBufferInfo(buffer(8, now - 4500, now), StatisBusiness.Event.audio);
        waitFor(() -> sent("m=_c1", "p=delay", "k=audio", "l1=v"));
        // settle lets any report from the 2000 ms wait arrive too, so its absence is meaningful.
        settle();
        List<String> delays = new ArrayList<>();
        for (String b : beacons()) {
            if (has(b, "p=delay")) {
                // MBAgent hands its parameters to TrackSdk as extra, which the track API sends in the "en" slot.
                delays.add(URLDecoder.decode(b.replaceAll(".*&en=([^&]*).*", "$1"), "UTF-8"));
            }
        }
        // Only the 4.5 s wait goes out: its audio id, position, whole seconds waited, the host's IP and why it ended.
        assertEquals(List.of("v=8&tv=12&td=4&ti=127.0.0.1&ts=" + StatisBusiness.Resource.BUFF_END.getResouce()), delays);
    }

    private static BufferReport buffer(int id, long start, long end) {
        BufferReport r = new BufferReport();
        r.setId(id);
        // 12_000 is the position in milliseconds; it appears in the beacon as tv=12.
        r.setCurrent_position(12_000);
        r.setCurrentResource(TestApp.server.baseUrl() + "/media/audio/" + id + ".mp3");
        r.setStartBufferTime(start);
        r.setEndBufferTime(end);
        // The end reason BUFF_END is the ts value the beacon must carry.
        r.setTs(StatisBusiness.Resource.BUFF_END.getResouce());
        return r;
    }
}
