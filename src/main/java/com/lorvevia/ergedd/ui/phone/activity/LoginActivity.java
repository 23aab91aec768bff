/*
 * Runs a social login and turns its outcome into a signed-in user. onCreate registers with the
 * default EventBus and starts SocialLoginHelper. Results come back through onActivityResult, which
 * forwards successes to SocialLoginManager, or as bus events: a WxLoginEvent carrying a code, or a
 * QQUser. Each path calls the server; on success it records the login type, sets User.current,
 * returns RESULT_OK and finishes. Failures show the message and return RESULT_CANCELED, and
 * onDestroy unregisters from the bus.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.QQUser;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.brironix.ergedd.api.Api;

import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.event.WxLoginEvent;
import app.util.EventTracker;
import app.util.JsonUtils;
import app.util.AppUtils2;
import app.util.ToastUtil;
import app.util.LoginManager;
import app.common.core.util.login.SocialLoginHelper;
import app.common.core.util.login.SocialLoginManager;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class LoginActivity extends Activity {
    /**
     * Tracking tag for the WeChat login success and failure events.
     */
    public String tag = "comment.login";

    /**
     * Exchanges the code from a WeChat login event for a User through LoginManager. Both callbacks
     * finish the activity, so every attempt that gets a response ends this screen.
     */
    public final void loginWithCode(final String code) {
        LoginManager.loginWeixinCode(this, code, new LoginManager.ApiCallback<User>() {
            @Override
            public void onFailure(ApiErrorMessage message) {
                showToast("登录失败:" + message.getMessage());
                setResult(Activity.RESULT_CANCELED);
                EventTracker.track(tag, "vip.login.fail");
                finish();
            }

            @Override
            public void onSuccess(final User user) {
                AppPrefs.getInstance(AppContextHolder.getApplication()).setLoginType("微信");
                User.setCurrent(user);
                setResult(Activity.RESULT_OK);
                // Success tracking carries the current network type as its label.
                Map<String, Object> map = new TrackerBE.Builder().add("label", AppUtils2.getNetworkType()).build();
                EventTracker.track(tag, "vip.login.success", map);
                finish();
            }
        });
    }

    /**
     * Sends the QQ open id and the whole QQUser as JSON to the QQ login endpoint. A null user does
     * nothing and leaves the screen open, and unlike the WeChat path no tracking events are sent.
     */
    public final void loginWithQQ(final QQUser qqUser) {
        if (null == qqUser) {
            return;
        }
        Api.getUserServiceStatic().qqLogin(4, qqUser.getOpenId(), JsonUtils.toJson(qqUser)).
                enqueue(new BaseApiListener<User>() {
                    @Override
                    public void onApiSuccess(final User user) {
                        showToast("登录成功!");
                        AppPrefs.getInstance(AppContextHolder.getApplication()).setLoginType("QQ");
                        User.setCurrent(user);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage errorMessage) {
                        showToast("登录失败:" + errorMessage.getMessage());
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                });
    }

    /**
     * Ignores empty text and swallows any exception from the toast. The login callbacks call this
     * just before finish, so a toast failure cannot stop them from closing the screen.
     */
    public void showToast(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            ToastUtil.showMessage(text);
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are forwarded to SocialLoginManager; a cancelled social login
        // closes this screen as cancelled.
        if (resultCode == Activity.RESULT_OK) {
            SocialLoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        } else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registration comes before the login starts, so the WxLoginEvent or QQUser posted
        // afterwards reach the handlers below.
        EventBus.getDefault().register(this);

        SocialLoginHelper.get(this).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(WxLoginEvent event) {
        Log.e("####", "receive WXLoginEvent");
        // The event carries the code to exchange; the log line only records receipt.
        loginWithCode(event.getCode());
    }

    public void onEventMainThread(QQUser qqUser) {
        // A QQUser without a nickname is ignored and the screen stays open.
        if (TextUtils.isEmpty(qqUser.getNickname())) {
            return;
        }
        loginWithQQ(qqUser);
    }
}
