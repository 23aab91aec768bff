/*
 * Connects SmallLessonRewardDialog's annotated fields to views in its content and routes clicks on
 * the content layout and the look button to rootClick. The constructor fills the fields and
 * registers listeners. unbind clears the fields, removes both listeners, and may be called only
 * once.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;

public class SmallLessonRewardDialog_ViewBinding implements Unbinder {
  public SmallLessonRewardDialog target;

  /**
   * The clickable views are also kept here, so unbind can remove their listeners after the target
   * fields are cleared.
   */
  public View viewContentLayout;

  public View viewLookBtn;

  @UiThread
  public SmallLessonRewardDialog_ViewBinding(final SmallLessonRewardDialog target, View source) {
    this.target = target;

    View view;
    // The required lookups throw, using the given description in the message, when the id is
    // missing or the view has the wrong type.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.reward_image, "field 'imageView'", RoundedImageView.class);
    view = Utils.findRequiredView(source, R.id.reward_content_layout, "field 'contentLayout' and method 'rootClick'");
    target.contentLayout = Utils.castView(view, R.id.reward_content_layout, "field 'contentLayout'", RelativeLayout.class);
    viewContentLayout = view;
    // The debouncing listener drops repeat clicks that arrive right after one already being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rootClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.grown_plan_reward_look, "field 'lookBtn' and method 'rootClick'");
    target.lookBtn = Utils.castView(view, R.id.grown_plan_reward_look, "field 'lookBtn'", CommonTextView.class);
    viewLookBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rootClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallLessonRewardDialog target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.contentLayout = null;
    target.lookBtn = null;

    viewContentLayout.setOnClickListener(null);
    viewContentLayout = null;
    viewLookBtn.setOnClickListener(null);
    viewLookBtn = null;
  }
}
