/*
 * Finds the two toggle switches in a player-settings layout and stores them on the activity, then
 * clears those fields on unbind. Each lookup is by id and checks the view's type, so a missing or
 * wrongly typed view fails while binding rather than later.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.togglebutton.ToggleButton;

public class PlayerSettingActivity_ViewBinding implements Unbinder {
  public PlayerSettingActivity target;

  @UiThread
  public PlayerSettingActivity_ViewBinding(PlayerSettingActivity target, View source) {
    this.target = target;

    target.mWifiControllerToggleButton = Utils.findRequiredViewAsType(source, R.id.wifi_switch, "field 'mWifiControllerToggleButton'", ToggleButton.class);
    target.mCacheControllerToggleButton = Utils.findRequiredViewAsType(source, R.id.cache_switch, "field 'mCacheControllerToggleButton'", ToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerSettingActivity target = this.target;
    // unbind works once: the target is dropped before the fields are cleared, so a second call
    // finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWifiControllerToggleButton = null;
    target.mCacheControllerToggleButton = null;
  }
}
