package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

/**
 * Fills UpDateDialog's message and cancelView fields and routes cancel and ok clicks to
 * onCancelClick and onOkClick through debouncing listeners. The ok button has no field in the
 * dialog, so only viewOk here refers to it. unbind clears the two fields and both listeners.
 */
public class UpDateDialog_ViewBinding implements Unbinder {
  // 在构造函数中赋值
  public UpDateDialog target;

  public View viewCancel;

  public View viewOk;

  @UiThread
  public UpDateDialog_ViewBinding(UpDateDialog dialog, View source) {
    this.target = dialog;
    View view;
    dialog.message = Utils.findRequiredViewAsType(source, R.id.update_center_msg, "field 'message'", TextView.class);
    view = Utils.findRequiredView(source, R.id.update_btn_cancel, "field 'cancelView' and method 'onCancelClick'");
    dialog.cancelView = view;
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener reads the target field when the click happens, not the constructor
        // argument.
        target.onCancelClick(v);
      }
    });
    // The description names only the method because no field receives the ok button.
    view = Utils.findRequiredView(source, R.id.update_btn_ok, "method 'onOkClick'");
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOkClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpDateDialog target = this.target;
    // Throws when target is null, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.message = null;
    target.cancelView = null;

    // Both clickable views drop their listeners so that later clicks no longer reach the dialog.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
