/*
 * Butter Knife binding for VideoShareView. The constructor finds the four share buttons by id and
 * attaches debouncing click listeners that call the view's handlers; no view fields are assigned.
 * unbind detaches each listener once and throws on a second call.
 */
package com.lorvevia.ergedd.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class VideoShareView_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound. unbind uses it to detect a repeat call.
   */
  public VideoShareView target;

  public View viewWechat;

  public View viewMoment;

  public View viewQq;

  public View viewWeibo;

  @UiThread
  public VideoShareView_ViewBinding(final VideoShareView target, View source) {
    this.target = target;

    View view;
    // Only the method is named in the description, because VideoShareView has no field for this
    // button. A missing id makes findRequiredView throw.
    view = Utils.findRequiredView(source, R.id.share_wechat, "method 'shareToWechat'");
    viewWechat = view;
    // Debouncing ignores a click that follows another too closely, so one tap triggers at most one
    // share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToWechat(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_moment, "method 'shareToMoment'");
    viewMoment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToMoment(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_qq, "method 'shareToQQ'");
    viewQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToQQ(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_weibo, "method 'shareToWeibo'");
    viewWeibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToWeibo(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind fails here, before any listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener is removed before its view reference is dropped, so the buttons no longer call
    // into the share view.
    viewWechat.setOnClickListener(null);
    viewWechat = null;
    viewMoment.setOnClickListener(null);
    viewMoment = null;
    viewQq.setOnClickListener(null);
    viewQq = null;
    viewWeibo.setOnClickListener(null);
    viewWeibo = null;
  }
}
