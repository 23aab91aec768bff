/*
 * ButterKnife binding that fills the dialog's three TextView fields by id from the source view and
 * clears them again on unbind. The constructor runs inside ButterKnife.bind, and unbind may run
 * only once.
 */
package com.lorvevia.ergedd.view.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class CourseBackDialog_ViewBinding implements Unbinder {
  public CourseBackDialog target;

  @UiThread
  public CourseBackDialog_ViewBinding(CourseBackDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing from the layout, and the quoted field
    // name goes into that error message.
    target.msgView = Utils.findRequiredViewAsType(source, R.id.coursedialog_message, "field 'msgView'", TextView.class);
    target.leftView = Utils.findRequiredViewAsType(source, R.id.coursedialog_left, "field 'leftView'", TextView.class);
    target.rightView = Utils.findRequiredViewAsType(source, R.id.coursedialog_right, "field 'rightView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseBackDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here is what makes a second unbind fail the check above.
    this.target = null;

    target.msgView = null;
    target.leftView = null;
    target.rightView = null;
  }
}
