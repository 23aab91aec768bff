/*
 * Shows the SMS code entry screen for phone login or phone binding. launch passes the mode, phone
 * number and free-VIP options as extras, and onCreate reads them, masks the number for display and
 * starts a resend countdown. The countdown is an Rx interval that resumes from the send time
 * stored in AppPrefs for each number; a retry tap stores a new time, restarts the countdown and
 * sends a new code on an io thread. When the code view reports that entry is complete, the code
 * goes to LoginManager: status 0 logs in and any other value binds, and the callbacks drive the
 * progress overlay, the error text and when the page finishes.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.ergedd.view.PhoneCodeView;
import com.lorvevia.track.TrackSdk;

import de.greenrobot.event.EventBus;

import app.tracking.ViewClickTracker;
import app.core.AppPrefs;
import app.event.CheckFreeVipEvent;
import app.util.ToastUtil;
import app.util.AppUtils2;
import app.util.LoginManager;
import app.ui.tip.FreeVipManager;
import app.state.AppState;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 手机登录获取验证码界面
 */
public class VerifyCodeActivity extends UIBaseActivity {

    /**
     * Mode from the launch extra: 0 runs the login request in verifyOrBindCode, and any other
     * value runs the bind request.
     */
    public int status = 0;
    /**
     * When non-zero, a successful login finishes the page and posts this value in a
     * CheckFreeVipEvent instead of running the FreeVipManager check.
     */
    public int freeVipCheckCode = 0;
    /**
     * Passed to FreeVipManager.checkFreeVip after a successful login, but only when
     * freeVipCheckCode is 0.
     */
    public boolean showFreeMsg;
    /**
     * Used for the masked label, as the AppPrefs key for the countdown start time, and in the SMS
     * and login requests.
     */
    public String phoneNumber;
    @BindView(R.id.tvPhoneNumber)
    public CommonTextView tvPhoneNumber;
    @BindView(R.id.loginPhoneCodeView)
    public PhoneCodeView phoneCodeView;
    @BindView(R.id.loginPhoneTimeView)
    public CommonTextView tvPhoneTime;
    @BindView(R.id.pbar_network_error_loading)
    public ProgressBar progressBar;
    @BindView(R.id.loginErrorView)
    public TextView loginErrorView;
    /**
     * Countdown subscription; disposing it fires doOnCancel, which re-enables the retry button
     * with its retry text.
     */
    public Disposable countdownDisposable;
    /**
     * Subscription that runs sendVerifyCode on an io thread; it is disposed in onDestroy.
     */
    public Disposable sendDisposable;

    /**
     * 启动方法
     *
     * @param context      上下文
     * @param status       1：绑定手机号页， 0：登录页
     * @param phoneNumber  手机号
     * @param navigationId 免费会员检查码，非0时登录成功后通过事件发送
     */
    public static void launch(Context context, int status, String phoneNumber, int navigationId, boolean showFreeMsg) {
        // A null context makes this a no-op. The extra keys must match those read in onCreate;
        // navigationId travels under checkFreeVipCode.
        if (context != null) {
            Intent intent = new Intent(context, VerifyCodeActivity.class);
            intent.putExtra("status", status);
            intent.putExtra("phoneNumber", phoneNumber);
            intent.putExtra("checkFreeVipCode", navigationId);
            intent.putExtra("showFreeMsg", showFreeMsg);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code);
        applyStatusBarColors(R.color.color_F8F8F8, R.color.black);
        // Binding must happen before initViews and the countdown touch the views, and the extras
        // must be read before both because they use phoneNumber.
        ButterKnife.bind(this);
        status = getIntent().getIntExtra("status", 0);
        freeVipCheckCode = getIntent().getIntExtra("checkFreeVipCode", 0);
        showFreeMsg = getIntent().getBooleanExtra("showFreeMsg", false);
        phoneNumber = getIntent().getStringExtra("phoneNumber");

        TrackSdk.onEvent("login", "sms", "show", "phone_0", AppState.getCatalogTail());
        initViews();
        // Called with resend false, so no SMS is sent here; the countdown resumes from any send
        // time already stored for this number.
        startCountdown();
    }

    /**
     * 重新获取验证码点击事件
     */
    @OnClick(R.id.loginPhoneTimeView)
    public void clickRetryBtn() {
        // Drops rapid repeat taps, in addition to the debouncing listener set up in the binding
        // class.
        if (AppUtils2.isFastClick()) return;
        //重新计算并启动倒计时
        startCountdownTimer(true);
    }

