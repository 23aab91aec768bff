/*
 * Concrete splash screen that counts app opens and, through the navigateNext hook, routes
 * first-time users to baby-level selection and others to the main screen with any launch Uri, then
 * finishes itself.
 */
package com.lorvevia.ergedd.ui.phone.splash.activity;

import android.net.Uri;
import android.os.Bundle;

import com.lorvevia.ergedd.ui.phone.activity.MainActivity;
import com.lorvevia.ergedd.ui.phone.activity.SelectBabyLevelActivity;

import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.config.AppConstants;
import app.util.AppUtils2;

public class SplashActivity extends BaseSplashActivity {

    public final void launchNextScreen() {
        AppUtils2.initGySdk();
        // First entry forces flagEnabled off, overriding the value initAfterAgreement set.
        if (AppPrefs.getInstance(SplashActivity.this).isFirstEnterApp()) {
            AppConstants.flagEnabled = false;
            // 第一次进入应用
            SelectBabyLevelActivity.start(currentActivity, 0, "home_first");
        } else {
            Uri uri = null;
            try {
                uri = getIntent().getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 没有唤醒链接时候，uri返回为null
            MainActivity.startWithUri(currentActivity, uri);
        }
        finish();
    }

    @Override
    public void onCreate(final Bundle bundle) {

        super.onCreate(bundle);
        hideNavigationBar();

        long openCount = AppPrefs.getInstance(currentActivity).getOpenAppCount();
        // Runs after super.onCreate, which may already have reached navigateNext and finish; the
        // count is still incremented, so 3 becomes 4.
        AppPrefs.getInstance(AppContextHolder.getApplication()).setOpenAppCount(openCount + 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void navigateNext() {
        launchNextScreen();
    }
}
