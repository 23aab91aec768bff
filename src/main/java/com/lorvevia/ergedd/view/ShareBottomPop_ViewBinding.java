/*
 * Butter Knife binding for ShareBottomPop. The constructor looks up each required view in the
 * inflated layout and stores the six share-target views in the popup's fields. It wires all eight
 * clickable views to the matching handlers through debouncing listeners. unbind reverses this
 * once: it clears the popup's fields and each listener, and a second call throws.
 */
package com.lorvevia.ergedd.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ShareBottomPop_ViewBinding implements Unbinder {
  /**
   * Set while bound. unbind nulls it, which is how a repeated unbind is detected.
   */
  public ShareBottomPop target;

  public View viewCancel;

  public View viewLink;

  public View viewMoment;

  public View viewWeibo;

  public View viewQzone;

  public View viewQq;

  public View viewWechat;

  public View viewEmpty;

  @UiThread
  public ShareBottomPop_ViewBinding(final ShareBottomPop target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout. The description string names
    // the field and method for that error message.
    view = Utils.findRequiredView(source, R.id.share_moment, "field 'moment' and method 'shareToMoment'");
    target.moment = view;
    viewMoment = view;
    // A debouncing listener drops clicks that arrive too soon after an earlier one, so rapid taps
    // do not start several shares.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToMoment(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_wechat, "field 'wechat' and method 'shareToWechat'");
    target.wechat = view;
    viewWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToWechat(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_qq, "field 'qq' and method 'shareToQQ'");
    target.qq = view;
    viewQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToQQ(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_qzone, "field 'qzone' and method 'shareToQzone'");
    target.qzone = view;
    viewQzone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToQzone(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_weibo, "field 'weibo' and method 'shareToWeibo'");
    target.weibo = view;
    viewWeibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToWeibo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_link, "field 'link' and method 'shareToLink'");
    target.link = view;
    viewLink = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToLink(p0);
      }
    });
    // The cancel button and the empty area have no popup fields. They are kept here only so unbind
    // can detach their listeners.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.empty, "method 'empty'");
    viewEmpty = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.empty();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the popup reachable for clearing its fields after this.target has been
    // nulled.
    ShareBottomPop target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the popup's fields drops its references to views of the layout.
    target.moment = null;
    target.wechat = null;
    target.qq = null;
    target.qzone = null;
    target.weibo = null;
    target.link = null;

    // Each view's listener is removed before the reference is dropped, so a later click cannot
    // reach the popup.
    viewMoment.setOnClickListener(null);
    viewMoment = null;
    viewWechat.setOnClickListener(null);
    viewWechat = null;
    viewQq.setOnClickListener(null);
    viewQq = null;
    viewQzone.setOnClickListener(null);
    viewQzone = null;
    viewWeibo.setOnClickListener(null);
    viewWeibo = null;
    viewLink.setOnClickListener(null);
    viewLink = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewEmpty.setOnClickListener(null);
    viewEmpty = null;
  }
}
