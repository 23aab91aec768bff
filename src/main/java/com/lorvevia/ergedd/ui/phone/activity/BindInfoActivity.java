/*
 * Shows whether the current user has a phone and a WeChat account bound, and starts a binding flow
 * for each one that is not. The phone row pre-logs in and opens one of two login screens depending
 * on the result. The WeChat row checks the network and whether WeChat is installed, sets
 * wechatAuthPending, and sends an auth request. The auth code comes back as a TextHolder event,
 * which is exchanged for a bind while a progress overlay is shown. The page is refreshed when it
 * is created, after a successful bind, and on each VisibleHolder event whose visible flag is true.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.track.TrackSdk;

import com.bytedance.applog.tracker.Tracker;
import app.event.TextHolder;
import app.event.VisibleHolder;
import app.state.AppState;
import app.util.AppUtils2;
import app.util.LoginManager;
import app.util.ToastUtil;
import app.util.wechat.WeChatAuth;

public class BindInfoActivity extends UIBaseActivity {

    @BindView(R.id.bind_phone_layout)
    public RelativeLayout bindPhone;
    @BindView(R.id.bind_phone_status)
    public CommonTextView bindPhoneStatus;
    @BindView(R.id.bind_wechat_layout)
    public RelativeLayout bindWechat;
    @BindView(R.id.bind_wechat_status)
    public CommonTextView bindWechatStatus;
    @BindView(R.id.pbar_network_error_loading)
    public ProgressBar progressBar;
    /**
     * Log tag used by the pre-login callbacks.
     */
    public String TAG = "bind.info";
    /**
     * Set only after this screen sends a WeChat auth request, and cleared when the phone bind is
     * chosen or an auth code arrives. A TextHolder event that arrives while it is false is ignored.
     */
    public boolean wechatAuthPending = false;

    /**
     * Hides the bar's parent as well, because that parent is the overlay that covers the page.
     */
    public final void hideLoading() {
        progressBar.setVisibility(View.GONE);
        ((View) this.progressBar.getParent()).setVisibility(View.GONE);
    }

    public static void start(Context context) {
        if (null != context) {
            Intent i = new Intent(context, BindInfoActivity.class);
            context.startActivity(i);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_info);
        applyStatusBarColors(R.color.color_F8F8F8, R.color.black);
        ButterKnife.bind(this);
        initRootView();
        refreshOnStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public final void initRootView() {
        // The overlay starts hidden and appears only while a WeChat code is being exchanged.
        hideLoading();
        ImageView mTitleBack = (ImageView) findViewById(R.id.title_back);
        mTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                onBackPressed();
            }
        });
        CommonTextView mTitleText = (CommonTextView) findViewById(R.id.title_text);
        mTitleText.setText(R.string.setting_bindphone_text);
        ImageView mTitleRightImage = (ImageView) findViewById(R.id.title_right_image);
        mTitleRightImage.setVisibility(View.GONE);
    }

    public final void refreshPageData() {
        // With no current user, both accounts are shown as not bound.
        User user = User.getCurrent();
        boolean wechat_bind;
        boolean mobile_bind;
        if (null != user) {
            wechat_bind = user.wechat_bind;
            mobile_bind = user.mobile_bind;
        } else {
            wechat_bind = false;
            mobile_bind = false;
        }
        updateBindStatus(wechat_bind, mobile_bind);
    }

    public final void updateBindStatus(boolean isWechatBind, boolean isPhoneBind) {
        // Rows that are already bound are disabled, so tapping one cannot start a second bind.
        bindPhone.setEnabled(!isPhoneBind);
        if (isPhoneBind) {
            bindPhoneStatus.setText(R.string.bind_ok);
        } else {
            bindPhoneStatus.setText(R.string.bind_no);
        }
        bindWechat.setEnabled(!isWechatBind);
        if (isWechatBind) {
            bindWechatStatus.setText(R.string.bind_ok);
        } else {
            bindWechatStatus.setText(R.string.bind_no);
        }
    }

    @OnClick({R.id.bind_phone_layout})
    public void bindPhone() {
        // Fast repeated taps are dropped here, on top of the binding's own debounce.
        if(AppUtils2.isFastClick()){
            return;
        }
        // Choosing phone cancels any WeChat request still waiting, so a late code will not start a
        // WeChat bind.
        wechatAuthPending = false;
        // Records this screen as the origin, which later tracking calls read through
        // getCatalogTail.
        AppState.instance.setCatalogTail("setup_bindphone");
        LoginManager.preLogin(new LoginManager.LoginCallback<String>() {
            @Override
            public void onSuccess() {
                // Pre-login worked, so the login screen opens in mode 1. If it fails, the phone
                // number screen opens in the same mode.
                Log.d(BindInfoActivity.this.TAG, "启动授权页再预登录-预登录成功");
                ELoginActivity.start(BindInfoActivity.this.currentActivity, 1);
            }
            @Override
            public void onFailure(String msg) {
                Log.e(BindInfoActivity.this.TAG, "启动授权页再预登录-预登录失败 msg" + msg);
                PhoneNumberVerifyActivity.launchDefault(BindInfoActivity.this.currentActivity, 1);
            }
        });
    }

    @OnClick({R.id.bind_wechat_layout})
    public void bindWechat() {
        if(AppUtils2.isFastClick()){
            return;
        }
        AppState.instance.setCatalogTail("setup_bindweixin");
        this.startWechatBind();
    }

    public final void startWechatBind() {
        // Without a network, only a toast is shown and no auth request goes out.
        if ((AppUtils2.isNoNetwork(this.currentActivity))) {
            ToastUtil.showNonEmptyText(BindInfoActivity.this.getString(R.string.message_network_error));
        } else {
            WeChatAuth weChatAuth = WeChatAuth.newInstance(this.currentActivity);
            // When WeChat is not installed, a failed login_click event is logged and a toast is
            // shown. The pending flag stays false.
            if (!weChatAuth.isInstalled()) {
                TrackSdk.onEvent("login", "login_click", "fail",
                        "未安装微信", AppState.instance.getCatalogTail());
                ToastUtil.showToast(R.string.weixin_bind_not_installed);
            } else {
                // The flag is set before the request is sent, so the returning code event is
                // accepted.
                wechatAuthPending = true;
                weChatAuth.sendAuthRequest();
            }
        }
    }

    /**
     * EventBus-style handler on the main thread. Only events with visible set to true reload the
     * bind state.
     */
    public void onEventMainThread(VisibleHolder event) {
        if (event.visible) {
            refreshPageData();
        }
    }

    public void onEventMainThread(TextHolder event) {
        // Codes that arrive when this screen did not ask for them are ignored.
        if (!wechatAuthPending) return;
        // Cleared before the network check, so each request uses at most one code, even if the
        // network is down at that moment.
        wechatAuthPending = false;

        if (AppUtils2.isNoNetwork(currentActivity)) {
            ToastUtil.showToastResSafe(R.string.message_network_error);

        } else {
            // The overlay stays up until one of the bindWechatWithCode callbacks hides it.
            showProgress();
            this.bindWechatWithCode(event.getText());
        }
    }

    /**
     * 启动之后刷新一下页面
     */
    public final void refreshOnStart() {
        refreshPageData();
    }

    public final void bindWechatWithCode(String str) {
        // Sends the auth code to the server to bind the account.
        LoginManager.loginWeixinToken(str, new LoginManager.ApiCallback() {
            @Override
            public void onSuccess(Object value) {
                hideLoading();
                ToastUtil.showNonEmptyMessage("绑定成功");
                // Reloads from User.getCurrent so the WeChat row shows as bound and becomes
                // disabled.
                refreshPageData();
            }

            @Override
            public void onFailure(ApiErrorMessage errorMessage) {
                BindInfoActivity.this.hideLoading();
                // A null error falls back to the generic WeChat bind failure text.
                ToastUtil.showNonEmptyMessage(errorMessage != null ? errorMessage.getMessage() : BindInfoActivity.this.getString(R.string.bind_fail_wechat));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the parent overlay together with the bar, matching hideLoading.
     */
    public final void showProgress() {
        this.progressBar.setVisibility(View.VISIBLE);
        ((View) this.progressBar.getParent()).setVisibility(View.VISIBLE);
    }
}