    /**
     * 关闭页面
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 取消倒计时，以及消息发送
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown ticks and the send subscription so they do not keep running after
        // the page is gone.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) countdownDisposable.dispose();
        if (sendDisposable != null && !sendDisposable.isDisposed()) sendDisposable.dispose();
    }

    /**
     * 重启倒数
     */
    public final void startCountdown() {
        startCountdownTimer(false);
    }

    /**
     * 初始化页面
     */
    public final void initViews() {
        // The loading overlay starts hidden; it is shown only while a send or verify request is
        // running.
        hideProgress();
        //返回按钮
        ImageView backImgView = findViewById(R.id.title_back);
        backImgView.setOnClickListener(v -> {
            ViewClickTracker.onClick(v);
            onBackPressed();
        });
        // Numbers longer than 8 characters get characters 3 to 6 (zero-based) replaced with '*',
        // so abcdefghijk becomes abc****hijk; shorter or empty numbers leave the label unchanged.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() > 8) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < phoneNumber.length(); i++) {
                char c = phoneNumber.charAt(i);
                if (i >= 3 && i <= 6) {
                    sb.append('*');
                } else {
                    sb.append(c);
                }
            }
            tvPhoneNumber.setText(getString(R.string.verify_code_send_warn, sb.toString()));
        }

        // The code view calls back with whether all digits are entered, and only true triggers
        // submission.
        phoneCodeView.setListener(this::onCodeComplete);
    }

    /**
     * 验证码输入完成
     */
    public final void submitPhoneCode() {
        // Without a network connection, a toast is shown and the entered code stays in the view.
        if (AppUtils2.isNoNetwork(currentActivity)) {
            ToastUtil.showNonEmptyText(getString(R.string.message_network_error));
            return;
        }
        String phoneCode = phoneCodeView.getPhoneCode();
        // An empty code or an empty phone number ends here silently, with no progress or error
        // shown.
        if (TextUtils.isEmpty(phoneCode) || TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        verifyOrBindCode(phoneCode);
    }

    /**
     * 输入完成回调
     */
    public final void onCodeComplete(boolean isCompleted) {
        if (isCompleted) {
            submitPhoneCode();
        }
    }

    public final void hideKeyboardAndClearCode() {
        // Runs after every verify result; clearing the code lets the user type a fresh one, which
        // fires onCodeComplete again.
        KeyboardUtils.hideSoftInput(currentActivity);
        phoneCodeView.clearCode();
    }

    /**
     * 验证验证码
     */
    public final void verifyOrBindCode(String code) {
        // The overlay stays visible until a callback hides it, and on the free-VIP path it stays
        // until the dialog is dismissed.
        showProgress();
        if (status == 0) {
            LoginManager.loginWithPhoneUserResp(phoneNumber, code, new LoginManager.ApiCallback<User>() {
                @Override
                public void onSuccess(User result) {
                    ToastUtil.showNonEmptyMessage("登录成功");
                    // Resets the stored send time for this number now that the code has been
                    // accepted.
                    clearSmsRecord();
                    hideKeyboardAndClearCode();
                    TrackSdk.onEvent("login", "sms", "success", "phone_0", AppState.getCatalogTail(), result.id, null);
                    // With a check code, the page finishes before the event is posted, which
                    // leaves the free-VIP check to the subscriber of CheckFreeVipEvent.
                    if (freeVipCheckCode != 0) {
                        hideProgress();
                        finish();
                        EventBus.getDefault().post(new CheckFreeVipEvent(freeVipCheckCode));
                    } else {
                        FreeVipManager.INSTANCE.checkFreeVip(VerifyCodeActivity.this, showFreeMsg, new FreeVipManager.Callback2() {
                            @Override
                            public void onShow() {
                            }

                            @Override
                            public void onDismiss() {
                                // Posted to the main looper so the view update and finish run on
                                // the UI thread, whatever thread delivers onDismiss.
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    hideProgress();
                                    finish();
                                });
                            }
                        });
                    }

                }

                @Override
                public void onFailure(ApiErrorMessage message) {
                    hideProgress();
                    hideKeyboardAndClearCode();
                    // Login failures appear in the inline error view rather than a toast, falling
                    // back to login_fail when there is no message.
                    loginErrorView.setText(message != null ? message.getMessage() : getString(R.string.login_fail));
                }
            });
        } else {
            LoginManager.loginWithPhoneCode(phoneNumber, code, new LoginManager.ApiCallback<User>() {
                @Override
                public void onSuccess(User result) {
                    hideProgress();
                    ToastUtil.showNonEmptyMessage("绑定成功");
                    clearSmsRecord();
                    hideKeyboardAndClearCode();
                    finish();
                }

                @Override
                public void onFailure(ApiErrorMessage message) {
                    hideProgress();
                    hideKeyboardAndClearCode();
                    ToastUtil.showNonEmptyMessage(message != null ? message.getMessage() : getString(R.string.bind_fail));
                    // A missing message counts as code 0. Only a 403 closes the page; any other
                    // failure leaves it open for another try.
                    int code = message != null ? message.getCode() : 0;
                    if (code == 403) {
                        finish();
                    }
                }
            });
        }

    }

    /**
     * 调用接口获取验证码
     */
    public final void sendVerifyCode() {
        // Both outcomes hide the overlay shown by the retry path. On failure, the countdown is
        // also disposed, and its doOnCancel re-enables the retry button at once.
        LoginManager.sendSmsCode(currentActivity, phoneNumber, status, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess() {
                hideProgress();
            }

            @Override
            public void onFailure(String failureMessage) {
                hideProgress();
                if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
                    countdownDisposable.dispose();
                }
            }
        });
    }

    /**
     * 清除获取验证码记录
     */
    public final void clearSmsRecord() {
        // Clears the per-number send time that startCountdownTimer reads when it resumes the
        // countdown.
        AppPrefs.getInstance(currentActivity).resetPhoneRequestTime(phoneNumber);
    }

    /**
     * 开启倒数
     */
    public final void startCountdownTimer(boolean resend) {
        // A resend stores the current time first, so the interval below is about 0 and the full
        // countdown runs.
        if (resend) AppPrefs.getInstance(currentActivity).setPhoneRequestTime(phoneNumber);
        // 本次间隔时间时间段计算
        long timeInterval = (System.currentTimeMillis() - AppPrefs.getInstance(currentActivity).getPhoneRequestTime(phoneNumber)) / 1000;
        long timeBegin = 0;
        // Elapsed seconds from 0 to 58 resume the countdown; 59 or more, or a negative value,
        // restart it from 0.
        if (timeInterval >= 0 && timeInterval < 59) {
            timeBegin = timeInterval;
        }

        //倒计时
        countdownDisposable = Flowable.intervalRange(timeBegin, 60 - timeBegin + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                    tvPhoneTime.setEnabled(false);
                    tvPhoneTime.setText(formatCountdownText(aLong));
                })
                .doOnComplete(() -> {
                    hideProgress();
                    tvPhoneTime.setEnabled(true);
                    tvPhoneTime.setText(getString(R.string.verify_code_retry));
                    tvPhoneTime.setTextColor(currentActivity.getResources().getColor(R.color.color_00CB66));
                })
                .doOnCancel(() -> {
                    hideProgress();
                    tvPhoneTime.setEnabled(true);
                    tvPhoneTime.setText(getString(R.string.verify_code_retry));
                    tvPhoneTime.setTextColor(currentActivity.getResources().getColor(R.color.color_00CB66));
                })
                .doOnSubscribe(disposable -> {
                    // doOnSubscribe runs at subscribe time, so on a resend the overlay appears
                    // before the SMS request below starts.
                    tvPhoneTime.setEnabled(false);
                    if (resend) showProgress();
                })
                .subscribe();

        //发送验证码
        if (resend) {
            // With no phone number, the countdown still runs but no SMS request is made.
            if (TextUtils.isEmpty(phoneNumber)) {
                return;
            }
            // The create block only calls sendVerifyCode, and subscribeOn makes that call on an io
            // thread; the results arrive through the LoginManager callback rather than through
            // this Observable.
            sendDisposable = Observable.create(emitter -> sendVerifyCode()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }
    }

    /**
     * 倒计时格式化
     */
    public final String formatCountdownText(Long aLong) {
        // Takes the interval value, so 0 shows 60s and 60 shows 0s.
        return (60 - aLong) + "s 后重新获取";
    }


    public final void showProgress() {
        // The parent container is shown along with the bar and acts as the loading overlay.
        progressBar.setVisibility(View.VISIBLE);
        ((View) progressBar.getParent()).setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        // Hides both the bar and its container, mirroring showProgress.
        progressBar.setVisibility(View.GONE);
        ((View) progressBar.getParent()).setVisibility(View.GONE);
    }

}
