/*
 * Connects SyvaZoVideoFragment to its inflated layout. The constructor looks up each annotated
 * view by id, assigns it to the fragment's field and attaches click handlers for the next and back
 * buttons. unbind reverses this: it nulls the fields, removes the listeners and allows only one
 * call.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.phone.player.AliVideoView;
import com.lorvevia.ergedd.view.syvazo.SyvaZoLoadingView;

public class SyvaZoVideoFragment_ViewBinding implements Unbinder {
  private SyvaZoVideoFragment target;

  /**
   * Both button views are kept so that unbind can detach their listeners.
   */
  private View nextCourseView;

  private View backView;

  @UiThread
  public SyvaZoVideoFragment_ViewBinding(final SyvaZoVideoFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails at once if the id is missing or has the wrong type, and the
    // description string names the field in that error.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", AliVideoView.class);
    target.controllerBarView = Utils.findRequiredView(source, R.id.funlearnvideo_controller_bar, "field 'controllerBarView'");
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.funlearnvideo_progress, "field 'seekBar'", SeekBar.class);
    target.loadingView = Utils.findRequiredView(source, R.id.funlearnvideo_loading, "field 'loadingView'");
    target.loadingAnimationView = Utils.findRequiredViewAsType(source, R.id.funlearnvideo_loading_animation, "field 'loadingAnimationView'", ImageView.class);
    target.introduceView = Utils.findRequiredViewAsType(source, R.id.funlearnvideo_introduce, "field 'introduceView'", SyvaZoLoadingView.class);
    view = Utils.findRequiredView(source, R.id.syvazo_bar_next, "method 'onNextCourseClicked'");
    nextCourseView = view;
    // Butterknife's debouncing listener drops clicks that come right after another one, so a
    // double tap opens only one dialog.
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
    SyvaZoVideoFragment target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.controllerBarView = null;
    target.seekBar = null;
    target.loadingView = null;
    target.loadingAnimationView = null;
    target.introduceView = null;

    // Removing the listeners stops them from calling into the fragment after its fields are
    // nulled.
    nextCourseView.setOnClickListener(null);
    nextCourseView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
