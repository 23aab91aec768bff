/*
 * Full-screen splash advertisement screen. onCreate sets the layout, hides the status bar, finds
 * the views and registers the activity as the manager's listener. It then requests an ad and
 * records an exposure event. SplashAdManager draws the ad into the container and is paused,
 * resumed and destroyed with the activity. The skip text and the manager's close callback both end
 * in finish, which suppresses the exit animation.
 */
package com.lorvevia.ergedd.ui.phone.splash.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.dalnotra.myadsdk.model.AdItemModel;

import app.core.AppContextHolder;
import lib.app.core.ad.AdActionListener;
import app.util.EventTracker;
import app.util.AppUtils2;
import lib.app.core.util.SplashAdConfig;
import lib.app.core.util.SplashAdManager;

/**
 * 开屏广告
 */

public class AdvertisementViewActivity extends UIBaseActivity implements SplashAdManager.AdListener, AdActionListener {
    public RelativeLayout splashContainer;
    public LinearLayout gdtJumpLayout;
    public TextView jumpText;
    /**
     * Created with the activity. Its listener is set in initViews.
     */
    public SplashAdManager adManager = new SplashAdManager();
    public View.OnClickListener jumpClickListener;

    private final String TAG = getClass().getSimpleName();

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, AdvertisementViewActivity.class);

        // The splash opens in a new task as a single top instance, with the enter transition
        // disabled.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.overridePendingTransition(0,0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // 隐藏状态栏
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();

        // Must run before requestAd, because loadAd passes splashContainer and gdtJumpLayout to
        // the manager.
        initViews();
        requestAd();

        // 曝光请求埋点
        EventTracker.track("ad.view", "show");
    }

    public final void requestAd() {
        loadAd();
    }

    public final void loadAd() {
        // Returns only when both network checks fail; either one passing lets the request go
        // ahead.
        if (!AppUtils2.isNetworkConnected(this) && !AppUtils2.isNetworkUsable(this)) {
            return;
        }
        if (!SplashAdConfig.isSplashAdEnabled()) {
            return;
        }
        AdItemModel ad = SplashAdConfig.getSplashAd(AppContextHolder.getApplication());
        // Whatever model the config returns is handed to the manager along with the container and
        // jump layout.
        adManager.showAd(this, splashContainer, gdtJumpLayout, ad);
    }


    public final void initViews() {
        splashContainer = (RelativeLayout) findViewById(R.id.rlayout_phone_splash_container);
        jumpText = (TextView) findViewById(R.id.rlayout_jump_splash_text);
        gdtJumpLayout = (LinearLayout) findViewById(R.id.rlayout_jump_splash_for_gdt);

        jumpClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClose();
            }
        };
        // The skip text is shown whether or not an ad loads, and closes the screen through
        // onAdClose.
        jumpText.setVisibility(View.VISIBLE);
        jumpText.setOnClickListener(jumpClickListener);


        adManager.setListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Overriding finish means both the skip and the ad-close paths leave without an animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onAdClose() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The container is emptied before the manager is destroyed.
        splashContainer.removeAllViews();
        adManager.destroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        adManager.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The skip text and its listener are handed back to the manager on each resume.
        adManager.resume(this, jumpText, jumpClickListener);
    }
}
