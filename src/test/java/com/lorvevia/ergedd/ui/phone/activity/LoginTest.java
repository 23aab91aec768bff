/*
 * Exercises sign-in and account binding across the Profile tab, the phone-number screen, the code
 * screen, the one-key screen, the older login screen and the share callback, all against
 * TestApp.server. That server issues SMS and WeChat codes, which the tests read back. Each started
 * activity is popped from the application's queue by nextStarted and then built by hand, so every
 * step checks both the intent and the screen it opens. lastToast reads the latest toast from
 * either the platform record or utilcode's cached toast. Some tests sign in through LoginManager
 * directly to set up state, and User.getCurrent and UserTokenStore confirm the outcome.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.fragment.ProfileFragment;

import com.blankj.utilcode.util.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppPrefs;
import app.event.TextHolder;
import app.notify.UserTokenStore;
import app.util.LoginManager;
import app.util.LogoutManager;
import de.greenrobot.event.EventBus;

/** Sign-in from the Profile tab (one-key falls back to SMS code), wrong and empty input, WeChat absent. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The number that is signed in and bound; once typed into the phone field it reads 138 0013
     * 8000.
     */
    private static final String MOBILE = "13800138000";

    /** The text of the toast last shown through utilcode's ToastUtils (the app's ToastUtil), or null. */
    static String lastToast() {
        // First path: a toast recorded by Robolectric whose view holds the standard message
        // TextView is read straight from that view.
        Toast shown = ShadowToast.getLatestToast();
        if (shown != null && shown.getView() != null && shown.getView().findViewById(android.R.id.message) != null) {
            return ((TextView) shown.getView().findViewById(android.R.id.message)).getText().toString();
        }
        // Otherwise utilcode keeps its toast in a static weak reference; if nothing is held or the
        // toast has been collected, null is returned.
        try {
            Field weak = ToastUtils.class.getDeclaredField("sWeakToast");
            weak.setAccessible(true);
            WeakReference<?> ref = (WeakReference<?>) weak.get(null);
            Object toast = ref == null ? null : ref.get();
            if (toast == null) {
                return null;
            }
            // The toast view is a field of the nested AbsToast class, so it is looked up there by
            // name. Any reflective failure becomes an AssertionError and fails the test rather
            // than returning null.
            Field view = Class.forName("com.blankj.utilcode.util.ToastUtils$AbsToast").getDeclaredField("mToastView");
            view.setAccessible(true);
            TextView text = ((View) view.get(toast)).findViewById(android.R.id.message);
            return text.getText().toString();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Pops the next started activity from the application-wide queue and checks its class. Callers
     * must consume intents in start order, since any earlier intent for another class makes this
     * fail.
     */
    private static Intent nextStarted(Class<?> cls) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Builds the phone screen up to resume without making it visible.
     */
    private static PhoneNumberVerifyActivity phoneScreen(Intent intent) throws InterruptedException {
        // Not made visible: its global-layout listener sets new layout params on every layout pass, which under
        // Robolectric's immediate frames never ends.
        PhoneNumberVerifyActivity phone = Robolectric.buildActivity(PhoneNumberVerifyActivity.class, intent)
                .create().start().postCreate(null).resume().get();
        settle();
        // Ticks the agreement box so later clicks go straight to sending a code; the first test
        // unticks it again to reach the agreement dialog.
        phone.appCompatToggleButton.setChecked(true);
        return phone;
    }

    @Test
    public void profileCardSignsInWithSmsCodeAfterWrongCode() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // Switching to the Profile tab and tapping its card is what leads to sign-in here.
        main.findViewById(R.id.btn_phone_main_profile).performClick();
        settle();
        View root = main.profileFragment.getView();
        root.findViewById(R.id.container).performClick();
        settle();
        // The stand-in one-key SDK has no carrier gateway: pre-login fails, the card opens the phone screen.
        PhoneNumberVerifyActivity phone = phoneScreen(nextStarted(PhoneNumberVerifyActivity.class));
        phone.appCompatToggleButton.setChecked(false);

        // Six digits leave the send button disabled. The full eleven-digit number enables it, and
        // the field shows it regrouped 3-4-4 with spaces.
        phone.etPhoneNumber.setText("138001");
        assertFalse(phone.verifyCodeButton.isEnabled());
        phone.etPhoneNumber.setText(MOBILE);
        assertEquals("138 0013 8000", phone.etPhoneNumber.getText().toString());
        assertTrue(phone.verifyCodeButton.isEnabled());
        // The agreement is not ticked yet: its dialog comes first, and agreeing goes on to send the code.
        phone.verifyCodeButton.performClick();
        settle();
        // No code has been issued yet, which shows the click was held back by the agreement
        // dialog.
        assertNull(TestApp.server.smsCodeFor(MOBILE));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement_ok).performClick();
        settle();
        // Agreeing also ticks the box before the code request goes out.
        assertTrue(phone.appCompatToggleButton.isChecked());
        String code = TestApp.server.smsCodeFor(MOBILE);
        assertNotNull(code);
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class,
                nextStarted(VerifyCodeActivity.class)).setup().get();
        settle();
        assertEquals(MOBILE, verify.phoneNumber);

        // Picks a six-digit value that must differ from the issued code: 000000, unless that is
        // the real code, in which case 111111.
        String wrong = code.equals("000000") ? "111111" : "000000";
        // Setting the full code triggers verification with no separate submit. A wrong code shows
        // the error text, leaves no user signed in and clears the entry.
        verify.phoneCodeView.codeEditText.setText(wrong);
        settle();
        assertEquals("验证码错误", verify.loginErrorView.getText().toString());
        assertNull(User.getCurrent());
        assertEquals("", verify.phoneCodeView.getPhoneCode());

        // The right code signs in: a user with a bound mobile, a non-empty stored token, and a
        // finishing code screen.
        verify.phoneCodeView.codeEditText.setText(code);
        settle();
        User user = User.getCurrent();
        assertNotNull(user);
        assertTrue(user.mobile_bind);
        assertTrue(UserTokenStore.getToken().length() > 0);
        assertTrue(verify.isFinishing());
        // The Profile tab shows the user.
        assertTrue(main.profileFragment instanceof ProfileFragment);
        // root was taken before sign-in, so the name found here shows the same Profile view was
        // updated in place.
        assertEquals(user.nick_name, ((TextView) root.findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void emptyNumberIsRefusedAndWechatAbsentIsSaid() throws Exception {
        PhoneNumberVerifyActivity phone = phoneScreen(new Intent(RuntimeEnvironment.getApplication(), PhoneNumberVerifyActivity.class));
        // An empty field leaves the send button disabled, so only the keyboard action can send it.
        assertFalse(phone.verifyCodeButton.isEnabled());
        // The keyboard's done key sends what is there: the server refuses an empty number.
        phone.etPhoneNumber.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals("手机号格式不正确", lastToast());
        // A refused number starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // No WeChat app here: the SDK says so and the screen's own branch tells the user.
        phone.wechatLogin.performClick();
        settle();
        // Both sides of this comparison come from the app's string resource, so rewording that
        // resource does not break the check.
        assertEquals(phone.getString(R.string.weixin_login_not_installed), lastToast());
        assertNull(User.getCurrent());
    }

    @Test
    public void oneKeyLoginFailureFallsBackToPhoneScreen() throws Exception {
        // Status 1, handed to the one-key screen, must reach the phone screen it falls back to,
        // and the one-key screen finishes itself.
        ELoginActivity elogin = Robolectric.buildActivity(ELoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ELoginActivity.class).putExtra("status", 1)).setup().get();
        settle();
        Intent next = nextStarted(PhoneNumberVerifyActivity.class);
        assertEquals(1, next.getIntExtra("status", 0));
        assertTrue(elogin.isFinishing());
    }

    @Test
    public void wechatCodeSignsInAndOlderScreensAnswer() throws Exception {
        PhoneNumberVerifyActivity phone = phoneScreen(new Intent(RuntimeEnvironment.getApplication(), PhoneNumberVerifyActivity.class));
        // What the wxapi entry hands over once WeChat has authorised: an expired code is refused, a fresh one signs in.
        EventBus.getDefault().post(new TextHolder("wx-expired"));
        settle();
        assertEquals("微信授权已失效，请重试", lastToast());
        assertNull(User.getCurrent());
        // issueWechatCode registers openid-1 on the server and returns a fresh code, which signs
        // in a user with WeChat bound.
        EventBus.getDefault().post(new TextHolder(TestApp.server.issueWechatCode("openid-1")));
        settle();
        assertNotNull(User.getCurrent());
        assertTrue(User.getCurrent().wechat_bind);
        assertEquals("登录成功", lastToast());

        // The older LoginActivity: no WeChat app, so it closes cancelled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(login.getString(R.string.weixin_login_not_installed), lastToast());
        assertTrue(login.isFinishing());
        // Besides closing, the older screen reports a cancelled result to its caller.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());

        // Weibo's answer to a share: counted and announced.
        SinaEntryActivity sina = Robolectric.buildActivity(SinaEntryActivity.class,
                new Intent().putExtra("_weibo_resp_errcode", 0)).setup().get();
        assertEquals("分享成功", lastToast());
        assertTrue(sina.isFinishing());
        assertEquals(1L, AppPrefs.getInstance(sina).userPrefs.getLong("SHARE_SUCCESS_COUNT", 0));
    }

    /**
     * Types a number, asks for a code and enters it on the code screen that opens; a null code
     * means the server's issued one is used. In both cases here, bound or refused, the code screen
     * must finish.
     */
    private static void sendCodeFrom(PhoneNumberVerifyActivity phone, String mobile, String code) throws InterruptedException {
        phone.etPhoneNumber.setText(mobile);
        phone.verifyCodeButton.performClick();
        settle();
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class,
                nextStarted(VerifyCodeActivity.class)).setup().get();
        verify.phoneCodeView.codeEditText.setText(code != null ? code : TestApp.server.smsCodeFor(mobile));
        settle();
        assertTrue(verify.isFinishing());
    }

    @Test
    public void wechatUserBindsAFreeNumberButNotAnotherAccounts() throws Exception {
        // Creates an account for this number and then signs out, so the number already belongs to
        // another account when the WeChat user tries to bind it.
        String taken = "13700137000";
        LoginManager.sendSmsCode(null, taken, 0, null);
        settle();
        LoginManager.loginWithPhoneUserResp(taken, TestApp.server.smsCodeFor(taken), null);
        settle();
        LogoutManager.logout();
        // Signing in with WeChat for openid-2 gives a user with no mobile bound.
        LoginManager.loginWeixinWithoutContext(TestApp.server.issueWechatCode("openid-2"), null);
        settle();
        assertFalse(User.getCurrent().mobile_bind);

        // The bind screen shows the phone as not bound and WeChat as bound, with the WeChat row
        // disabled.
        BindInfoActivity bind = Robolectric.buildActivity(BindInfoActivity.class).setup().get();
        assertEquals("未绑定", bind.bindPhoneStatus.getText().toString());
        assertEquals("已绑定", bind.bindWechatStatus.getText().toString());
        assertFalse(bind.bindWechat.isEnabled());
        bind.bindPhone.performClick();
        settle();
        Intent bindPhone = nextStarted(PhoneNumberVerifyActivity.class);
        // The bind flow opens the phone screen with status 1, the same value the one-key screen
        // forwards.
        assertEquals(1, bindPhone.getIntExtra("status", 0));
        PhoneNumberVerifyActivity phone = phoneScreen(bindPhone);

        // Another account's number: refused with the server's word, the code screen closes.
        sendCodeFrom(phone, taken, null);
        assertEquals("该手机号已绑定其他账号", lastToast());
        assertFalse(User.getCurrent().mobile_bind);

        // A free number binds; the bind screen, still alive below, updates its status text and
        // disables the phone row.
        sendCodeFrom(phone, MOBILE, null);
        assertEquals("绑定成功", lastToast());
        assertTrue(User.getCurrent().mobile_bind);
        assertEquals("已绑定", bind.bindPhoneStatus.getText().toString());
        assertFalse(bind.bindPhone.isEnabled());
    }
}
