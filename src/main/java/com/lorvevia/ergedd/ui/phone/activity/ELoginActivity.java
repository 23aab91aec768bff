/*
 * Runs a phone-number login or bind screen. onCreate reads the mode and free-VIP extras and calls
 * setupViews, which wires the close button, the agreement dialog and the button texts. It then
 * calls startPreLogin, which shows the progress overlay and calls LoginManager.preLogin. If
 * pre-login succeeds, startEAccountLogin builds the agreement text, hands the number, slogan,
 * button, checkbox and agreement views to GYManager.eAccountLogin, and sends the returned token to
 * loginPhoneResp in mode 0 or to loginPhoneCode otherwise. Failures end in onLoginError, and a
 * visible VisibleHolder event ends the screen, optionally with a free-VIP check.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.g.gysdk.EloginActivityParam;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.g.gysdk.GyPreloginResult;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.data.PrivacyContentBean;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.track.TrackSdk;

import de.greenrobot.event.EventBus;

import com.blankj.utilcode.util.ActivityUtils;
import app.tracking.ViewClickTracker;
import app.core.AppContextHolder;
import app.config.AppConstants;
import app.event.CheckFreeVipEvent;
import app.event.VisibleHolder;
import app.state.AppState;
import app.util.PrivacySpanUtils;
import app.util.AppUtils2;
import app.util.LoginManager;
import app.util.ToastUtil;
import app.main.core.ui.dialog.AgreementDialog;
import app.ui.tip.FreeVipManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ELoginActivity extends UIBaseActivity {
    public String logTag = "elogin";
    @BindView(R.id.pbar_network_error_loading)
    public ProgressBar progressBar;
    @BindView(R.id.login_phone_number)
    public CommonTextView tvPhoneNumber;
    @BindView(R.id.login_button)
    public CommonTextView loginBtn;
    @BindView(R.id.login_agreement_toggle)
    public CheckBox agreementToggle;
    @BindView(R.id.login_agreement)
    public CommonTextView tvAgreement;
    @BindView(R.id.login_other_mode_button)
    public CommonTextView otherLoginMode;
    @BindView(R.id.login_slogan)
    public CommonTextView tvSLogan;

    /**
     * Any nonzero value is treated as bind, both for the button texts in setupViews and for the
     * choice of LoginManager call after the token arrives.
     */
    public int loginStatus = 0;//免密码登陆[0]绑定[1]
    /**
     * Nonzero means a visible VisibleHolder event finishes this screen and posts a
     * CheckFreeVipEvent carrying this code, instead of running FreeVipManager here.
     */
    public int freeVipCode = 0;
    public boolean showFreeMsg;
    /**
     * Set when the token arrives or when a visible VisibleHolder event comes; onDestroy logs a
     * cancel event only while this is still false.
     */
    public boolean loggedIn = false;
    /**
     * Created in setupViews, shown when login is tapped with the box unchecked, and dismissed and
     * cleared in onDestroy.
     */
    public AgreementDialog agreementDialog;

    /**
     * Uses freeVipCode 0 and showFreeMsg false, so a later login takes the FreeVipManager path
     * rather than posting CheckFreeVipEvent.
     */
    public static void start(Context context, int loginStatus) {
        startWithParams(context, loginStatus, 0, false);
    }

    /**
     * A null context starts nothing; the extra keys must match the ones onCreate reads.
     */
    public static void startWithParams(Context context, int loginStatus, int freeVipCode, boolean showFreeMsg) {
        if (context != null) {
            Intent intent = new Intent(context, ELoginActivity.class);
            intent.putExtra("status", loginStatus);
            intent.putExtra("checkFreeVipCode", freeVipCode);
            intent.putExtra("showFreeMsg", showFreeMsg);
            context.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick(R.id.login_other_mode_button)
    public void clickOtherModeBtn() {
        // Ignores the tap when AppUtils2.isFastClick reports a repeated click.
        if (AppUtils2.isFastClick()) return;
        PhoneNumberVerifyActivity.launch(currentActivity, loginStatus, freeVipCode, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elogin);
        applyStatusBarColors(R.color.color_F8F8F8, R.color.black);
        // Must run before setupViews, because setupViews calls hideProgress and uses the bound
        // views; unbound fields would be null there.
        ButterKnife.bind(this);
        loginStatus = getIntent().getIntExtra("status", 0);
        freeVipCode = getIntent().getIntExtra("checkFreeVipCode", 0);
        showFreeMsg = getIntent().getBooleanExtra("showFreeMsg", false);
        setupViews();
        // Runs after setupViews, so agreementDialog already exists when the login click listener
        // may need to show it.
        startPreLogin();
        TrackSdk.onEvent("login", "login_show", null, "phone_1", AppState.instance.getCatalogTail());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        //统计
        if (!loggedIn) {
            // This also fires when onLoginError finishes the screen, because loggedIn is still
            // false on those paths.
            TrackSdk.onEvent("login", "login_click", "cancel", "phone_1", AppState.instance.getCatalogTail());
        }
        //dismiss dialog
        if (agreementDialog != null) {
            agreementDialog.dismiss();
            agreementDialog = null;
        }
    }

    //Event begin
    public void onEventMainThread(VisibleHolder event) {
        // EventBus delivers events to a method with this name on the main thread; only events with
        // visible set are acted on.
        if (event.visible) {
            loggedIn = true;
            // If another activity is on top, for example the verify screen opened by
            // clickOtherModeBtn, this screen just finishes.
            if (ActivityUtils.getTopActivity() == this) {
                if (freeVipCode != 0) {
                    finish();
                    EventBus.getDefault().post(new CheckFreeVipEvent(freeVipCode));
                } else {
                    // The overlay stays up until FreeVipManager calls onDismiss.
                    showProgress();
                    FreeVipManager.INSTANCE.checkFreeVip(this, showFreeMsg, new FreeVipManager.Callback2() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onDismiss() {
                            // 在主线程中执行的代码
                            new Handler(Looper.getMainLooper()).post(() -> {
                                hideProgress();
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
    //Event end

    public final void setupViews() {
        // The overlay starts hidden; startPreLogin shows it right after.
        hideProgress();
        //close
        ImageView closeBtn = findViewById(R.id.title_right_image);
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                onBackPressed();
            }
        });
        agreementDialog = new AgreementDialog(currentActivity, false);
        agreementDialog.setAgreementListener(new AgreementDialog.AgreementListener() {
            @Override
            public void onAgree() {
                agreementToggle.setChecked(true);
                // callOnClick replays the tap on loginBtn now that the box is checked, so the user
                // does not have to tap again.
                loginBtn.callOnClick();
                //统计
                TrackSdk.onEvent("login", "treaty_agree", "agree", "phone_1", AppState.instance.getCatalogTail());
            }

            @Override
            public void cancel() {
                //统计
                TrackSdk.onEvent("login", "treaty_agree", "cancel", "phone_1", AppState.instance.getCatalogTail());
            }
        });
        if (loginStatus == 0) {
            loginBtn.setText(R.string.elogin_text);
            otherLoginMode.setText(R.string.login_other_mode);
        } else {
            loginBtn.setText(R.string.ebind_text);
            otherLoginMode.setText(R.string.login_other_mode_bind);
        }
    }

    public final void startPreLogin() {
        showProgress();
        //预登录调用
        LoginManager.preLogin(new LoginManager.LoginCallback<String>() {
            @Override
            public void onSuccess() {
                Log.d(logTag, "启动授权页再预登录-预登录成功");
                hideProgress();
                // eAccountLogin starts only after pre-login succeeds, because setupPrivacyText
                // reads the pre-login result from GYManager.
                startEAccountLogin();
            }

            @Override
            public void onFailure(String msg) {
                Log.e(logTag, "启动授权页再预登录-预登录失败 msg" + msg);
                onLoginError(msg);
            }
        });
    }

    public final void setupPrivacyText() {
        GyPreloginResult preLoginResult = GYManager.getInstance().getPreLoginResult();
        // With no pre-login result, both values are empty, so the two-link text below is used.
        String privacyName = preLoginResult != null ? preLoginResult.getPrivacyName() : "";
        String privacyUrl = preLoginResult != null ? preLoginResult.getPrivacyUrl() : "";
        String userAgreement = AppContextHolder.getApplication().getString(R.string.user_agreement);
        String termsUrl = AppConstants.termsUrl;
        String privacyAgreement = AppContextHolder.getApplication().getString(R.string.privacy_agreement);
        String privacy_url = AppConstants.helpUrl;
        List<PrivacyContentBean> privacyUrls = new ArrayList<>();
        PrivacyContentBean userAgreementBean = new PrivacyContentBean();
        userAgreementBean.setContent(userAgreement);
        userAgreementBean.setLink(termsUrl);
        userAgreementBean.setWeb_title(userAgreement);
        privacyUrls.add(userAgreementBean);

        PrivacyContentBean privacyAgreementBean = new PrivacyContentBean();
        privacyAgreementBean.setContent(privacyAgreement);
        privacyAgreementBean.setLink(privacy_url);
        privacyAgreementBean.setWeb_title(privacyAgreement);
        privacyUrls.add(privacyAgreementBean);
        String privacyText;
        // With an empty name, the text has two links (terms, privacy). With a name,
        // login_user_agreement_des gets three arguments and a third bean links that name to
        // privacyUrl.
        if (TextUtils.isEmpty(privacyName)) {
            privacyText = AppContextHolder.getApplication().getString(R.string.phone_number_agreement_des, userAgreement, privacyAgreement);
        } else {
            privacyText = AppContextHolder.getApplication().getString(R.string.login_user_agreement_des, userAgreement, privacyAgreement, privacyName);
            PrivacyContentBean privacyC = new PrivacyContentBean();
            privacyC.setContent(privacyName);
            privacyC.setLink(privacyUrl);
            privacyC.setWeb_title(privacyName);
            privacyUrls.add(privacyC);

        }
        SpannableStringBuilder builder = PrivacySpanUtils.buildPrivacyLinks(AppContextHolder.getApplication(), privacyText, privacyUrls, true);
        tvAgreement.setText(builder);
        // Without LinkMovementMethod, the link spans would show but taps on them would do nothing.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final void startEAccountLogin() {
        setupPrivacyText();
        final EloginActivityParam param = new EloginActivityParam()
                .setActivity(this)
                .setNumberTextview(tvPhoneNumber)
                .setSloganTextview(tvSLogan)
                .setLoginButton(loginBtn)
                .setPrivacyCheckbox(agreementToggle)
                .setPrivacyTextview(tvAgreement)
                .setUiErrorListener(new EloginActivityParam.UIErrorListener() {
                    @Override
                    public void onError(String code) {
                        //异常错误返回
                        hideProgress();
                    }
                })
                .setLoginOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewClickTracker.onClick(view);
                        // With the box unchecked, only the dialog appears; onAgree then checks the
                        // box and replays this click. With the box checked, this listener only
                        // shows the overlay.
                        if (!agreementToggle.isChecked()) {
                            if (agreementDialog != null) {
                                TrackSdk.onEvent("login", "treaty_agree", "show", "phone_1", AppState.instance.getCatalogTail());
                                agreementDialog.show();
                            }
                        } else {
                            showProgress();
                        }
                    }
                });
        GYManager.getInstance().eAccountLogin(param, 5000, new GyCallBack() {
            @Override
            public void onSuccess(GYResponse response) {
                try {
                    // Set before parsing, so onDestroy logs no cancel even if parsing or the
                    // server call fails afterwards.
                    loggedIn = true;
                    // 获取授权码token
                    JSONObject data = new JSONObject(response.getMsg()).getJSONObject("data");
                    final String token = data.getString("token");
                    long expiredTime = data.getLong("expiredTime");
                    Log.d(logTag, "expiredTime:" + expiredTime);
                    if (loginStatus == 0) {
                        // The timestamp is in seconds: 1700000000123 ms divided by 1000 gives
                        // 1700000000.
                        LoginManager.loginPhoneResp(response.getGyuid(), token, System.currentTimeMillis() / 1000, new LoginManager.ApiCallback<User>() {
                            @Override
                            public void onSuccess(User result) {
                                hideProgress();
                                Log.d(logTag, "登录成功 response:" + response);
                                ToastUtil.showNonEmptyMessage("登录成功");
                            }

                            @Override
                            public void onFailure(ApiErrorMessage error) {
                                // A null error becomes an empty message; the screen still falls
                                // back to the verify activity and finishes.
                                onLoginError(error != null ? error.getMessage() : "");
                            }
                        });
                    } else {
                        LoginManager.loginPhoneCode(response.getGyuid(), token, System.currentTimeMillis() / 1000, new LoginManager.ApiCallback<User>() {
                            @Override
                            public void onSuccess(User result) {
                                hideProgress();
                                Log.d(logTag, "绑定成功 response:" + response);
                                ToastUtil.showNonEmptyMessage("绑定成功");
                            }

                            @Override
                            public void onFailure(ApiErrorMessage error) {
                                onLoginError(error != null ? error.getMessage() : "");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or call failure here also falls back through onLoginError.
                    onLoginError(e.getMessage());
                }
            }

            @Override
            public void onFailed(GYResponse response) {
                hideProgress();
                Log.e(logTag, "登录失败 response:" + response);
                try {
                    JSONObject data = new JSONObject(response.getMsg());
                    int errorCode = data.getInt("errorCode");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every onFailed response ends here with an empty message, whether or not
                // errorCode could be parsed.
                onLoginError("");
            }
        });
    }

    /**
     * Single failure exit: it shows msg, hides the overlay, opens PhoneNumberVerifyActivity in the
     * same mode, and closes this screen.
     */
    public final void onLoginError(String msg) {
        ToastUtil.showNonEmptyMessage(msg);
        hideProgress();
        PhoneNumberVerifyActivity.launchDefault(currentActivity, loginStatus);
        finish();
    }

    public final void hideProgress() {
        // The parent view is hidden too, so the whole loading container disappears; this assumes
        // the progress bar's parent is a View.
        progressBar.setVisibility(View.GONE);
        ((View) progressBar.getParent()).setVisibility(View.GONE);
    }

    public final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        ((View) progressBar.getParent()).setVisibility(View.VISIBLE);
    }
}
