package com.lorvevia.ergedd.ui.phone;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.pay.PayListenerUtils;
import com.lorvevia.ergedd.pay.PayManager;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.ui.phone.activity.PhoneNumberVerifyActivity;
import com.brironix.ergedd.api.Api;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.AppPrefs;
import app.event.CheckFreeVipEvent;
import app.ui.tip.FreeVipDialog;
import app.util.AppUtils2;
import app.util.LoginManager;
import de.greenrobot.event.EventBus;

/** The VIP page (VipWebActivity on BaseWebActivity) - its page's payment call, the order status poll, free VIP. */
@RunWith(RobolectricTestRunner.class)
public class VipWebActivityTest {

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    public static void signIn(Activity activity, String mobile) throws InterruptedException {
        LoginManager.sendSmsCode(activity, mobile, 0, null);
        settle();
        LoginManager.loginWithPhoneUserResp(mobile, TestApp.server.smsCodeFor(mobile), null);
        settle();
        assertNotNull(User.getCurrent());
    }

    private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c;
    }

    /** The text of the latest toast: ToastUtil shows it in its own view (utilcode's ToastUtils). */
    public static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        List<android.widget.TextView> found = new ArrayList<>();
        collect(toast.getView(), found);
        return found.isEmpty() ? null : found.get(0).getText().toString();
    }

    private static void collect(android.view.View v, List<android.widget.TextView> out) {
        if (v instanceof android.widget.TextView) {
            out.add((android.widget.TextView) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static ShadowWebView web(BaseWebActivity page) {
        return shadowOf(page.webView);
    }

    /** What the page's script calls: the object the page reaches as window.native. */
    private static BaseWebActivity bridge(BaseWebActivity page) {
        return (BaseWebActivity) web(page).getJavascriptInterface("native");
    }

    private static boolean serverSaysPaid(String orderNo) throws Exception {
        return Api.getPayServiceStatic().getOrderStatus(orderNo).execute().body().getData().paid;
    }

    private static void refreshUser() throws InterruptedException {
        LoginManager.fetchUserInfo(null);
        settle();
    }

    @Test
    public void homeVipButtonOrderStaysUnpaidUntilPaidThenStatusPollEndsInSuccess() throws Exception {
        ActivityController<MainActivity> main = start(MainActivity.class, new Intent());
        settle();
        signIn(main.get(), "13900000001");
        main.get().findViewById(R.id.vip_buy_layout).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VipWebActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<VipWebActivity> c = start(VipWebActivity.class, intent);
        VipWebActivity page = c.get();
        assertEquals("http://pay.company.example/", web(page).getLastLoadedUrl());
        assertEquals("topentrance", VipWebActivity.getTrackParams().getSceneId());

        // The page asks for the monthly auto-renewal (a long-time product) paid by WeChat.
        bridge(page).callPayment("{\"goods_id\":\"3\",\"pay_type\":\"1\",\"title\":\"连续包月\",\"amount\":\"19\"}");
        settle();
        String orderNo = page.pendingOrderNo;
        assertNotNull(orderNo);
        assertEquals(orderNo, AppPrefs.getInstance(page).getPayOrderId());
        assertTrue(AppPrefs.getInstance(page).isPayContinuous());
        // No WeChat on the device: the payment ends as an error and the page hears it failed.
        assertEquals(page.getString(R.string.no_install_wechat), toastText());
        assertEquals("javascript:onPaymentSuccess('failed')", web(page).getLastEvaluatedJavascript());
        assertFalse(serverSaysPaid(orderNo));

        // Back on the page, the long-time order is polled: it stays unpaid through every retry.
        c.pause().resume();
        assertEquals(android.view.View.VISIBLE, page.progressBar.getVisibility());
        for (int i = 0; i < 4; i++) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        settle();
        assertFalse(AppPrefs.getInstance(page).isPayContinuous());
        assertEquals(android.view.View.GONE, page.progressBar.getVisibility());
        assertEquals(page.getString(R.string.pay_failed_contact_customer_service), toastText());
        refreshUser();
        assertFalse(User.isVip());

        // The server has the order paid; the pay result reaches the page, whose poll then ends in success.
        TestApp.server.markPaidForTest(orderNo);
        PayListenerUtils.getInstance().addSuccess(PayManager.WECHAT_PAY);
        settle();
        assertEquals(page.getString(R.string.pay_success), toastText());
        assertTrue(User.isVip());
        assertEquals("javascript:onPaymentSuccess('ok')", web(page).getLastEvaluatedJavascript());
    }

    @Test
    public void paymentWhileLoggedOutAsksLoginAndFreeVipDialogShowsOnlyWhenServerGrantsIt() throws Exception {
        TestApp.server.setConfig("v3_vip_free_switch", "1");
        AppUtils2.startVipPayment(RuntimeEnvironment.getApplication(), "", "home", "topentrance", "home");
        ActivityController<VipWebActivity> c = start(VipWebActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        VipWebActivity page = c.get();

        // Logged out: no order; the page keeps the payment and opens sign-in (no one-key gateway: SMS).
        bridge(page).callPayment("{\"goods_id\":\"1\",\"pay_type\":\"2\",\"title\":\"月度会员\",\"amount\":\"25\"}");
        settle();
        assertTrue(page.payPending);
        assertEquals(null, page.pendingOrderNo);
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(PhoneNumberVerifyActivity.class.getName(), login.getComponent().getClassName());

        // Signed in, the login page hands the free-VIP check to the VIP page; the server grants the trial.
        signIn(page, "13900000002");
        EventBus.getDefault().post(new CheckFreeVipEvent(23717115));
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FreeVipDialog);
        assertTrue(dialog.isShowing());
        refreshUser();
        assertTrue(User.current.is_free_vip);
        dialog.dismiss();
        settle();

        // A second check: the trial was taken, the server does not grant it again, and no dialog shows.
        User.current.free_vip_expire_at = "";
        EventBus.getDefault().post(new CheckFreeVipEvent(23717115));
        settle();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertFalse(dialog.isShowing());
    }
}
