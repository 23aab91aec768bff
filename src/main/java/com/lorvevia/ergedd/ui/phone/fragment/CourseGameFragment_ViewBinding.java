/*
 * Copies the fragment's container layout and its introduction view out of the inflated layout and
 * into the fragment's fields, then clears those fields again on unbind. Both views are required,
 * so a missing id or a view of the wrong type makes the constructor throw.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.course.CourseTransitionView;

public class CourseGameFragment_ViewBinding implements Unbinder {
  private CourseGameFragment target;

  @UiThread
  public CourseGameFragment_ViewBinding(CourseGameFragment target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ConstraintLayout.class);
    target.introduceView = Utils.findRequiredViewAsType(source, R.id.coursegame_introduce, "field 'introduceView'", CourseTransitionView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseGameFragment target = this.target;
    // Nulling target first makes a second unbind throw rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.introduceView = null;
  }
}
