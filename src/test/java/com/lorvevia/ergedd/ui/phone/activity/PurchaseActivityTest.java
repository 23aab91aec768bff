/*
 * Runs the native VIP purchase screen under Robolectric, from routing its URL to two failed
 * payment attempts. The test opens the screen through the router, signs a user in, and checks that
 * the goods list and the default selection are shown. It then submits with each payment method in
 * turn. With Alipay, no order is created. With WeChat, an order number is set, but the server
 * still reports that order as unpaid and the user is not a VIP. Each action is followed by
 * settle() before any assertion reads its result.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.VipWebActivityTest;
import com.brironix.ergedd.api.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.router.UrlUtils;

/** The native purchase page (route /home/purchaseVipPage): goods from the server, orders stay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    @Test
    public void goodsListedAndSubmittedOrderStaysUnpaid() throws Exception {
        UrlUtils.openUrl("mediaapp://media.example/home/purchaseVipPage");
        // openUrl only records a start request. The test takes that recorded intent and builds the
        // activity from it, so the extras the router attached reach the screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume. The controller is kept so
        // the test can tear the screen down at the end.
        ActivityController<PurchaseActivity> c = Robolectric.buildActivity(PurchaseActivity.class, intent).setup();
        PurchaseActivity screen = c.get();
        // The user signs in after the screen is already up. The goods are only checked after the
        // following settle().
        VipWebActivityTest.signIn(screen, "13900000004");
        settle();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        // Four goods are expected. The first check also pins which product starts out selected,
        // and that its price is shown as "25.0".
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("月度会员", screen.selectedProduct.getTitle());
        assertEquals("25.0", ((TextView) screen.findViewById(R.id.buy_select_price)).getText().toString());

        // Alipay without its app: refused before any order.
        screen.findViewById(R.id.ali_pay).performClick();
        // The payment method is chosen before submitting. A null currentOrderNo afterwards shows
        // that the refusal came before any order request.
        screen.findViewById(R.id.tv_submit).performClick();
        settle();
        assertEquals(screen.getString(R.string.no_install_alipay), VipWebActivityTest.toastText());
        assertNull(screen.currentOrderNo);

        // WeChat: the order is made, the payment cannot start, and the order stays unpaid.
        screen.findViewById(R.id.wechat_pay).performClick();
        screen.findViewById(R.id.tv_submit).performClick();
        settle();
        // WeChat does get an order number, so the missing-app refusal happens after the order is
        // created.
        assertNotNull(screen.currentOrderNo);
        assertEquals(screen.getString(R.string.no_install_wechat), VipWebActivityTest.toastText());
        // The order status is asked of the pay service directly, so the unpaid result does not
        // depend on the screen's own state.
        assertFalse(Api.getPayServiceStatic().getOrderStatus(screen.currentOrderNo).execute().body().getData().paid);
        assertFalse(User.isVip());
        // The activity is torn down through the full lifecycle so it does not stay resumed after
        // the test.
        c.pause().stop().destroy();
    }
}
