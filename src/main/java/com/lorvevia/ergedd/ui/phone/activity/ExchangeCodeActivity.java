/*
 * Lets the user type a code and submit it through the user service's exchangeCode call. A
 * TextWatcher keeps the button enabled and the clear control visible only while the field has
 * text. The keyboard Done action submits only when the button is enabled. On success the keyboard
 * is hidden, user info is refreshed, the field is cleared and a green message is shown; on failure
 * the server message is shown in red. The progress overlay covers the request and is hidden in
 * both callbacks.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.ExchangeCodeBean;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.view.CommonEditText;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.track.TrackSdk;
import com.brironix.ergedd.api.Api;

import app.tracking.ViewClickTracker;
import app.util.LoginManager;

public class ExchangeCodeActivity extends UIBaseActivity {

    @BindView(R.id.et_exchange_code)
    public CommonEditText etExchangeCode;
    @BindView(R.id.exchange_warn)
    public CommonTextView exchangeCodeWarn;
    @BindView(R.id.exchange_button)
    public CommonTextView exchangeBtn;
    @BindView(R.id.exchange_edit_clear)
    public LinearLayout clearLayout;
    @BindView(R.id.pbar_network_error_loading)
    public ProgressBar progressBar;

    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ExchangeCodeActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick(R.id.exchange_edit_clear)
    public void clickClearExchangeCode() {
        // Emptying the field also triggers afterTextChanged, which clears the warning and disables
        // the button a second time.
        etExchangeCode.setText("");
        exchangeCodeWarn.setText("");
        clearLayout.setVisibility(View.INVISIBLE);
        setExchangeEnabled(false);
    }

    /**
     * Sends no check of its own; it relies on setExchangeEnabled(false) keeping a disabled button
     * from receiving clicks while the field is empty.
     */
    @OnClick(R.id.exchange_button)
    public void clickExchange() {
        submitExchangeCode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchage_code);
        applyStatusBarColors(R.color.color_F7F7F7, R.color.black);
        ButterKnife.bind(this);
        setupViews();
        // Starts with the overlay hidden; it appears only while a request is in flight.
        hideProgressNow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void setupViews() {
        //返回
        ImageView backBtn = findViewById(R.id.title_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                onBackPressed();
            }
        });
        //标题
        CommonTextView tvTitle = findViewById(R.id.title_text);
        tvTitle.setText(R.string.exchange_code_title);

        setExchangeEnabled(false);

        etExchangeCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit removes the previous success or error message, so stale feedback never
                // sits next to a changed code.
                exchangeCodeWarn.setText("");
                if (TextUtils.isEmpty(editable)) {
                    setExchangeEnabled(false);
                } else {
                    setExchangeEnabled(true);
                }
            }
        });

        etExchangeCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Done submits only while the button is enabled, which matches tapping it.
                // Returning false leaves the key unconsumed, so the keyboard still handles it by
                // default.
                if (actionId == EditorInfo.IME_ACTION_DONE && exchangeBtn.isEnabled()) {
                    submitExchangeCode();
                }
                return false;
            }
        });
    }

    public final void hideProgressNow() {
        hideProgress();
    }

    /**
     * One switch keeps the button's enabled state, colours and clear-control visibility in step.
     */
    public final void setExchangeEnabled(boolean enabled) {
        exchangeBtn.setEnabled(enabled);
        if (enabled) {
            exchangeBtn.setBackgroundResource(R.drawable.grade_btn_background);
            exchangeBtn.setTextColor(getResources().getColor(R.color.white));

            clearLayout.setVisibility(View.VISIBLE);
        } else {
            exchangeBtn.setBackgroundResource(R.drawable.list_item_bg_default);
            exchangeBtn.setTextColor(getResources().getColor(R.color.color_C8C8C8));

            clearLayout.setVisibility(View.INVISIBLE);
        }
    }

    public final void submitExchangeCode() {
        showProgress();
        // The code is sent exactly as typed, without trimming.
        String code = etExchangeCode.getText().toString();
        Api.getUserServiceStatic().exchangeCode(code).enqueue(new BaseApiListener<ExchangeCodeBean>() {
            @Override
            public void onApiSuccess(ExchangeCodeBean response) {
                hideProgress();
                try {
                    KeyboardUtils.hideSoftInput(currentActivity);

                    fetchUserInfo();
                    // Clearing must come before the success text is set, because clearing empties
                    // the field and the warning and would wipe the message.
                    clickClearExchangeCode();
                    exchangeCodeWarn.setText(getString(R.string.exchange_code_success));
                    exchangeCodeWarn.setTextColor(getResources().getColor(R.color.color_18C65E));
                    TrackSdk.onEvent("function_click", "exchange", "success", "", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                hideProgress();
                // A null error only hides the overlay and shows no message.
                if (error != null) {
                    try {
                        exchangeCodeWarn.setText(error.getMessage());
                        exchangeCodeWarn.setTextColor(getResources().getColor(R.color.color_FF6049));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Refreshes the user after a successful exchange; both callbacks are empty, so the result does
     * not affect this screen.
     */
    public final void fetchUserInfo() {
        LoginManager.fetchUserInfo(new LoginManager.ApiCallback<User>() {
            @Override
            public void onSuccess(User result) {
            }

            @Override
            public void onFailure(ApiErrorMessage error) {
            }
        });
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
