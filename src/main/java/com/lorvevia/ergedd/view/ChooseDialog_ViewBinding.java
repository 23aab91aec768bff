/*
 * Binds ChooseDialog to its layout. It fills message and attaches debounced click listeners to the
 * market, feedback and no-more buttons, which forward to gotoMarket, feedback and noMore. The
 * three button views are kept in fields so unbind() can remove their listeners after nulling
 * message. unbind() throws if called twice.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ChooseDialog_ViewBinding implements Unbinder {
  public ChooseDialog target;

  /**
   * Held only so unbind() can clear the listener; the dialog itself has no field for this button.
   */
  public View marketView;

  public View feedbackView;

  public View noMoreView;

  @UiThread
  public ChooseDialog_ViewBinding(final ChooseDialog target, View source) {
    this.target = target;

    View view;
    target.message = Utils.findRequiredViewAsType(source, R.id.dialog_message, "field 'message'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_market, "method 'gotoMarket'");
    marketView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself, so
    // a quick double tap does not run gotoMarket twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoMarket(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_feedback, "method 'feedback'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedback(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_nomore, "method 'noMore'");
    noMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noMore(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message = null;

    marketView.setOnClickListener(null);
    marketView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    noMoreView.setOnClickListener(null);
    noMoreView = null;
  }
}
