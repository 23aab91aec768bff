/*
 * Connects VerifyCodeActivity's annotated fields to its layout. The constructor looks up each
 * required view by id, casts it into the matching field, and routes clicks on the resend timer
 * view to clickRetryBtn through a debouncing listener. unbind reverses this and may run only once,
 * because it clears target and a second call throws.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.ergedd.view.PhoneCodeView;

public class VerifyCodeActivity_ViewBinding implements Unbinder {
  public VerifyCodeActivity target;

  public View viewLoginPhoneTime;

  @UiThread
  public VerifyCodeActivity_ViewBinding(final VerifyCodeActivity target, View source) {
    this.target = target;

    View view;
    target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tvPhoneNumber, "field 'tvPhoneNumber'", CommonTextView.class);
    target.phoneCodeView = Utils.findRequiredViewAsType(source, R.id.loginPhoneCodeView, "field 'phoneCodeView'", PhoneCodeView.class);
    // The same view fills tvPhoneTime and receives the click listener, so it is kept in
    // viewLoginPhoneTime for unbind to clear.
    view = Utils.findRequiredView(source, R.id.loginPhoneTimeView, "field 'tvPhoneTime' and method 'clickRetryBtn'");
    target.tvPhoneTime = Utils.castView(view, R.id.loginPhoneTimeView, "field 'tvPhoneTime'", CommonTextView.class);
    viewLoginPhoneTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRetryBtn();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'progressBar'", ProgressBar.class);
    target.loginErrorView = Utils.findRequiredViewAsType(source, R.id.loginErrorView, "field 'loginErrorView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyCodeActivity target = this.target;
    // A null target means unbind already ran; clearing target before the fields makes any later
    // call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhoneNumber = null;
    target.phoneCodeView = null;
    target.tvPhoneTime = null;
    target.progressBar = null;
    target.loginErrorView = null;

    viewLoginPhoneTime.setOnClickListener(null);
    viewLoginPhoneTime = null;
  }
}
