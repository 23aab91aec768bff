package com.lorvevia.ergedd.ui.phone.activity;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.ui.phone.VipWebActivityTest;
import com.brironix.ergedd.api.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older purchase page (BuyActivity.start; nothing in the app opens it): goods from the server, orders stay unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {

    @Test
    public void goodsListedAndSubmittedOrderStaysUnpaid() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BuyActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        BuyActivity screen = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
        settle();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("月度会员", screen.selectedItem.getTitle());

        // Signed in, Alipay chosen: the submit bar places an order for the selected product, and the
        // Alipay stand-in never pays it.
        VipWebActivityTest.signIn(screen, "13900000005");
        assertTrue(screen.findViewById(R.id.buy_select_lay).isShown());
        screen.findViewById(R.id.ali_pay).performClick();
        screen.findViewById(R.id.tv_submit).performClick();
        TestApp.waitFor(() -> screen.getString(R.string.pay_failed).equals(VipWebActivityTest.toastText()));
        assertEquals(screen.getString(R.string.pay_failed), VipWebActivityTest.toastText());
        assertNotNull(screen.orderId);
        assertFalse(Api.getPayServiceStatic().getOrderStatus(screen.orderId).execute().body().getData().paid);
        // The order is for the selected product: once paid, the purchase history shows it.
        TestApp.server.markPaidForTest(screen.orderId);
        assertEquals("月度会员", Api.getPayServiceStatic().getPurchaseHistory(1).execute().body().getData().data.get(0).title);
    }
}
