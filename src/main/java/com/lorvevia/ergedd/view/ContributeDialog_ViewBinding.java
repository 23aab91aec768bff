/*
 * Binds ContributeDialog to its layout. For each of the wechat and qq ids, one required lookup
 * serves both the typed field and a debounced click listener that calls the matching handler. The
 * raw views are also kept so unbind() can remove the listeners after nulling the dialog's fields.
 * A second unbind() throws.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ContributeDialog_ViewBinding implements Unbinder {
  public ContributeDialog target;

  public View wechatView;

  public View qqView;

  @UiThread
  public ContributeDialog_ViewBinding(final ContributeDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.wechat, "field 'wechat' and method 'onWechatClick'");
    // castView checks that the found view is a TextView and fails with the field description if it
    // is not, instead of throwing a bare ClassCastException later.
    target.wechat = Utils.castView(view, R.id.wechat, "field 'wechat'", TextView.class);
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWechatClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq, "field 'qq' and method 'onQQClick'");
    target.qq = Utils.castView(view, R.id.qq, "field 'qq'", TextView.class);
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQQClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ContributeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wechat = null;
    target.qq = null;

    wechatView.setOnClickListener(null);
    wechatView = null;
    qqView.setOnClickListener(null);
    qqView = null;
  }
}
