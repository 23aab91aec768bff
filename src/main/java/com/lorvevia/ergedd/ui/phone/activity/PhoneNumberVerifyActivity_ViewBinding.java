/*
 * Wires PhoneNumberVerifyActivity's annotated fields and click handlers to views in a given source
 * view, and undoes the wiring in unbind. The constructor looks up each view by id, casts it to the
 * field's type, and attaches debounced click listeners for the three clickable views. unbind
 * clears the activity's fields and detaches those listeners. It can run only once per binding.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.CommonEditText;
import com.lorvevia.ergedd.view.CommonTextView;

/**
 * Holds the activity in target until unbind clears it; the null check on target is what detects a
 * second unbind.
 */
public class PhoneNumberVerifyActivity_ViewBinding implements Unbinder {
    public PhoneNumberVerifyActivity target;

    /**
     * These three views are kept so unbind can remove their click listeners even after the
     * activity's own fields have been nulled.
     */
    public View verifyCodeButtonView;
    public View wechatLoginView;
    public View clearLayoutView;

    /**
     * Runs on the UI thread because it reads views and sets listeners on them.
     */
    @UiThread
    public PhoneNumberVerifyActivity_ViewBinding(PhoneNumberVerifyActivity target, View source) {
        this.target = target;
        View view;

        // Required lookups fail at bind time if the id is missing or the view is of another type;
        // the quoted text names the field in that error.
        target.etPhoneNumber = Utils.findRequiredViewAsType(source,R.id.et_phone_number, "field 'etPhoneNumber'", CommonEditText.class);

        // The description names both the field and the method, because this single view backs both
        // the verifyCodeButton field and clickVerifyBtn.
        view = Utils.findRequiredView(source, R.id.elogin_verify_code_button, "field 'verifyCodeButton' and method 'clickVerifyBtn'");
        target.verifyCodeButton = Utils.castView(view, R.id.elogin_verify_code_button, "field 'verifyCodeButton'", CommonTextView.class);
        verifyCodeButtonView = view;
        // DebouncingOnClickListener ignores clicks that arrive immediately after another, on top
        // of the activity's own fast-click checks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickVerifyBtn();
            }
        });

        view = Utils.findRequiredView(source, R.id.wecaht_login, "field 'wechatLogin' and method 'clickWechatLogin'");
        target.wechatLogin = Utils.castView(view, R.id.wecaht_login, "field 'wechatLogin'", ImageView.class);
        wechatLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickWechatLogin();
            }
        });

        target.appCompatToggleButton = Utils.findRequiredViewAsType(source, R.id.phone_number_agreement_toggle, "field 'appCompatToggleButton'", CheckBox.class);
        target.tvAgreement = Utils.findRequiredViewAsType(source,R.id.phone_number_agreement, "field 'tvAgreement'", CommonTextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'progressBar'", ProgressBar.class);

        view = Utils.findRequiredView(source, R.id.iv_edittext_close_layout, "field 'clearLayout' and method 'clickClearPhoneNumber'");
        target.clearLayout = Utils.castView(view, R.id.iv_edittext_close_layout, "field 'clearLayout'", LinearLayout.class);
        clearLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickClearPhoneNumber();
            }
        });

        target.loginWarn = Utils.findRequiredViewAsType(source,R.id.tv_login_warn, "field 'loginWarn'", CommonTextView.class);
        target.thirtypartWarn = Utils.findRequiredViewAsType(source,R.id.thirtypart_warn, "field 'thirtypartWarn'", CommonTextView.class);
        target.otherModeLayout = Utils.findRequiredViewAsType(source,R.id.login_wexing_layout, "field 'otherModeLayout'", LinearLayout.class);
        target.contentLayout = Utils.findRequiredViewAsType(source,R.id.lv_content_layout, "field 'contentLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PhoneNumberVerifyActivity target = this.target;
        // A second unbind throws, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to views bound here.
        target.etPhoneNumber = null;
        target.verifyCodeButton = null;
        target.wechatLogin = null;
        target.appCompatToggleButton = null;
        target.tvAgreement = null;
        target.progressBar = null;
        target.clearLayout = null;
        target.loginWarn = null;
        target.thirtypartWarn = null;
        target.otherModeLayout = null;
        target.contentLayout = null;

        // Removing the listeners breaks the link from each view back to the activity through the
        // anonymous listener classes.
        verifyCodeButtonView.setOnClickListener(null);
        verifyCodeButtonView = null;
        wechatLoginView.setOnClickListener(null);
        wechatLoginView = null;
        clearLayoutView.setOnClickListener(null);
        clearLayoutView = null;

    }
}
