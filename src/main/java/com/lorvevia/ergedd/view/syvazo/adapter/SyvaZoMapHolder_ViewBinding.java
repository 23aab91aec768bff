/*
 * Connects a SyvaZoMapHolder to its row. The constructor finds both image views by id, casts them
 * into the holder's fields and sends debounced clicks on the step image to onStepClicked, and
 * unbind undoes all of it.
 */
package com.lorvevia.ergedd.view.syvazo.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class SyvaZoMapHolder_ViewBinding implements Unbinder {
  public SyvaZoMapHolder target;

  public View stepImgView;

  @UiThread
  public SyvaZoMapHolder_ViewBinding(final SyvaZoMapHolder target, View source) {
    this.target = target;

    View view;
    // A missing or wrongly typed view makes these lookups throw, with the quoted field named in
    // the message.
    target.stepIndicator = Utils.findRequiredViewAsType(source, R.id.funlearnmap_step_indicator, "field 'stepIndicator'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.funlearnmap_step_img, "field 'stepImg' and method 'onStepClicked'");
    target.stepImg = Utils.castView(view, R.id.funlearnmap_step_img, "field 'stepImg'", ImageView.class);
    stepImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStepClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SyvaZoMapHolder target = this.target;
    // A second unbind throws because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stepIndicator = null;
    target.stepImg = null;

    // Removing the listener drops the view's reference to the holder that the click callback
    // captured.
    stepImgView.setOnClickListener(null);
    stepImgView = null;
  }
}
