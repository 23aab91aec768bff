/*
 * Binds CourseSpeakFragment's layout. The constructor finds each required view, stores the ones
 * the fragment declares as fields, and attaches debounced click listeners that forward to the
 * play, next-source, skip and back handlers. The listener views are also kept here so unbind can
 * detach them after clearing the fragment's fields. unbind throws if it is called twice.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.course.CourseTransitionView;

public class CourseSpeakFragment_ViewBinding implements Unbinder {
  public CourseSpeakFragment target;

  /**
   * Same view as target.playView, kept separately because unbind nulls the fragment field before
   * detaching this view's listener.
   */
  public View playClickView;

  public View nextOneClickView;

  /**
   * The skip and back buttons have no fragment fields; these references exist only for wiring and
   * removing their listeners.
   */
  public View nextCourseView;

  public View backView;

  @UiThread
  public CourseSpeakFragment_ViewBinding(final CourseSpeakFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when its id is missing, so a layout lacking any of these views fails at
    // bind time rather than later.
    view = Utils.findRequiredView(source, R.id.coursespeak_play, "field 'playView' and method 'onPlayClicked'");
    target.playView = view;
    playClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClicked();
      }
    });
    // The record view gets no click listener here; its touch listener comes from the fragment's
    // initView, and unbind does not clear it.
    target.recordView = Utils.findRequiredView(source, R.id.coursespeak_record, "field 'recordView'");
    view = Utils.findRequiredView(source, R.id.coursespeak_next_one, "field 'nextOneView' and method 'onNextOneClicked'");
    target.nextOneView = view;
    nextOneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextOneClicked();
      }
    });
    target.recordIngImageView = Utils.findRequiredViewAsType(source, R.id.coursespeak_record_ing, "field 'recordIngImageView'", ImageView.class);
    target.introduceView = Utils.findRequiredViewAsType(source, R.id.coursespeak_introduce, "field 'introduceView'", CourseTransitionView.class);
    view = Utils.findRequiredView(source, R.id.coursespeak_next_course, "method 'onNextCourseClicked'");
    nextCourseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextCourseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.coursespeak_back, "method 'onBackClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseSpeakFragment target = this.target;
    // target serves as the bound flag; nulling it first makes a repeat call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playView = null;
    target.recordView = null;
    target.nextOneView = null;
    target.recordIngImageView = null;
    target.introduceView = null;

    // Each debounced listener is removed, so these views no longer call into the detached
    // fragment.
    playClickView.setOnClickListener(null);
    playClickView = null;
    nextOneClickView.setOnClickListener(null);
    nextOneClickView = null;
    nextCourseView.setOnClickListener(null);
    nextCourseView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
