/*
 * Two tests run the full MainActivity and open its profile tab through openProfileTab, which
 * clicks the profile button and checks that profileFragment is a ProfileFragment that reports
 * itself visible. The first test follows a logged-out user from the feedback link to phone
 * verification, then signs in with an SMS code read back from TestApp.server. It then pays for a
 * VIP order and switches tabs so the user card refreshes. The second test seeds an album with one
 * video file, follows the settings link, deletes the cached album through the delete bar and
 * UnlockDialog, and leaves the tab with back. assertStarted takes the next started activity from
 * the shadow application's queue, so each expected start is checked once, in order.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.Video;
import com.lorvevia.ergedd.ui.phone.activity.FeedbackActivity;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.ui.phone.activity.PhoneNumberVerifyActivity;
import com.lorvevia.ergedd.ui.phone.activity.SettingActivity;
import com.lorvevia.ergedd.view.UnlockDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.util.LoginManager;
import com.brironix.ergedd.api.Api;

/** The profile tab of MainActivity - user card, sign-in by SMS code, settings/feedback links, cache list. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /**
     * One number is used for requesting the code, for reading it back from the server and for
     * logging in, so all three must match.
     */
    private static final String MOBILE = "13800138000";

    private MainActivity openProfileTab() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Startup loading settles before the tab click, so the profile fragment is created against
        // a finished activity.
        settle();
        activity.findViewById(R.id.btn_phone_main_profile).performClick();
        settle();
        assertTrue(activity.profileFragment instanceof ProfileFragment);
        assertTrue(activity.profileFragment.isPageVisible());
        return activity;
    }

    @Test
    public void loggedOutFeedbackAsksLoginThenSmsSignInShowsUserAndOpensFeedback() throws Exception {
        MainActivity activity = openProfileTab();
        View root = activity.profileFragment.getView();
        TextView name = root.findViewById(R.id.tv_user_name);
        assertEquals(activity.getString(R.string.click_login), name.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.ic_vip_sign).getVisibility());
        // Nothing cached: the cache tab shows its empty view.
        assertEquals(View.VISIBLE, root.findViewById(R.id.empty_view).getVisibility());

        // Logged out, feedback first asks for a login (the one-key SDK has no gateway: SMS verification).
        root.findViewById(R.id.title_right_text).performClick();
        settle();
        assertStarted(activity, PhoneNumberVerifyActivity.class);

        // The SMS sign-in as VerifyCodeActivity runs it.
        LoginManager.sendSmsCode(activity, MOBILE, 0, null);
        settle();
        // smsCodeFor returns the code the server issued for this number; null means the send never
        // reached the server.
        String code = TestApp.server.smsCodeFor(MOBILE);
        assertNotNull(code);
        LoginManager.loginWithPhoneUserResp(MOBILE, code, null);
        settle();

        User user = User.getCurrent();
        assertNotNull(user);
        // Both the stored user and the card's name text must show the nickname the server gave the
        // new account.
        assertTrue(user.nick_name.startsWith("宝贝"));
        assertEquals(user.nick_name, name.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.ic_vip_sign).getVisibility());
        // The login started from the feedback link goes on to feedback.
        assertStarted(activity, FeedbackActivity.class);

        // A paid month of VIP; shown again, the card refreshes from GET v1/me with the stored token.
        String order = Api.getPayServiceStatic().createOrder("1", "2", "").execute().body().getData().no;
        TestApp.server.markPaidForTest(order);
        // The local nickname is overwritten so that the checks below prove the card was reloaded
        // from the server and not kept from this object.
        user.nick_name = "old";
        // Leaving for the video tab and coming back makes the profile page visible again, which is
        // what triggers the refresh.
        activity.findViewById(R.id.btn_phone_main_video).performClick();
        settle();
        activity.findViewById(R.id.btn_phone_main_profile).performClick();
        settle();
        assertTrue(User.getCurrent().nick_name.startsWith("宝贝"));
        assertEquals(User.getCurrent().nick_name, name.getText().toString());
        assertTrue(User.isVip());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ic_vip_sign).getVisibility());

        // Logged in, feedback opens at once.
        root.findViewById(R.id.title_right_text).performClick();
        settle();
        // No login screen comes in between: a logged-in tap goes straight to feedback.
        assertStarted(activity, FeedbackActivity.class);
    }

    @Test
    public void settingsLinkAndCachedAlbumDeletedThroughDeleteBar() throws Exception {
        // Album id 501 matches the video's album id, so the cache page lists exactly one album.
        Album album = new Album();
        album.setId(501);
        album.setName("缓存专辑");
        album.saveDb();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "v9001.mp4");
        // createNewFile returns true only for a new file, so the later check that the file is gone
        // proves the delete removed it.
        assertTrue(file.createNewFile());
        Video video = new Video(9001, "缓存视频", "", 1, 60f);
        video.setAlbumId(501);
        video.setLocalPath(file.getPath());
        video.saveDb();

        MainActivity activity = openProfileTab();
        // The cache page is the profile tab's own, so it goes with the tab.
        assertTrue(activity.profileFragment.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ProfileAlbumCacheFragment));
        View root = activity.profileFragment.getView();
        // In this layout the title_back view is the link that opens settings.
        root.findViewById(R.id.title_back).performClick();
        settle();
        assertStarted(activity, SettingActivity.class);

        RecyclerView albums = root.findViewById(R.id.rv_album);
        assertNotNull(albums);
        assertEquals(1, albums.getAdapter().getItemCount());
        // Clear enters delete mode: the profile's delete bar shows.
        root.findViewById(R.id.tv_clear_cache).performClick();
        settle();
        assertEquals(View.VISIBLE, root.findViewById(R.id.profile_edit_view).getVisibility());
        View albumRow = albums.findViewHolderForAdapterPosition(0).itemView;
        // In delete mode each album row shows its choose marker.
        assertEquals(View.VISIBLE, albumRow.findViewById(R.id.item_tablet_video_choose).getVisibility());
        root.findViewById(R.id.tv_profile_select_all).performClick();
        settle();
        TextView delete = root.findViewById(R.id.tv_profile_delete);
        // The count in parentheses follows the selection: select-all over one album gives 1.
        assertEquals("删除(1)", delete.getText().toString());

        // The first delete asks the parent's sum (UnlockDialog); its answer confirms.
        delete.performClick();
        settle();
        UnlockDialog dialog = (UnlockDialog) ShadowDialog.getLatestDialog();
        // Every run of non-digits becomes one space, so the question splits into its two operands.
        // For a question holding 3 and 4, the product 12 is entered as the keys 1 and then 2.
        String[] ab = dialog.question.getText().toString().replaceAll("[^0-9]+", " ").trim().split(" ");
        for (char c : String.valueOf(Integer.parseInt(ab[0]) * Integer.parseInt(ab[1])).toCharArray()) {
            // c - '0' turns a digit character into its index 0 to 9 in number_array.
            dialog.number_array[c - '0'].performClick();
        }
        settle();
        assertEquals(View.GONE, root.findViewById(R.id.profile_edit_view).getVisibility());
        assertEquals(0, albums.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.empty_view).getVisibility());
        assertTrue(LocalDatabaseHelper.getHelper().getAlbumsDao().queryForAll().isEmpty());
        assertTrue(LocalDatabaseHelper.getHelper().getVideosDao().queryForAll().isEmpty());
        assertFalse(file.exists());

        // Edit mode is over: back leaves the profile tab for the home tab.
        activity.onBackPressed();
        settle();
        // After delete mode ends, back switches MainActivity to the home tab instead of staying on
        // the profile tab.
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.btn_phone_main_video)).isChecked());
    }

    private static void assertStarted(MainActivity activity, Class<?> cls) {
        // getNextStartedActivity removes the intent from the queue, so two calls in a row check
        // two separate starts.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
    }

}
