package app.util;

import static com.lorvevia.ergedd.TestApp.settle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import app.core.AppPrefs;

import com.lorvevia.ergedd.TestApp;
import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.view.UpgradeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's upgrade check shows the dialog only for a version newer than the app's. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeHelperTest {

    @Test
    public void newerVersionOnServerShowsUpgradeDialogEqualOneDoesNot() throws Exception {
        // The server's version equals the app's (3.23.0): no dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof UpgradeDialog));

        TestApp.server.publishVersion("3.24.0");
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest instanceof UpgradeDialog);
        assertTrue(latest.isShowing());
        // OK on this optional update is no cancel: the update is offered again next time.
        ((UpgradeDialog) latest).confirmBtn.performClick();
        assertFalse(AppPrefs.getInstance(latest.getContext()).isUpgradeCancelled("3.24.0"));
    }
}
