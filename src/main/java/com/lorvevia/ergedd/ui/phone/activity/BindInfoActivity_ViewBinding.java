/*
 * Binds the bind-info screen's views. The constructor looks up each required view under source and
 * stores it in the activity's fields. It sends debounced taps on the phone and WeChat rows to
 * bindPhone and bindWechat. unbind() clears the fields and both listeners and may run only once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.CommonTextView;

public class BindInfoActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a repeated unbind is caught.
   */
  public BindInfoActivity target;

  /**
   * This row view and the next are kept only so unbind can remove their click listeners.
   */
  public View bindPhoneView;

  public View bindWechatView;

  @UiThread
  public BindInfoActivity_ViewBinding(final BindInfoActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing. The text names both the field and the click method for the
    // error.
    view = Utils.findRequiredView(source, R.id.bind_phone_layout, "field 'bindPhone' and method 'bindPhone'");
    target.bindPhone = Utils.castView(view, R.id.bind_phone_layout, "field 'bindPhone'", RelativeLayout.class);
    bindPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bindPhone();
      }
    });
    target.bindPhoneStatus = Utils.findRequiredViewAsType(source, R.id.bind_phone_status, "field 'bindPhoneStatus'", CommonTextView.class);
    view = Utils.findRequiredView(source, R.id.bind_wechat_layout, "field 'bindWechat' and method 'bindWechat'");
    target.bindWechat = Utils.castView(view, R.id.bind_wechat_layout, "field 'bindWechat'", RelativeLayout.class);
    bindWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bindWechat();
      }
    });
    target.bindWechatStatus = Utils.findRequiredViewAsType(source, R.id.bind_wechat_status, "field 'bindWechatStatus'", CommonTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindInfoActivity target = this.target;
    // Calling unbind twice is an error, not something that is silently skipped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bindPhone = null;
    target.bindPhoneStatus = null;
    target.bindWechat = null;
    target.bindWechatStatus = null;
    target.progressBar = null;

    // Clearing both listeners drops the references they hold to the activity.
    bindPhoneView.setOnClickListener(null);
    bindPhoneView = null;
    bindWechatView.setOnClickListener(null);
    bindWechatView = null;
  }
}
