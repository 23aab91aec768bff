/*
 * Connects SystemPermissionActivity's four row fields to their views and routes each row's click
 * to onSettingClicked; unbind undoes both. The constructor assigns the target's fields and also
 * keeps its own reference to each view. unbind needs those references to remove the listeners
 * after the target's fields have been cleared.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class SystemPermissionActivity_ViewBinding implements Unbinder {
  public SystemPermissionActivity target;

  public View storagView;

  public View phoneView;

  public View locationView;

  public View recordView;

  @UiThread
  public SystemPermissionActivity_ViewBinding(final SystemPermissionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and uses this description in
    // the error message.
    view = Utils.findRequiredView(source, R.id.system_storag_lay, "field 'storagLay' and method 'onSettingClicked'");
    target.storagLay = view;
    storagView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // opens the settings page only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.system_phone_lay, "field 'phoneLay' and method 'onSettingClicked'");
    target.phoneLay = view;
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.system_location_lay, "field 'locationLay' and method 'onSettingClicked'");
    target.locationLay = view;
    locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.system_record_lay, "field 'recordLay' and method 'onSettingClicked'");
    target.recordLay = view;
    recordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SystemPermissionActivity target = this.target;
    // A second call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storagLay = null;
    target.phoneLay = null;
    target.locationLay = null;
    target.recordLay = null;

    // Uses the binding's saved view references, since the target's fields were set to null just
    // above.
    storagView.setOnClickListener(null);
    storagView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    locationView.setOnClickListener(null);
    locationView = null;
    recordView.setOnClickListener(null);
    recordView = null;
  }
}
