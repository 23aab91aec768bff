/*
 * Butter Knife view binding for BaseSplashActivity. The constructor looks up three views in source
 * and assigns them to the activity's fields. The quoted field name is used in the error Butter
 * Knife raises when a view is missing or of the wrong type. unbind nulls those fields and drops
 * the target.
 */
package com.lorvevia.ergedd.ui.phone.splash.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class BaseSplashActivity_ViewBinding implements Unbinder {
  public BaseSplashActivity target;

  @UiThread
  public BaseSplashActivity_ViewBinding(BaseSplashActivity target, View source) {
    this.target = target;

    target.rlayoutJumpSplashText = Utils.findRequiredViewAsType(source, R.id.rlayout_jump_splash_text, "field 'rlayoutJumpSplashText'", TextView.class);
    target.rlayoutJumpSplashForGDT = Utils.findRequiredViewAsType(source, R.id.rlayout_jump_splash_for_gdt, "field 'rlayoutJumpSplashForGDT'", LinearLayout.class);
    target.mADContainerLayout = Utils.findRequiredViewAsType(source, R.id.rlayout_phone_splash_container, "field 'mADContainerLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSplashActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so the binding no longer holds the
    // activity.
    this.target = null;

    target.rlayoutJumpSplashText = null;
    target.rlayoutJumpSplashForGDT = null;
    target.mADContainerLayout = null;
  }
}
