/*
 * Shows a screen where the user picks a child's age from 3 to 12. It comes in two forms: with
 * status 0 it is a full prompt with logo, warning and login link, and with any other status it is
 * a stripped screen titled modify_baby_age. onCreate binds the views, reads the mode, lays the
 * screen out for that mode, and only then fills the picker from the device birthday. Login goes
 * through a pre-login attempt that opens one of two login screens. Handlers named
 * onEventMainThread then open MainActivity, close the screen or start a free-VIP check. The static
 * pendingUri and trackExtra carry launch data and are shared by every instance.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Device;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.ergedd.view.numberpicker.NumberPickerView;
import com.lorvevia.track.TrackSdk;

import com.bytedance.applog.tracker.Tracker;
import app.event.CheckFreeVipEvent;
import app.event.GradeSelectFinishEvent;
import app.event.VisibleHolder;
import app.ui.tip.FreeVipManager;
import app.state.AppState;
import app.util.AgeUtils;
import app.util.AppUtils2;
import app.util.LoginManager;

public class SelectBabyAgeActivity extends UIBaseActivity {
    @BindView(R.id.top_bar)
    public View topBar;
    @BindView(R.id.top_bar_layout)
    public RelativeLayout topBarLayout;
    @BindView(R.id.baby_age_title)
    public View babyAgeTitleBar;
    @BindView(R.id.baby_age_logo)
    public ImageView babyAgeLogo;
    @BindView(R.id.baby_age_warn)
    public CommonTextView babyAgeWarn;
    @BindView(R.id.baby_age_account_layout)
    public LinearLayout accountLayout;
    @BindView(R.id.baby_age_next_button)
    public CommonTextView nextBtn;
    @BindView(R.id.baby_age_login_button)
    public CommonTextView loginBtn;
    @BindView(R.id.baby_age)
    public NumberPickerView babyAge;
    @BindView(R.id.baby_age_content)
    public CommonTextView babyAgeContent;
    @BindView(R.id.baby_age_bottom)
    public LinearLayout ageBottomLayout;
    @BindView(R.id.pbar_network_error_loading)
    public ProgressBar progressBar;

    /**
     * Used as the log tag in the pre-login callbacks.
     */
    public String pageName = "select_baby_age"; // 当前页面名称

    public int mode = 0;  // 页面显示模式, 0:正常模式，非0:修改年龄模式
    /**
     * Static, so start can set it before the activity exists; the VisibleHolder handler later
     * passes it to MainActivity. A later start call overwrites it for any instance already open.
     */
    public static Uri pendingUri;
    /**
     * Passed as the last argument of every TrackSdk event in this class.
     */
    public static String trackExtra = "";

    /**
     * status becomes mode in onCreate; both static fields are written before startActivity so the
     * new instance can read them.
     */
    public static void start(Context context, int status, Uri uri, String from) {
        pendingUri = uri;
        trackExtra = from;
        Intent starter = new Intent(context, SelectBabyAgeActivity.class);
        starter.putExtra("status", status);
        context.startActivity(starter);
    }

    /**
     * Both outcomes pass 0, the code 23717113 and false, and that same code is the one the
     * CheckFreeVipEvent handler accepts. Success opens ELoginActivity; failure falls back to
     * PhoneNumberVerifyActivity.
     */
    public void startPreLogin(){
        LoginManager.preLogin(new LoginManager.LoginCallback<String>() {
            @Override
            public void onSuccess() {
                Log.d(getPageName(SelectBabyAgeActivity.this),"启动授权页再预登录-预登录成功");
                ELoginActivity.startWithParams(getSelfActivity(SelectBabyAgeActivity.this), 0, 23717113, false);
            }
            @Override
            public void onFailure(String msg) {
                Log.e(getPageName(SelectBabyAgeActivity.this),"启动授权页再预登录-预登录失败 msg" + msg);
                PhoneNumberVerifyActivity.launch(getHostActivity(SelectBabyAgeActivity.this), 0, 23717113, false);
            }
        });
    }

    /**
     * getHostActivity and getSelfActivity both return currentActivity from the base class; the
     * anonymous login callback uses them to reach the outer instance.
     */
    public static Activity getHostActivity(SelectBabyAgeActivity selectBabyAgeActivity) {
        return selectBabyAgeActivity.currentActivity;
    }

    public static String getPageName(SelectBabyAgeActivity selectBabyAgeActivity) {
        return selectBabyAgeActivity.pageName;
    }

    public static Activity getSelfActivity(SelectBabyAgeActivity selectBabyAgeActivity) {
        return selectBabyAgeActivity.currentActivity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_baby_age);
        applyLightStatusBar();
        ButterKnife.bind(this);
        // A missing status extra defaults to 0, the normal mode.
        mode = getIntent().getIntExtra("status", 0);
        // setupLayout must run before restoreBabyAge because it gives the picker its 3 to 12 range
        // and labels before any value is set.
        setupLayout();
        restoreBabyAge();

        TrackSdk.onEvent("function_show", "age_show", null,null, trackExtra);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides both the spinner and its parent container, so the loading overlay takes no space.
     */
    private void hideLoading(){
        progressBar.setVisibility(View.GONE);
        ((View)progressBar.getParent()).setVisibility(View.GONE);
    }

    private void restoreBabyAge() {
        int age;
        // A birthday of 0 or below counts as unset and the picker starts at 8; otherwise AgeUtils
        // turns the birthday into whole years.
        if (Device.getCurrent().getBirthday() * 1000L <= 0L) {
            age = 8;
        } else {
            age = AgeUtils.getAgeYears(Device.getCurrent().getBirthday());
        }
        babyAge.setValue(age);
    }
    private void setupLayout() {
        hideLoading();
        nextBtn.setSelected(true);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // In mode 0 the login row becomes INVISIBLE when the user is logged in, which keeps its
        // space so the layout does not shift. The edit mode uses GONE to remove the row entirely.
        if (mode == 0) {
            babyAgeLogo.setVisibility(View.VISIBLE);
            babyAgeWarn.setVisibility(View.VISIBLE);
            if (AppUtils2.isLoggedIn()) {
                accountLayout.setVisibility(View.INVISIBLE);
            } else {
                accountLayout.setVisibility(View.VISIBLE);
            }

            contentParams.setMargins(AppUtils2.dpToPx(24), AppUtils2.dpToPx(4),
                    AppUtils2.dpToPx(24), 0);
            // In mode 0 the text sits under the warning with a 4dp top margin. The else branch
            // anchors it under the top bar with a 14dp margin, because the warning is GONE there.
            contentParams.addRule(RelativeLayout.BELOW, babyAgeWarn.getId());
            babyAgeContent.setLayoutParams(contentParams);
            ageBottomLayout.setPadding(AppUtils2.dpToPx(16), AppUtils2.dpToPx(0),
                    AppUtils2.dpToPx(16), AppUtils2.dpToPx(20));
        } else {
            ((CommonTextView)findViewById(R.id.title_text)).setText(R.string.modify_baby_age);
            babyAgeLogo.setVisibility(View.GONE);
            babyAgeWarn.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);

            contentParams.setMargins(AppUtils2.dpToPx(24), AppUtils2.dpToPx(14),
                    AppUtils2.dpToPx(24), 0);
            contentParams.addRule(RelativeLayout.BELOW, topBarLayout.getId());
            babyAgeContent.setLayoutParams(contentParams);
            ageBottomLayout.setPadding(AppUtils2.dpToPx(16), AppUtils2.dpToPx(0),
                    AppUtils2.dpToPx(16), AppUtils2.dpToPx(34));
        }
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                onBackPressed();
            }
        });

        // Labels map index i to i + 3, so index 0 shows 3 and index 9 shows 12, matching the ten
        // values from min 3 to max 12.
        String[] array = new String[10];
        for (int i = 0; i < 10; ++i) {
            array[i] = "" + (i + 3);
        }
        babyAge.setDisplayedValues(array);
        babyAge.setMinValue(3);
        babyAge.setMaxValue(12);

        // setFlags replaces every paint flag with underline only, so anti-aliasing has to be
        // switched back on afterwards.
        loginBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        loginBtn.getPaint().setAntiAlias(true);
    }

    @OnClick(R.id.baby_age_login_button)
    public void clickLogin() {
        // A home tail is left in place; any other value is replaced with age_choose before login
        // starts.
        if (!"home".equals(AppState.instance.getCatalogTail())) {
            AppState.instance.setCatalogTail("age_choose");
        }
        startPreLogin();
    }

    @OnClick(R.id.baby_age_next_button)
    public void clickNextBtn() {
        // Only records the picked age as an event; for example, a value of 5 gives year_5.
        TrackSdk.onEvent("function_click",
                "age_click",
                "year_" + babyAge.getValue(),null, trackExtra);
    }

    /**
     * When the event is visible, hides the login row. If the current user already has an age from
     * 3 to 12 and a non-empty plan code, it opens MainActivity with pendingUri and closes this
     * screen; otherwise the screen stays open.
     */
    public void onEventMainThread(VisibleHolder event) {
        if (event.visible) {
            accountLayout.setVisibility(View.INVISIBLE);
            User user = User.getCurrent();
            if (user != null) {
                String planCode = user.plan_code;
                int age = user.age;
                if (age >= 3 && age <= 12 && !TextUtils.isEmpty(planCode)) {
                    MainActivity.startWithUri(currentActivity, pendingUri);
                    finish();
                }
            }
        }
    }

    public void onEventMainThread(GradeSelectFinishEvent event) {
        finish();
    }

    public void onEventMainThread(CheckFreeVipEvent event) {
        // Reacts only to the code that startPreLogin launched the login screens with.
        if(event.getCheckFreeVipCode() == 23717113){
            FreeVipManager.INSTANCE.checkFreeVip(this,true,null);
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first, and the cancel event is logged afterwards. The title back button also
        // calls onBackPressed, so it logs cancel too.
        super.onBackPressed();

        TrackSdk.onEvent("function_click",
                "age_click",
                "cancel",null, trackExtra);
    }
}
