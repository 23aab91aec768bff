/*
 * Drives the phone-number screen used either to log in (status 0) or to bind a number (any other
 * status), with WeChat authorization as an alternative path. Both the verify button and the WeChat
 * icon first require the agreement checkbox; if it is unchecked, the agreement dialog is shown and
 * its onAgree callback resumes whichever path isWechatLogin records. A verified number either
 * reuses a code sent under 60 seconds ago or requests a new SMS code, then opens
 * VerifyCodeActivity. A VisibleHolder event marks login success and closes the screen, and
 * onGlobalLayout adds bottom margin to the content while the soft keyboard covers the window.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.data.PrivacyContentBean;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.view.CommonEditText;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.track.TrackSdk;

import de.greenrobot.event.EventBus;

import com.blankj.utilcode.util.ActivityUtils;
import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.config.AppConstants;
import app.event.CheckFreeVipEvent;
import app.event.TextHolder;
import app.event.VisibleHolder;
import app.state.AppState;
import app.main.core.ui.dialog.AgreementDialog;
import app.main.core.ui.text.PhoneTextWatcher;
import app.ui.tip.FreeVipManager;
import app.util.AppUtils2;
import app.util.LoginManager;
import app.util.PrivacySpanUtils;
import app.util.ToastUtil;
import app.util.wechat.WeChatAuth;
import app.tracking.ViewClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself on the decor view's ViewTreeObserver in initViews and unregisters in onDestroy,
 * so onGlobalLayout runs only between those two calls.
 */
