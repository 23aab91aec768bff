/*
 * Wires RestActivity's two image views. It finds each view by id, stores it in the activity field,
 * keeps its own reference, and attaches a debouncing click listener that calls clickUnlickBtn or
 * clickBg. unbind undoes all of this: it clears the activity fields, detaches both listeners and
 * drops the references. A second unbind throws.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class RestActivity_ViewBinding implements Unbinder {
  public RestActivity target;

  public View buttonView;

  public View bgView;

  @UiThread
  public RestActivity_ViewBinding(final RestActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'clickUnlickBtn'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", ImageView.class);
    // The view is kept here so that unbind can still detach its listener after the activity's
    // field has been set to null.
    buttonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickUnlickBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.bg, "field 'bg' and method 'clickBg'");
    target.bg = Utils.castView(view, R.id.bg, "field 'bg'", ImageView.class);
    bgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickBg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call throw instead of running twice.
    this.target = null;

    target.button = null;
    target.bg = null;

    // Removing the listeners stops the anonymous listeners, which hold the activity, from being
    // kept alive by the views.
    buttonView.setOnClickListener(null);
    buttonView = null;
    bgView.setOnClickListener(null);
    bgView = null;
  }
}
