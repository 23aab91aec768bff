/*
 * Finds the dialog's four text views inside a source view, stores them in the dialog's fields, and
 * sends taps on the two buttons to onCancelClick and onOkClick. unbind() undoes all of this, and
 * it can run only once.
 */
package com.lorvevia.ergedd.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class UpgradeDialog_ViewBinding implements Unbinder {
  public UpgradeDialog target;

  /**
   * The button views are kept so unbind() can detach their click listeners after the target's
   * fields are cleared.
   */
  public View cancelView;

  public View okView;

  @UiThread
  public UpgradeDialog_ViewBinding(final UpgradeDialog target, View source) {
    this.target = target;

    View view;
    // When the id is missing, findRequiredViewAsType throws, and the description string tells
    // which field failed.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'titleText'", CommonTextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.dialog_message, "field 'message'", CommonTextView.class);
    view = Utils.findRequiredView(source, R.id.button_cancel, "field 'cancelBtn' and method 'onCancelClick'");
    target.cancelBtn = Utils.castView(view, R.id.button_cancel, "field 'cancelBtn'", CommonTextView.class);
    cancelView = view;
    // The debouncing listener ignores fast repeated taps before they reach the dialog's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_ok, "field 'confirmBtn' and method 'onOkClick'");
    target.confirmBtn = Utils.castView(view, R.id.button_ok, "field 'confirmBtn'", CommonTextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onOkClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpgradeDialog target = this.target;
    // A null target means unbind() has already run, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.message = null;
    target.cancelBtn = null;
    target.confirmBtn = null;

    // Removing the listeners lets the buttons stop holding a reference to the dialog.
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
