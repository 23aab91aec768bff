/*
 * Wires a CourseMapView to its inflated layout. The constructor finds each required view by id,
 * stores it in the target's fields, and installs click listeners on the five node images that call
 * the matching onStepNClicked method. unbind reverses this by nulling the target's fields and
 * removing the five listeners, and it may be called only once. The click views are kept in this
 * object's own fields because unbind still needs them after the target's fields are cleared, and
 * because the fifth image has no field on the target.
 */
package com.lorvevia.ergedd.view.course;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class CourseMapView_ViewBinding implements Unbinder {
  /**
   * unbind nulls this field, and a null value is how a second unbind is detected.
   */
  public CourseMapView target;

  public View step1ImgClickView;

  public View step2ImgClickView;

  public View step3ImgClickView;

  public View step4ImgClickView;

  public View step5ImgClickView;

  @UiThread
  public CourseMapView_ViewBinding(final CourseMapView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, so every view named here must exist in the
    // layout; the quoted text names the field or method in that error.
    target.step1Lay = Utils.findRequiredView(source, R.id.courseloading_step1_lay, "field 'step1Lay'");
    view = Utils.findRequiredView(source, R.id.courseloading_step1_img, "field 'step1ImgVeiw' and method 'onStep1Clicked'");
    // castView checks that the found view is an ImageView and fails with the same kind of
    // descriptive error if it is not.
    target.step1ImgVeiw = Utils.castView(view, R.id.courseloading_step1_img, "field 'step1ImgVeiw'", ImageView.class);
    step1ImgClickView = view;
    // DebouncingOnClickListener drops clicks that follow one another in quick succession, so a
    // fast double tap reports the node once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStep1Clicked();
      }
    });
    target.step1Indicator = Utils.findRequiredViewAsType(source, R.id.courseloading_step1_indicator, "field 'step1Indicator'", ImageView.class);
    target.step2Lay = Utils.findRequiredView(source, R.id.courseloading_step2_lay, "field 'step2Lay'");
    view = Utils.findRequiredView(source, R.id.courseloading_step2_img, "field 'step2ImgVeiw' and method 'onStep2Clicked'");
    target.step2ImgVeiw = Utils.castView(view, R.id.courseloading_step2_img, "field 'step2ImgVeiw'", ImageView.class);
    step2ImgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStep2Clicked();
      }
    });
    target.step2Indicator = Utils.findRequiredViewAsType(source, R.id.courseloading_step2_indicator, "field 'step2Indicator'", ImageView.class);
    target.step3Lay = Utils.findRequiredView(source, R.id.courseloading_step3_lay, "field 'step3Lay'");
    view = Utils.findRequiredView(source, R.id.courseloading_step3_img, "field 'step3ImgVeiw' and method 'onStep3Clicked'");
    target.step3ImgVeiw = Utils.castView(view, R.id.courseloading_step3_img, "field 'step3ImgVeiw'", ImageView.class);
    step3ImgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStep3Clicked();
      }
    });
    target.step3Indicator = Utils.findRequiredViewAsType(source, R.id.courseloading_step3_indicator, "field 'step3Indicator'", ImageView.class);
    target.step4Lay = Utils.findRequiredView(source, R.id.courseloading_step4_lay, "field 'step4Lay'");
    view = Utils.findRequiredView(source, R.id.courseloading_step4_img, "field 'step4ImgVeiw' and method 'onStep4Clicked'");
    target.step4ImgVeiw = Utils.castView(view, R.id.courseloading_step4_img, "field 'step4ImgVeiw'", ImageView.class);
    step4ImgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStep4Clicked();
      }
    });
    target.step4Indicator = Utils.findRequiredViewAsType(source, R.id.courseloading_step4_indicator, "field 'step4Indicator'", ImageView.class);
    target.step5Lay = Utils.findRequiredView(source, R.id.courseloading_step5_lay, "field 'step5Lay'");
    target.stepIndicator = Utils.findRequiredViewAsType(source, R.id.courseloading_step_indicator, "field 'stepIndicator'", ImageView.class);
    // The fifth image is looked up only for its click handler; no field on the target holds it.
    view = Utils.findRequiredView(source, R.id.courseloading_step5_img, "method 'onStep5Clicked'");
    step5ImgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStep5Clicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseMapView target = this.target;
    // Unbinding twice throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.step1Lay = null;
    target.step1ImgVeiw = null;
    target.step1Indicator = null;
    target.step2Lay = null;
    target.step2ImgVeiw = null;
    target.step2Indicator = null;
    target.step3Lay = null;
    target.step3ImgVeiw = null;
    target.step3Indicator = null;
    target.step4Lay = null;
    target.step4ImgVeiw = null;
    target.step4Indicator = null;
    target.step5Lay = null;
    target.stepIndicator = null;

    // Removing the listeners means the views no longer reach the target through these anonymous
    // classes.
    step1ImgClickView.setOnClickListener(null);
    step1ImgClickView = null;
    step2ImgClickView.setOnClickListener(null);
    step2ImgClickView = null;
    step3ImgClickView.setOnClickListener(null);
    step3ImgClickView = null;
    step4ImgClickView.setOnClickListener(null);
    step4ImgClickView = null;
    step5ImgClickView.setOnClickListener(null);
    step5ImgClickView = null;
  }
}
