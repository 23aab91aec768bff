/*
 * Signs in a user without VIP on ExchangeCodeActivity and takes one code through three cases:
 * empty input, first redemption, and a second try with the same code. The server remembers the
 * code as used between the two clicks, so the steps must run in this order.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.phone.VipWebActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Redeeming an exchange code on ExchangeCodeActivity against the server's codes. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeCodeActivityTest {

    @Test
    public void validCodeRedeemedOnceEmptyOrUsedCodeRefused() throws Exception {
        ActivityController<ExchangeCodeActivity> c = Robolectric.buildActivity(ExchangeCodeActivity.class).setup();
        ExchangeCodeActivity screen = c.get();
        VipWebActivityTest.signIn(screen, "13900000003");
        assertFalse(User.isVip());

        // Empty: the screen does not offer the exchange, from the button or the keyboard.
        assertFalse(screen.exchangeBtn.isEnabled());
        // Sends the DONE action straight to the field to cover the keyboard path too; with empty
        // input no request goes out, so the warning stays empty.
        screen.etExchangeCode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals("", screen.exchangeCodeWarn.getText().toString());

        // setText alone enables the button, so the screen reacts to text changes rather than to a
        // submit.
        screen.etExchangeCode.setText("EGVIP2026MONTH1");
        assertTrue(screen.exchangeBtn.isEnabled());
        assertEquals("", screen.exchangeCodeWarn.getText().toString());
        screen.exchangeBtn.performClick();
        settle();
        assertEquals(screen.getString(R.string.exchange_code_success), screen.exchangeCodeWarn.getText().toString());
        // A successful exchange clears the field, and the empty field disables the button again.
        assertEquals("", screen.etExchangeCode.getText().toString());
        assertFalse(screen.exchangeBtn.isEnabled());
        // The screen refreshed the user: the server's state now has the VIP month.
        assertTrue(User.isVip());

        screen.etExchangeCode.setText("EGVIP2026MONTH1");
        screen.exchangeBtn.performClick();
        settle();
        // The refusal text comes from the server's answer for a code that was already redeemed,
        // shown in the warning color checked next.
        assertEquals("兑换码已被使用", screen.exchangeCodeWarn.getText().toString());
        assertEquals(screen.getResources().getColor(R.color.color_FF6049), screen.exchangeCodeWarn.getCurrentTextColor());
        c.pause().stop().destroy();
    }
}
