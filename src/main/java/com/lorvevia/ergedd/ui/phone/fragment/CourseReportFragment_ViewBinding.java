/*
 * Binds CourseReportFragment's views. The constructor looks up each annotated view in the inflated
 * layout, assigns it to the fragment's fields, and wires the complete button to onCompleteClicked.
 * unbind reverses all of this and accepts only one call.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.course.CourseTransitionView;
import com.lorvevia.ergedd.view.course.ScoreView;

public class CourseReportFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also serves as the flag that rejects a second unbind.
   */
  public CourseReportFragment target;

  /**
   * Kept only so unbind can detach the click listener; the fragment has no field for this button.
   */
  public View completeView;

  @UiThread
  public CourseReportFragment_ViewBinding(final CourseReportFragment target, View source) {
    this.target = target;

    View view;
    target.cartoontimeScoreView = Utils.findRequiredViewAsType(source, R.id.coursereport_cartoontime, "field 'cartoontimeScoreView'", ScoreView.class);
    target.spellexplainScoreView = Utils.findRequiredViewAsType(source, R.id.coursereport_spellexplain, "field 'spellexplainScoreView'", ScoreView.class);
    target.sentenceScoreView = Utils.findRequiredViewAsType(source, R.id.coursereport_sentence, "field 'sentenceScoreView'", ScoreView.class);
    target.gamelearnScoreView = Utils.findRequiredViewAsType(source, R.id.coursereport_gamelearn, "field 'gamelearnScoreView'", ScoreView.class);
    target.introduceView = Utils.findRequiredViewAsType(source, R.id.coursereport_introduce, "field 'introduceView'", CourseTransitionView.class);
    // findRequiredView throws when the id is missing from the layout, naming the handler method in
    // the message.
    view = Utils.findRequiredView(source, R.id.coursereport_complete, "method 'onCompleteClicked'");
    completeView = view;
    // The debouncing listener drops a repeat tap that arrives before it has reset, so a quick
    // double tap does not run onCompleteClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCompleteClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseReportFragment target = this.target;
    // A second call throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cartoontimeScoreView = null;
    target.spellexplainScoreView = null;
    target.sentenceScoreView = null;
    target.gamelearnScoreView = null;
    target.introduceView = null;

    completeView.setOnClickListener(null);
    completeView = null;
  }
}
