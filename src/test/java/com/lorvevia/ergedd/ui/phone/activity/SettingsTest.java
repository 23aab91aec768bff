/*
 * Checks the account and settings screens against TestApp.server, using a shared SMS sign-in
 * helper. The first test sets the rest interval through a list dialog and logs out, after which
 * the old token is refused. The second test flips the Wi-Fi-only switch on Robolectric's
 * mobile-data network, where a confirm dialog guards only the change to mobile playback, and
 * checks the rule through AppUtils2. The third test deletes an account, signs in again to get a
 * new id, then makes the user VIP through a paid order, and checks that deletion is refused. The
 * last test covers SystemPermissionActivity and PermissionManager2's icon dialog and listener.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.util.permission.IPermissionListener;
import com.lorvevia.ergedd.util.permission.PermissionManager2;
import com.lorvevia.ergedd.view.PermissitonIconConfirmTipsDialog;
import com.lorvevia.ergedd.view.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.brironix.ergedd.api.Api;

import app.core.AppPrefs;
import app.notify.UserTokenStore;
import app.util.AppUtils2;
import app.util.LoginManager;

/** Settings (rest interval, logout), player settings read by the playback rule, account deletion. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * A fixed number, so each signIn in one test uses the same phone number.
     */
    private static final String MOBILE = "13900139000";

    /**
     * Sends an SMS code request, reads the code back from the test server for the number, and logs
     * in with it. It fails if no current user results.
     */
    private static User signIn() throws InterruptedException {
        LoginManager.sendSmsCode(null, MOBILE, 0, null);
        settle();
        LoginManager.loginWithPhoneUserResp(MOBILE, TestApp.server.smsCodeFor(MOBILE), null);
        settle();
        assertNotNull(User.getCurrent());
        return User.getCurrent();
    }

    /**
     * Unlike the RestActivityTest helper, this requires the very next started activity to be the
     * expected class.
     */
    private static Intent nextStarted(Class<?> cls) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void restIntervalIsStoredAndLogoutClearsTheUser() throws Exception {
        User user = signIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle();
        TextView logout = settings.findViewById(R.id.logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        // The logout label is formatted with the signed-in user's nick_name.
        assertEquals(settings.getString(R.string.exit_login, user.nick_name), logout.getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.player_account_and_safe).getVisibility());

        // Rest every 15 minutes: the list dialog's second row.
        settings.findViewById(R.id.setting_rest).performClick();
        settle();
        Dialog list = ShadowDialog.getLatestDialog();
        ViewGroup rows = list.findViewById(R.id.dialog_list_frame);
        // Row index 1 is 15 minutes, stored as 15 × 60 × 1000 = 900000 ms and shown as "15分钟" in
        // rest_text.
        rows.getChildAt(1).performClick();
        settle();
        assertEquals(900000L, AppPrefs.getInstance(settings).getRestDuration());
        assertEquals("15分钟", ((TextView) settings.findViewById(R.id.rest_text)).getText().toString());
        // Changing the interval leaves AppUtils2.isExpired false.
        assertFalse(AppUtils2.isExpired());

        logout.performClick();
        settle();
        assertNull(User.getCurrent());
        // Logout leaves the stored token as the empty string rather than null.
        assertEquals("", UserTokenStore.getToken());
        // The same TextView reference is checked again, because the screen hides it in place.
        assertEquals(View.GONE, logout.getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.player_account_and_safe).getVisibility());
        // The old token no longer reaches the user.
        assertFalse(Api.getUserServiceStatic().getCurrentUser().execute().isSuccessful());
    }

    @Test
    public void wifiOnlySwitchGovernsPlaybackOnMobileData() throws Exception {
        // Robolectric's device is on mobile data, no Wi-Fi.
        assertTrue(AppUtils2.isMobileConnected(RuntimeEnvironment.getApplication()));
        // With Wi-Fi-only on by default and no Wi-Fi, the network counts as not usable.
        assertFalse(AppUtils2.isWifiConnected(RuntimeEnvironment.getApplication()));
        PlayerSettingActivity player = Robolectric.buildActivity(PlayerSettingActivity.class).setup().get();
        settle();
        ToggleButton wifi = player.findViewById(R.id.wifi_switch);
        assertFalse(wifi.getToggleOn());
        assertFalse(AppUtils2.isNetworkUsable(player));

        // Turning mobile playback on asks first; cancel keeps Wi-Fi only.
        wifi.performClick();
        settle();
        // Cancel in the confirm dialog leaves both the stored preference and the toggle unchanged.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_cancel).performClick();
        settle();
        assertTrue(AppPrefs.getInstance(player).isWifiOnly());
        assertFalse(wifi.getToggleOn());

        wifi.performClick();
        settle();
        // Only OK flips the toggle and clears Wi-Fi-only, so mobile data becomes usable and
        // isMobileTimedOut is false.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        settle();
        assertTrue(wifi.getToggleOn());
        assertFalse(AppPrefs.getInstance(player).isWifiOnly());
        assertTrue(AppUtils2.isNetworkUsable(player));
        assertFalse(AppUtils2.isMobileTimedOut(player));

        // A new screen shows what is stored; turning it off needs no question.
        PlayerSettingActivity again = Robolectric.buildActivity(PlayerSettingActivity.class).setup().get();
        // A fresh screen reads the stored value, so its switch starts in the on position.
        ToggleButton wifi2 = again.findViewById(R.id.wifi_switch);
        assertTrue(wifi2.getToggleOn());
        // Turning mobile playback off shows no dialog. The preference changes at once, and mobile
        // use then counts as timed out.
        wifi2.performClick();
        settle();
        assertTrue(AppPrefs.getInstance(again).isWifiOnly());
        assertTrue(AppUtils2.isMobileTimedOut(again));
        assertFalse(AppUtils2.isNetworkUsable(again));
    }

    @Test
    public void deletingTheAccountLogsOutAndVipIsRefused() throws Exception {
        // The first account's id is kept to compare with the one created after deletion.
        String firstId = signIn().id;
        AccountSafeActivity account = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        settle();
        account.findViewById(R.id.tvDelete).performClick();
        // The delete row on the account screen starts DeleteUserActivity, which is built from that
        // recorded intent.
        DeleteUserActivity delete = Robolectric.buildActivity(DeleteUserActivity.class,
                nextStarted(DeleteUserActivity.class)).setup().get();
        settle();
        // Deletion clears the user and token and finishes both the delete screen and the account
        // screen behind it.
        delete.findViewById(R.id.tvDeleteUser).performClick();
        settle();
        assertNull(User.getCurrent());
        assertEquals("", UserTokenStore.getToken());
        assertTrue(delete.isFinishing());
        assertTrue(account.isFinishing());
        // Signing in again with the same number makes a new account.
        assertNotEquals(firstId, signIn().id);

        // A VIP account is not deleted by the app.
        String order = Api.getPayServiceStatic().createOrder("1", "2", "").execute().body().getData().no;
        // The test server marks the order paid. fetchUserInfo then reloads the user, so is_vip
        // comes from the server.
        TestApp.server.markPaidForTest(order);
        LoginManager.fetchUserInfo(null);
        settle();
        assertTrue(User.getCurrent().is_vip);
        // Built without an intent, for the VIP user who is now signed in.
        DeleteUserActivity vipDelete = Robolectric.buildActivity(DeleteUserActivity.class).setup().get();
        vipDelete.findViewById(R.id.tvDeleteUser).performClick();
        settle();
        // For a VIP, the refusal toast shows and the user, the token and server access all remain.
        assertTrue(LoginTest.lastToast().contains("无法自动注销"));
        assertNotNull(User.getCurrent());
        assertTrue(Api.getUserServiceStatic().getCurrentUser().execute().isSuccessful());
    }

    @Test
    public void phonePermissionIsAskedWithItsIconOnlyWhileDenied() throws Exception {
        SystemPermissionActivity screen = Robolectric.buildActivity(SystemPermissionActivity.class).setup().get();
        // Each row opens the system's page of the app's permissions.
        screen.findViewById(R.id.system_record_lay).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // Records listener callbacks in the order they arrive, so the checks can count them.
        List<String> heard = new ArrayList<>();
        PermissionManager2 permissions = PermissionManager2.getInstance();
        permissions.setListener(new IPermissionListener() {
            @Override
            public void requestOtherPerSuccess() {
                heard.add("success");
            }

            @Override
            public void requestOtherPerFailure() {
                heard.add("failure");
            }
        });
        // After the first round, a denied phone permission is asked again through the icon dialog.
        AppPrefs.getInstance(screen).setFirstRequestDone(true);
        permissions.startRequestPermission(screen);
        PermissitonIconConfirmTipsDialog dialog = (PermissitonIconConfirmTipsDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.phone_icon).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.storage_icon).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.location_icon).getVisibility());
        // While the dialog is showing, the listener has heard neither success nor failure.
        assertTrue(heard.isEmpty());

        // Granted: nothing is asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO);
        permissions.startRequestPermission(screen);
        assertEquals(List.of("success"), heard);
        assertTrue(permissions.hasRecordPermission(screen));
        // The record-only request passes null as its last argument, and the list stays at one
        // entry.
        permissions.startRequestPermission(screen, PermissionManager2.record_perms, null);
        assertEquals(1, heard.size());
    }
}
