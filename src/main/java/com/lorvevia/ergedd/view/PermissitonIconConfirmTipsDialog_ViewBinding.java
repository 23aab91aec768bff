/*
 * Binds the dialog's ButterKnife fields and the confirm-button click to views found in a source
 * view, and undoes both in unbind.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class PermissitonIconConfirmTipsDialog_ViewBinding implements Unbinder {
  private PermissitonIconConfirmTipsDialog target;

  private View confirmButton;

  @UiThread
  public PermissitonIconConfirmTipsDialog_ViewBinding(final PermissitonIconConfirmTipsDialog target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, naming the field in
    // the message.
    target.mDialogMessage = Utils.findRequiredViewAsType(source, R.id.dialog_message, "field 'mDialogMessage'", TextView.class);
    target.mDialogContent = Utils.findRequiredViewAsType(source, R.id.dialog_content, "field 'mDialogContent'", TextView.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone_icon, "field 'mPhone'", LinearLayout.class);
    target.mStorage = Utils.findRequiredViewAsType(source, R.id.storage_icon, "field 'mStorage'", LinearLayout.class);
    target.mLocation = Utils.findRequiredViewAsType(source, R.id.location_icon, "field 'mLocation'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'gotoRequest'");
    confirmButton = view;
    // A debouncing listener, so a quick double tap calls gotoRequest only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.gotoRequest(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissitonIconConfirmTipsDialog target = this.target;
    // Unbinding twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogMessage = null;
    target.mDialogContent = null;
    target.mPhone = null;
    target.mStorage = null;
    target.mLocation = null;

    // Drops the listener so the button no longer refers to the dialog.
    confirmButton.setOnClickListener(null);
    confirmButton = null;
  }
}