public class PhoneNumberVerifyActivity extends UIBaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

    @BindView(R.id.et_phone_number)
    public CommonEditText etPhoneNumber;
    @BindView(R.id.elogin_verify_code_button)
    public CommonTextView verifyCodeButton;
    @BindView(R.id.wecaht_login)
    public ImageView wechatLogin;
    @BindView(R.id.phone_number_agreement_toggle)
    public CheckBox appCompatToggleButton;
    @BindView(R.id.phone_number_agreement)
    public CommonTextView tvAgreement;
    @BindView(R.id.pbar_network_error_loading)
    public ProgressBar progressBar;
    @BindView(R.id.iv_edittext_close_layout)
    public LinearLayout clearLayout;
    @BindView(R.id.tv_login_warn)
    public CommonTextView loginWarn;
    @BindView(R.id.thirtypart_warn)
    public CommonTextView thirtypartWarn;
    @BindView(R.id.login_wexing_layout)
    public LinearLayout otherModeLayout;
    @BindView(R.id.lv_content_layout)
    public LinearLayout contentLayout;
    /**
     * Read from the "status" extra: 0 selects the login texts, login endpoint and login toasts,
     * and any other value selects the bind ones; it is also forwarded unchanged to sendSmsCode and
     * VerifyCodeActivity.
     */
    public int status = 0;
    /**
     * When nonzero, a successful login finishes this screen and posts a CheckFreeVipEvent carrying
     * this code, instead of running the free-VIP check here.
     */
    public int checkFreeVipCode = 0;
    public boolean showFreeMsg;//是否显示会员权限弹框
    public AgreementDialog agreementDialog;
    public View decorView;
    /**
     * Set by a visible VisibleHolder event; onDestroy reads it to decide whether to record a
     * cancel event.
     */
    public boolean loginSuccess = false;

    /**
     * Clearing the text also disables the verify button, because an empty field cannot be
     * submitted.
     */
    @OnClick(R.id.iv_edittext_close_layout)
    public void clickClearPhoneNumber() {
        etPhoneNumber.setText("");
        clearLayout.setVisibility(View.INVISIBLE);
        setVerifyButtonEnabled(false);
    }

    public final void setVerifyButtonEnabled(boolean enabled) {
        verifyCodeButton.setEnabled(enabled);
    }

    @OnClick(R.id.elogin_verify_code_button)
    public void clickVerifyBtn() {
        // Rapid repeat taps are dropped before any agreement or network check runs.
        if (AppUtils2.isFastClick()) {
            return;
        }
        submitPhoneNumber();
    }

    @OnClick(R.id.wecaht_login)
    public void clickWechatLogin() {
        if (AppUtils2.isFastClick()) {
            return;
        }
        // Recorded before the dialog may appear, so the dialog's onAgree and cancel callbacks know
        // to resume or track the WeChat path rather than the phone path.
        isWechatLogin = true;
        if (!appCompatToggleButton.isChecked()) {
            // agreementDialog is created in initViews; if it is null, a tap with the box unchecked
            // does nothing.
            if (agreementDialog != null) {
                TrackSdk.onEvent("login", "treaty_agree", "show", "weixin", AppState.getCatalogTail());
                agreementDialog.show();
            }
        } else {
            startWechatAuth();
        }
    }

    public final void submitPhoneNumber() {
        isWechatLogin = false;
        if (!appCompatToggleButton.isChecked()) {
            if (agreementDialog != null) {
                TrackSdk.onEvent("login", "treaty_agree", "show", "phone_0", AppState.getCatalogTail());
                agreementDialog.show();
            }
        } else {
            // Spaces are removed from the displayed number before verification; onAgree strips
            // them the same way so both entry points send the same string.
            String phone = etPhoneNumber.getText().toString().replaceAll(" ", "");
            verifyPhoneNumber(phone);
        }
    }

    public final void hideLoading() {
        // Hides the bar and its parent container together; showLoading makes both visible again,
        // so the pair must always be used together.
        progressBar.setVisibility(View.GONE);
        ((View) progressBar.getParent()).setVisibility(View.GONE);
    }

    /**
     * Builds the agreement sentence from a format string with the two titles, then attaches one
     * link entry per title (terms URL and help URL) so each title becomes clickable text.
     */
    public final void setupAgreementText() {
        String userAgreement = AppContextHolder.getApplication().getString(R.string.user_agreement);
        String userAgreementUrl = AppConstants.termsUrl;
        String privacyAgreement = AppContextHolder.getApplication().getString(R.string.privacy_agreement);
        String privacyAgreementUrl = AppConstants.helpUrl;

        String agreementStr = AppContextHolder.getApplication()
                .getString(R.string.phone_number_agreement_des, userAgreement, privacyAgreement);
        List<PrivacyContentBean> contentList = new ArrayList<>();
        PrivacyContentBean userAgreementBean = new PrivacyContentBean();
        userAgreementBean.setContent(userAgreement);
        userAgreementBean.setLink(userAgreementUrl);
        userAgreementBean.setWeb_title(userAgreement);
        contentList.add(userAgreementBean);

        PrivacyContentBean privacyAgreementBean = new PrivacyContentBean();
        privacyAgreementBean.setContent(privacyAgreement);
        privacyAgreementBean.setLink(privacyAgreementUrl);
        privacyAgreementBean.setWeb_title(privacyAgreement);
        contentList.add(privacyAgreementBean);

        SpannableStringBuilder spannableStringBuilder =
                PrivacySpanUtils.buildPrivacyLinks(AppContextHolder.getApplication(),
                        agreementStr, contentList, false);
        tvAgreement.setText(spannableStringBuilder);

        // Without LinkMovementMethod, the clickable spans in the agreement text would not receive
        // taps.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void initViews() {
        hideLoading();
        // The decor view is kept in a field because onGlobalLayout measures it and onDestroy needs
        // it to remove the listener.
        decorView = currentActivity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        ImageView backTitleImageView = findViewById(R.id.title_back);
        backTitleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                onBackPressed();
            }
        });
        // Login mode always offers the WeChat option. Bind mode hides it when the current user
        // already has WeChat bound; if there is no current user, the layout's own visibility is
        // left unchanged.
        if (status == 0) {
            loginWarn.setText(R.string.login_phone_numer_warn);
            thirtypartWarn.setText(R.string.login_other_mode);
            otherModeLayout.setVisibility(View.VISIBLE);
        } else {
            loginWarn.setText(R.string.login_phone_numer_bind_warn);
            thirtypartWarn.setText(R.string.login_other_mode_bind);
            User user = User.getCurrent();
            if (user != null) {
                if (user.wechat_bind) {
                    otherModeLayout.setVisibility(View.GONE);
                } else {
                    otherModeLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        // The button starts disabled and is enabled only when the text watcher reports a valid
        // number.
        setVerifyButtonEnabled(false);
        setupAgreementText();
        // Created here, after the views are bound; before this point agreementDialog is null and
        // unchecked taps are ignored.
        agreementDialog = new AgreementDialog(currentActivity, false);

        agreementDialog.setAgreementListener(new AgreementDialog.AgreementListener() {
            @Override
            public void onAgree() {
                // Ticking the box means later taps skip the dialog and go straight to verification
                // or WeChat auth.
                appCompatToggleButton.setChecked(true);
                if (isWechatLogin) {
                    TrackSdk.onEvent("login", "treaty_agree", "agree", "weixin", AppState.getCatalogTail());
                    startWechatAuth();
                } else {
                    TrackSdk.onEvent("login", "treaty_agree", "agree", "phone_0", AppState.getCatalogTail());
                    String phone = etPhoneNumber.getText().toString().replaceAll(" ", "");
                    verifyPhoneNumber(phone);
                }
            }

            @Override
            public void cancel() {
                if (isWechatLogin) {
                    TrackSdk.onEvent("login", "treaty_agree", "cancel", "weixin", AppState.getCatalogTail());
                } else {
                    TrackSdk.onEvent("login", "treaty_agree", "cancel", "phone_0", AppState.getCatalogTail());
                }
            }
        });
        PhoneTextWatcher phoneTextWatcher = new PhoneTextWatcher(etPhoneNumber);
        phoneTextWatcher.setClearView(clearLayout);
        // The watcher reports validity as a boolean, which is passed straight through to enable or
        // disable the verify button.
        phoneTextWatcher.setOnValidListener(length -> {
            setVerifyButtonEnabled(length);
        });
        etPhoneNumber.addTextChangedListener(phoneTextWatcher);
        etPhoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // The keyboard's Done action submits like the button, but without the fast-click
                // guard; returning false leaves the key event to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitPhoneNumber();
                }
                return false;
            }
        });
    }

    /**
     * On success, stores the request time for this number, which verifyPhoneNumber reads to skip
     * resending within 60 seconds, and opens the code screen. On failure, only the loading view is
     * hidden.
     */
    public final void requestVerifyCode(final String phone) {
        LoginManager.sendSmsCode(currentActivity, phone, status, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess() {
                hideLoading();
                AppPrefs.getInstance(currentActivity).setPhoneRequestTime(phone);
                VerifyCodeActivity.launch(currentActivity, status, phone, checkFreeVipCode, showFreeMsg);
            }

            @Override
            public void onFailure(final String errorMessage) {
                hideLoading();
            }
        });
    }

    /**
     * With no network, a toast is shown and neither the saved timestamp nor the SMS request is
     * touched.
     */
    public final void verifyPhoneNumber(String phone) {
        if (AppUtils2.isNoNetwork(currentActivity)) {
            ToastUtil.showToastResSafe(R.string.message_network_error);
            return;
        }
        // Whole seconds since the last code request for this number, using integer division: for
        // example, 59,999 ms gives 59 and 60,000 ms gives 60.
        long ts = (System.currentTimeMillis() - AppPrefs.getInstance(currentActivity).getPhoneRequestTime(phone)) / 1000;
        // From 1 to 59 seconds, the earlier code is reused and no SMS is sent. Zero, negative
        // values (for example after a clock change) and 60 or more all request a new code.
        if (ts > 0 && ts < 60) {
            VerifyCodeActivity.launch(currentActivity, status, phone, checkFreeVipCode, showFreeMsg);
        } else {
            showLoading();
            requestVerifyCode(phone);
        }
    }

    public final void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        ((View) progressBar.getParent()).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Opens the screen with no free-VIP code and with the free-VIP message turned off.
     */
    public static void launchDefault(Context context, int status) {
        launch(context, status, 0, false);
    }

    public static void launch(Context context, int status, int checkFreeVipCode, boolean showFreeMsg) {
        if (context != null) {
            Intent intent = new Intent(context, PhoneNumberVerifyActivity.class);
            // These extra keys must match the ones read in onCreate, or the defaults (0, 0, false)
            // are used.
            intent.putExtra("status", status);
            intent.putExtra("checkFreeVipCode", checkFreeVipCode);
            intent.putExtra("showFreeMsg", showFreeMsg);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the layout must exist before ButterKnife binds, and the extras must
        // be read before initViews, which branches on status.
        setContentView(R.layout.activity_phonenumber_verify);

        applyStatusBarColors(R.color.color_F8F8F8, R.color.black);
        ButterKnife.bind(this);
        status = getIntent().getIntExtra("status", 0);
        checkFreeVipCode = getIntent().getIntExtra("checkFreeVipCode", 0);
        showFreeMsg = getIntent().getBooleanExtra("showFreeMsg", false);
        initViews();
        afterInit();
        TrackSdk.onEvent("login", "login_show", null, "phone_0", AppState.getCatalogTail());
    }

    public final void afterInit() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancel event is recorded whenever the screen is destroyed without a successful login,
        // whether the user went back or the screen finished for another reason.
        if (!loginSuccess) {
            TrackSdk.onEvent("login", "login_click", "cancel", "phone_0", AppState.getCatalogTail());
        }
        if (agreementDialog != null) {
            agreementDialog.dismiss();
            agreementDialog = null;
        }
        if (decorView != null) {
            // Detaching the listener stops onGlobalLayout from touching views after the activity
            // is destroyed.
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            decorView = null;
        }
    }

    /**
     * Only visible events act: they mark success and always end with this screen finishing, either
     * at once or after the free-VIP flow.
     */
    public void onEventMainThread(VisibleHolder event) {
        if (event.visible) {
            loginSuccess = true;
            // Only when this screen is the top activity does it run the follow-up step; otherwise
            // it simply finishes.
            if (ActivityUtils.getTopActivity() == this) {
                // A nonzero code hands the free-VIP check to whoever handles CheckFreeVipEvent.
                // The screen finishes before the event is posted.
                if (checkFreeVipCode != 0) {
                    finish();
                    EventBus.getDefault().post(new CheckFreeVipEvent(checkFreeVipCode));
                } else {
                    showLoading();
                    FreeVipManager.INSTANCE.checkFreeVip(this, showFreeMsg, new FreeVipManager.Callback2() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onDismiss() {
                            // Posting to the main looper makes hideLoading and finish run on the
                            // UI thread, whatever thread calls onDismiss.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                hideLoading();
                                finish();
                            });
                        }
                    });
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        // Compares the decor view's height with the visible frame to estimate how much of the
        // window the keyboard covers.
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int screenHeight = decorView.getHeight();
        int heightDiff = screenHeight - r.height();
        // The -1 values are MATCH_PARENT for both width and height; only the bottom margin changes
        // between the two branches.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        // A covered height of at least a quarter of the root height counts as an open keyboard.
        // For example, with a 2000 px root and a 1200 px visible frame, the difference is 800,
        // which is at least 500, so the bottom margin becomes 800 px.
        if (heightDiff >= decorView.getRootView().getHeight() / 4) {
            //键盘打开状态
            lp.setMargins(AppUtils2.dpToPx(0), AppUtils2.dpToPx(0), AppUtils2.dpToPx(0), heightDiff);
        } else {
            //键盘关闭状态
            lp.setMargins(AppUtils2.dpToPx(0), AppUtils2.dpToPx(0), AppUtils2.dpToPx(0), AppUtils2.dpToPx(0));
        }
        contentLayout.setLayoutParams(lp);
    }

    //微信接入模块
    public boolean isWechatLogin = false;

    /**
     * Checks the network, then whether WeChat is installed, and only then sends the auth request;
     * each failure shows a toast and returns early.
     */
    public final void startWechatAuth() {
        if (AppUtils2.isNoNetwork(currentActivity)) {
            ToastUtil.showNonEmptyText(getString(R.string.message_network_error));
            return;
        }
        WeChatAuth weChatAuth = WeChatAuth.newInstance(currentActivity);
        if (!weChatAuth.isInstalled()) {
            // The failure is tracked with the not-installed reason before the mode-specific toast
            // is shown.
            TrackSdk.onEvent("login", "login_click", "fail", "未安装微信", AppState.getCatalogTail());
            if (status == 0) {
                ToastUtil.showToast(R.string.weixin_login_not_installed);
            } else {
                ToastUtil.showToast(R.string.weixin_bind_not_installed);
            }
            return;
        }
        weChatAuth.sendAuthRequest();
    }

    /**
     * The event's text is used as the WeChat code; without a network, a toast is shown and nothing
     * is submitted.
     */
    public void onEventMainThread(TextHolder textHolder) {
        if (AppUtils2.isNoNetwork(currentActivity)) {
            ToastUtil.showToastResSafe(R.string.message_network_error);
            return;
        }
        showLoading();
        submitLoginOrBind(textHolder.getText());
    }

    /**
     * Status 0 logs in and any other value binds, using the same code. Both callbacks hide the
     * loading view, and a null error falls back to the generic login or bind failure string.
     */
    public final void submitLoginOrBind(String code) {
        if (status == 0) {
            LoginManager.loginWeixinWithoutContext(code, new LoginManager.ApiCallback<User>() {
                @Override
                public void onSuccess(final User data) {
                    hideLoading();
                    ToastUtil.showNonEmptyMessage("登录成功");
                }

                @Override
                public void onFailure(ApiErrorMessage error) {
                    hideLoading();
                    ToastUtil.showNonEmptyMessage(error != null ? error.getMessage() : getString(R.string.login_fail));
                }
            });
        } else {
            LoginManager.loginWeixinToken(code, new LoginManager.ApiCallback<User>() {
                @Override
                public void onSuccess(final User data) {
                    hideLoading();
                    ToastUtil.showNonEmptyMessage("绑定成功");
                }

                @Override
                public void onFailure(ApiErrorMessage error) {
                    hideLoading();
                    ToastUtil.showNonEmptyMessage(error != null ? error.getMessage() : getString(R.string.bind_fail));
                }
            });
        }
    }
}
