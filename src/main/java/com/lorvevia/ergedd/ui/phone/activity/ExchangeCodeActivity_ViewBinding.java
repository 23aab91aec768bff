/*
 * Binds an ExchangeCodeActivity's views from a source view and wires two click handlers, then
 * undoes both in unbind. The constructor looks up each required view by id, casts it into the
 * activity's fields, and keeps the two clickable views so unbind can detach their listeners later.
 * unbind works only once: it clears target first, so a second call finds null and throws.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.CommonEditText;
import com.lorvevia.ergedd.view.CommonTextView;

public class ExchangeCodeActivity_ViewBinding implements Unbinder {
  public ExchangeCodeActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  public View exchangeButtonView;

  public View clearLayoutView;

  @UiThread
  public ExchangeCodeActivity_ViewBinding(final ExchangeCodeActivity target, View source) {
    this.target = target;

    View view;
    target.etExchangeCode = Utils.findRequiredViewAsType(source, R.id.et_exchange_code, "field 'etExchangeCode'", CommonEditText.class);
    target.exchangeCodeWarn = Utils.findRequiredViewAsType(source, R.id.exchange_warn, "field 'exchangeCodeWarn'", CommonTextView.class);
    // Found and cast in two steps because the same view also gets a listener; the description
    // names both the field and the method so a missing view is reported against both.
    view = Utils.findRequiredView(source, R.id.exchange_button, "field 'exchangeBtn' and method 'clickExchange'");
    target.exchangeBtn = Utils.castView(view, R.id.exchange_button, "field 'exchangeBtn'", CommonTextView.class);
    exchangeButtonView = view;
    // The debouncing listener filters rapid repeated clicks before forwarding to clickExchange.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickExchange();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.exchange_edit_clear, "field 'clearLayout' and method 'clickClearExchangeCode'");
    target.clearLayout = Utils.castView(view, R.id.exchange_edit_clear, "field 'clearLayout'", LinearLayout.class);
    clearLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClearExchangeCode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeCodeActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails loudly instead of clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etExchangeCode = null;
    target.exchangeCodeWarn = null;
    target.exchangeBtn = null;
    target.progressBar = null;
    target.clearLayout = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer reference it.
    exchangeButtonView.setOnClickListener(null);
    exchangeButtonView = null;
    clearLayoutView.setOnClickListener(null);
    clearLayoutView = null;
  }
}
