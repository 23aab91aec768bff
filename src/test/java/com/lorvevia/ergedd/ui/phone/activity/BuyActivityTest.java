package com.lorvevia.ergedd.ui.phone.activity;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J16: the older purchase page (BuyActivity.start; nothing in the app opens it) lists the server's goods. */
@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {

    @Test
    public void opensWithTheGoodsOfTheServerAndTheFirstSelected() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BuyActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        BuyActivity screen = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
        settle();
        RecyclerView list = screen.findViewById(R.id.rv_list);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("月度会员", screen.selectedItem.getTitle());
    }
}
