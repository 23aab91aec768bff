/*
 * Builds a fresh SplashActivity in each test and works its privacy dialog through the dialog's
 * buttons. Consent is read back from AppPrefs under key_user_agreement. The steps that run init
 * are wrapped in ExitGuard.run, whose Integer result is the exit status compared with -1. linked()
 * returns the text a ClickableSpan covers.
 */
package com.lorvevia.ergedd.ui.phone.splash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.lorvevia.ergedd.ExitGuard;
import com.lorvevia.ergedd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppPrefs;

/** The user agreement gates the splash's init; init ends at the identity check's exit with this build. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartShowsAgreementWithLinksOnTheNames() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No consent is stored yet, so setup shows the agreement dialog.
        assertTrue(splash.privacyDialog.dialog.isShowing());

        TextView tips = splash.privacyDialog.tipsView;
        Spanned text = (Spanned) tips.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two clickable spans must exist, one on each document name.
        assertEquals(2, links.length);
        assertEquals("《用户协议》", linked(text, links[0]));
        assertEquals("《隐私政策》", linked(text, links[1]));
    }

    @Test
    public void disagreeFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The left button is the disagree choice.
        splash.privacyDialog.dialog.findViewById(R.id.tv_left_btn).performClick();
        assertTrue(splash.isFinishing());
        // Disagreeing finishes the splash without storing consent.
        assertFalse(AppPrefs.getInstance(app).getBooleanValue("key_user_agreement"));
    }

    @Test
    public void agreeStoresConsentAndRunsInitUpToIdentityCheck() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The right button is agree; clicking it stores consent and starts init inside the guard.
        Integer status = ExitGuard.run(() ->
                splash.privacyDialog.dialog.findViewById(R.id.tv_right_btn).performClick());
        assertEquals(Integer.valueOf(-1), status);
        assertTrue(AppPrefs.getInstance(app).getBooleanValue("key_user_agreement"));
        assertFalse(splash.privacyDialog.dialog.isShowing());
    }

    @Test
    public void laterStartWithConsentShowsNoDialog() {
        // Consent is stored before the start, so the splash goes straight to init.
        AppPrefs.getInstance(app).setBooleanValue("key_user_agreement", true);
        Integer status = ExitGuard.run(() -> Robolectric.buildActivity(SplashActivity.class).setup());
        assertEquals(Integer.valueOf(-1), status);
        // No dialog was shown during that start, so the latest dialog is null.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static String linked(Spanned text, ClickableSpan span) {
        // The span's start and end offsets select exactly the linked words.
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }
}
