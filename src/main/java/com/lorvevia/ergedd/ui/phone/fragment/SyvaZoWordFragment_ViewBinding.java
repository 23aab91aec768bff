/*
 * Binds SyvaZoWordFragment's five view fields and its next and back click handlers from an
 * inflated view, and undoes all of it in unbind. The constructor looks up each id as required.
 * Each of the two buttons gets a DebouncingOnClickListener that calls onNextCourseClicked or
 * onBackClicked. Both buttons are also kept in fields so unbind can detach their listeners.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.syvazo.SyvaZoLoadingView;

public class SyvaZoWordFragment_ViewBinding implements Unbinder {
  public SyvaZoWordFragment target;

  public View nextView;

  public View backView;

  @UiThread
  public SyvaZoWordFragment_ViewBinding(final SyvaZoWordFragment target, final View source) {
    this.target = target;

    // A missing id or wrong view type throws, with a message naming the field it was meant for.
    target.simpleDraweeView = Utils.findRequiredViewAsType(source, R.id.funlearnword_bg, "field 'simpleDraweeView'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.funlearnword_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.introduceView = Utils.findRequiredViewAsType(source, R.id.funlearnword_introduce, "field 'introduceView'", SyvaZoLoadingView.class);
    target.recordAnimationView = Utils.findRequiredViewAsType(source, R.id.funlearnword_record_animation, "field 'recordAnimationView'", ImageView.class);
    target.maskView = Utils.findRequiredView(source, R.id.funlearnword_mask, "field 'maskView'");
    View view;
    view = Utils.findRequiredView(source, R.id.syvazo_bar_next, "method 'onNextCourseClicked'");
    nextView = view;
    // Debouncing drops rapid repeat taps, so a double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextCourseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.syvazo_bar_back, "method 'onBackClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    final SyvaZoWordFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, then every bound field is nulled and both click
    // listeners are removed.
    this.target = null;

    target.simpleDraweeView = null;
    target.mRecyclerView = null;
    target.introduceView = null;
    target.recordAnimationView = null;
    target.maskView = null;

    nextView.setOnClickListener(null);
    nextView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
