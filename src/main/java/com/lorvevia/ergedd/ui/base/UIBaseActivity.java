package com.lorvevia.ergedd.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.App;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.base.NetworkChangedEvent;
import com.lorvevia.ergedd.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import app.core.AppContextHolder;
import app.util.Logger;
import app.dialog.ActivityMonitor;
import app.tracking.ViewClickTracker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Base activity for app screens. Each instance is registered with EventBus for its lifetime,
 * reports page start and end to MobclickAgent, and tracks when the app moves to the background and
 * back. It looks up shared top-bar views by id on first use. On Android 8.0, a translucent or
 * floating window has its orientation cleared through reflection before onCreate, and later
 * orientation requests are ignored. Back-press and key-up callbacks print their exceptions instead
 * of throwing them.
 */
public class UIBaseActivity extends FragmentActivity {


    /**
     * Found again by setContentView for each content view; null when the layout lacks
     * status_bar_view.
     */
    public View statusBarView;
    public TextView titleView;
    public ImageView backButton;
    /**
     * Set to this in onCreate; its simple class name is the page name sent to analytics.
     */
    public Activity currentActivity;
    public View splitView;

    public String analyticsTag = "MBAgent";
    /**
     * Starts true. onStop clears it when the app as a whole has left the foreground, and onResume
     * sets it back.
     */
    public boolean foreground = true;

    // 是否忽略前后台切换
    public boolean ignoreBackground = false;

    /**
     * Apply status bar view.
     */
    public void applyStatusBarView() {
        if (statusBarView != null) {
            ImmersionBar.setStatusBarView(this, statusBarView);
        }
    }

