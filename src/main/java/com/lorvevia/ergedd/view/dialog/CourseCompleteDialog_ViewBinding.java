/*
 * ButterKnife binding that assigns the dialog's relearn and next ImageView fields by id and nulls
 * them on unbind.
 */
package com.lorvevia.ergedd.view.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class CourseCompleteDialog_ViewBinding implements Unbinder {
  public CourseCompleteDialog target;

  @UiThread
  public CourseCompleteDialog_ViewBinding(CourseCompleteDialog target, View source) {
    this.target = target;

    // A missing id or a view of another type makes this throw, naming the field in the message.
    target.relearnView = Utils.findRequiredViewAsType(source, R.id.coursecomplete_relearn, "field 'relearnView'", ImageView.class);
    target.nextView = Utils.findRequiredViewAsType(source, R.id.coursecomplete_next, "field 'nextView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseCompleteDialog target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relearnView = null;
    target.nextView = null;
  }
}
