/*
 * Wires UpgradeActivity's views and clicks. The constructor looks up each required view in the
 * source hierarchy, casts the buttons into the activity's fields and attaches debouncing click
 * listeners that call onCancelClicked and onConfirmClicked. The two clickable views are kept in
 * fields so unbind() can detach their listeners and clear every reference.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class UpgradeActivity_ViewBinding implements Unbinder {
  public UpgradeActivity target;

  public View cancelButtonView;
  public View confirmButtonView;

  @UiThread
  public UpgradeActivity_ViewBinding(final UpgradeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is absent from the layout, so
    // the layout must contain all three ids.
    view = Utils.findRequiredView(source, R.id.upgrade_btn_cancel, "field 'cancelView' and method 'onCancelClicked'");
    target.cancelView = Utils.castView(view, R.id.upgrade_btn_cancel, "field 'cancelView'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
    target.separatorView = Utils.findRequiredView(source, R.id.upgrade_btn_separator, "field 'separatorView'");
    view = Utils.findRequiredView(source, R.id.upgrade_btn_confirm, "field 'confirmView' and method 'onConfirmClicked'");
    target.confirmView = Utils.castView(view, R.id.upgrade_btn_confirm, "field 'confirmView'", Button.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpgradeActivity target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelView = null;
    target.separatorView = null;
    target.confirmView = null;

    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}