    /*
     * Android 8.0兼容问题
     */
    public final boolean isTranslucent() {
        // Reads the hidden Window styleable array by reflection and resolves it against this
        // theme. It then calls the hidden ActivityInfo.isTranslucentOrFloating on the result. Any
        // reflection failure is printed and answers false. The TypedArray is recycled even if the
        // call throws.
        boolean isTranslucent = false;
        try {
            Class styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            int[] windowValue = (int[]) windowField.get(null);
            TypedArray typedArray = obtainStyledAttributes(windowValue);
            try {
                Method isTranslucentMethod = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                isTranslucentMethod.setAccessible(true);
                isTranslucent = (boolean) isTranslucentMethod.invoke(null, typedArray);
                isTranslucentMethod.setAccessible(false);
            } finally {
                typedArray.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucent;
    }

    public final boolean unlockOrientation() {
        boolean isSuccess = false;
        try {
            // Writes SCREEN_ORIENTATION_UNSPECIFIED into the Activity's private ActivityInfo so a
            // fixed orientation no longer applies. Returns false if the field cannot be reached.
            Field activityInfo = Activity.class.getDeclaredField("mActivityInfo");
            activityInfo.setAccessible(true);
            ((ActivityInfo) activityInfo.get(this)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfo.setAccessible(false);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Runs before super.onCreate because on this release the platform rejects a fixed
        // orientation for translucent or floating windows during that call.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent()) {
            /* Android 8.0 透明或者浮于activity(窗口透明)之上的Activity的屏幕方向 */
            unlockOrientation();
        }

        super.onCreate(savedInstanceState);
        currentActivity = this;
        // Balanced by unregister in onDestroy; onEventMainThread receives events through this
        // registration.
        EventBus.getDefault().register(this);

        // An activity launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes at once, though
        // creation and registration above have already happened.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(NetworkChangedEvent event) {
        onNetworkChanged(event.isConnected(), event.getNetworkType());
    }

    /**
     * Empty hook for subclasses; it gets each network change on the main thread.
     */
    public void onNetworkChanged(boolean isConnected, int type) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result;
        try {
            result = super.onKeyUp(keyCode, event);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public void onPause() {
        // Page end is reported before super.onPause and page start after super.onResume, under the
        // same name, so each visible period pairs up.
        MobclickAgent.onPageEnd(currentActivity.getClass().getSimpleName());
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(currentActivity.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // Only the first resume after a background stop counts. App then gets the current time,
        // and moving between screens inside the app does not trigger this.
        if (!foreground) {
            foreground = true;
            Logger.logVerbose(analyticsTag, "进入前台");
            ((App) AppContextHolder.getApplication()).onTimeChanged(System.currentTimeMillis());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ActivityMonitor.getInstance().onActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityMonitor.getInstance().onActivityStop(this);
        // A subclass sets ignoreBackground to skip this. Otherwise foreground turns false here, so
        // the next onResume reports the return.
        if (!ignoreBackground && !AppUtils.isAppOnForeground(getApplicationContext())) {
            foreground = false;
            Logger.logVerbose(analyticsTag, "进入后台");
        }
    }

    public void setTitleRes(@StringRes int resId) {
        // The title view is looked up once and cached; on layouts without topbar_title these
        // setters do nothing.
        if (null == titleView) {
            titleView = (TextView) findViewById(R.id.topbar_title);
        }

        if (null != titleView) {
            titleView.setText(resId);
        }
    }

    public void setTitleText(String title) {
        if (null == titleView) {
            titleView = (TextView) findViewById(R.id.topbar_title);
        }

        if (null != titleView) {
            titleView.setText(title);
        }
    }

    public void setBackBtnClicked(View.OnClickListener listener) {
        if (null == backButton) {
            backButton = (ImageView) findViewById(R.id.topbar_left_action_image);
        }
        if (null != backButton) {
            backButton.setOnClickListener(listener);
        }
    }

    @Override
    public void setContentView(int resId) {
        // Inflates with no parent and goes through the View overload, so this path also gets
        // full-size params and the placeholder lookup.
        setContentView(View.inflate(this, resId, null));
    }

    public String getPageName() {
        return "NULL";
    }

    @Override
    public void setRequestedOrientation(int orientation) {
        // Matches the unlock in onCreate: on Android 8.0 a translucent or floating activity drops
        // every orientation request.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent()) {
            /* Android 8.0 透明或者浮于activity(窗口透明)之上的Activity的屏幕方向 */

        } else {
            super.setRequestedOrientation(orientation);
        }
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        // Unlike the other title setters, this always looks the view up again and overwrites the
        // cached field.
        titleView = (TextView) findViewById(R.id.topbar_title);
        if (null != titleView) {
            titleView.setOnClickListener(listener);
        }
    }


    @Override
    public void setContentView(final View view) {
        // -1 is MATCH_PARENT for width and height.
        super.setContentView(view, new ViewGroup.LayoutParams(-1, -1));
        if (view != null) {
            statusBarView = view.findViewById(R.id.status_bar_view);
        }
        applyStatusBarView();
    }

    public void setBackButtonVisible(boolean visible) {
        if (null == backButton) {
            backButton = findViewById(R.id.topbar_left_action_image);
        }
        if (null != backButton) {
            // Made visible first, then hidden again when visible is false. When shown, it gets the
            // back icon and a listener that tracks the click and then calls onBackPressed.
            backButton.setVisibility(View.VISIBLE);
            if (visible) {
                backButton.setImageResource(R.drawable.icon_common_back);
                backButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ViewClickTracker.onClick(v);
                                onBackPressed();
                            }
                        });
            } else {
                backButton.setVisibility(View.GONE);
            }
        }
    }

    public void applyLightStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .flymeOSStatusBarFontColor(R.color.black)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();
    }

    public void applyDarkStatusBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .autoDarkModeEnable(true)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.white)
                .flymeOSStatusBarFontColor(R.color.black)
                .navigationBarColor(R.color.white)
                .init();
    }

    public void applyStatusBarColors(@ColorRes int bgColor, @ColorRes int textColor) {
        // Status and navigation bars share bgColor. statusBarDarkFont is fixed to false, so
        // textColor reaches only flymeOSStatusBarFontColor.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .autoDarkModeEnable(true)
                .statusBarDarkFont(false)
                .statusBarColor(bgColor)
                .flymeOSStatusBarFontColor(textColor)
                .navigationBarColor(bgColor)
                .init();
    }

    /**
     * 设置透明状态栏应当手动设置statusBarColor
     */
    public void applyBarColors(
            @ColorRes int statusColor,
            @ColorRes int navigationColor,
            @ColorRes int textColor) {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .autoDarkModeEnable(true)
                .statusBarDarkFont(false)
                .statusBarColor(statusColor)
                .flymeOSStatusBarFontColor(textColor)
                .navigationBarColor(navigationColor)
                .init();
    }


    public void hideNavigationBar() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
    }


    public void hideSplitView() {
        // Hides the split_view divider when the layout has one, caching the lookup.
        if (splitView == null) {
            splitView = findViewById(R.id.split_view);
        }
        if (null != splitView) {
            splitView.setVisibility(View.GONE);
        }
    }


}
