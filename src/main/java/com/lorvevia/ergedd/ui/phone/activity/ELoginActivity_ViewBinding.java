/*
 * Binds ELoginActivity's view fields from a source view and clears them again on unbind. The
 * constructor looks up each id with Utils.findRequiredView helpers, so a missing or wrongly typed
 * view fails at bind time. It also attaches a DebouncingOnClickListener to the other-mode button
 * that forwards to clickOtherModeBtn. unbind nulls every field, detaches that listener, and
 * refuses a second call.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.CommonTextView;

public class ELoginActivity_ViewBinding implements Unbinder {
  public ELoginActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  public View viewOtherMode;

  @UiThread
  public ELoginActivity_ViewBinding(final ELoginActivity target, View source) {
    this.target = target;

    View view;
    target.tvSLogan = Utils.findRequiredViewAsType(source, R.id.login_slogan, "field 'tvSLogan'", CommonTextView.class);
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.login_phone_number, "field 'tvPhoneNumber'", CommonTextView.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'loginBtn'", CommonTextView.class);
    target.agreementToggle = Utils.findRequiredViewAsType(source, R.id.login_agreement_toggle, "field 'agreementToggle'", CheckBox.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.login_agreement, "field 'tvAgreement'", CommonTextView.class);
    view = Utils.findRequiredView(source, R.id.login_other_mode_button, "field 'otherLoginMode' and method 'clickOtherModeBtn'");
    target.otherLoginMode = Utils.castView(view, R.id.login_other_mode_button, "field 'otherLoginMode'", CommonTextView.class);
    viewOtherMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickOtherModeBtn();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ELoginActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSLogan = null;
    target.tvPhoneNumber = null;
    target.loginBtn = null;
    target.agreementToggle = null;
    target.tvAgreement = null;
    target.otherLoginMode = null;
    target.progressBar = null;

    viewOtherMode.setOnClickListener(null);
    viewOtherMode = null;
  }
}
