/*
 * ButterKnife binding that looks up the title, left and right ImageViews by id in the source view
 * and stores them in the dialog's fields. unbind clears them and the target.
 */
package com.lorvevia.ergedd.view.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class SyvaZoBackDialog_ViewBinding implements Unbinder {
  public SyvaZoBackDialog target;

  @UiThread
  public SyvaZoBackDialog_ViewBinding(SyvaZoBackDialog target, View source) {
    this.target = target;

    // Throws if a view is absent or not an ImageView, and the field name labels the error.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.syvazo_dialog_title, "field 'titleView'", ImageView.class);
    target.leftView = Utils.findRequiredViewAsType(source, R.id.syvazo_dialog_left, "field 'leftView'", ImageView.class);
    target.rightView = Utils.findRequiredViewAsType(source, R.id.syvazo_dialog_right, "field 'rightView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SyvaZoBackDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail at the check above.
    this.target = null;

    target.titleView = null;
    target.leftView = null;
    target.rightView = null;
  }
}
