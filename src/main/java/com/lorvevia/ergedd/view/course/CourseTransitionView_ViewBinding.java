/*
 * Fills the two bound fields of a CourseTransitionView from its inflated layout and clears them on
 * unbind. findRequiredViewAsType throws if either id is missing or has the wrong view type, and a
 * second unbind throws IllegalStateException.
 */
package com.lorvevia.ergedd.view.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class CourseTransitionView_ViewBinding implements Unbinder {
  public CourseTransitionView target;

  @UiThread
  public CourseTransitionView_ViewBinding(CourseTransitionView target, View source) {
    this.target = target;

    target.loadingViewMsg = Utils.findRequiredViewAsType(source, R.id.coursetransition_loading_msg, "field 'loadingViewMsg'", TextView.class);
    target.loadingAnimationView = Utils.findRequiredViewAsType(source, R.id.coursetransition_loading_animation, "field 'loadingAnimationView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseTransitionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the bound fields are cleared; the player, timer and handler stay with the view.
    target.loadingViewMsg = null;
    target.loadingAnimationView = null;
  }
}
