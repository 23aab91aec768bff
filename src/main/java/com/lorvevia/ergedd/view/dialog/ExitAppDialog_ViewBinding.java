/*
 * Wires ExitAppDialog to its layout for ButterKnife. The constructor sets the content container
 * and hooks the three buttons to the dialog's click methods, and unbind clears those references
 * and listeners. A missing id makes the required-view lookup throw, naming the field or method in
 * the message.
 */
package com.lorvevia.ergedd.view.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ExitAppDialog_ViewBinding implements Unbinder {
  public ExitAppDialog target;

  public View leftButton;

  public View centerButton;

  public View rightButton;

  @UiThread
  public ExitAppDialog_ViewBinding(ExitAppDialog target, View source) {
    this.target = target;

    target.contentContainer = Utils.findRequiredViewAsType(source, R.id.exitdialog_content, "field 'contentContainer'", LinearLayout.class);
     leftButton = Utils.findRequiredView(source, R.id.exitdialog_left_btn, "method 'onLeftBtnClicked'");
     // Debouncing drops a second tap that lands before the first has been handled, so a double tap
     // calls the handler once.
     leftButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onLeftBtnClicked();
      }
    });
     centerButton = Utils.findRequiredView(source, R.id.exitdialog_center_btn, "method 'onCenterBtnClicked'");
    centerButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCenterBtnClicked();
      }
    });
    rightButton = Utils.findRequiredView(source, R.id.exitdialog_right_btn, "method 'onRightBtnClicked'");
    rightButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRightBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExitAppDialog target = this.target;
    // Clearing target first makes a second unbind throw instead of touching fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentContainer = null;

    // Removing the listeners stops the buttons from holding the dialog.
    leftButton.setOnClickListener(null);
    leftButton = null;
    centerButton.setOnClickListener(null);
    centerButton = null;
    rightButton.setOnClickListener(null);
    rightButton = null;
  }
}
