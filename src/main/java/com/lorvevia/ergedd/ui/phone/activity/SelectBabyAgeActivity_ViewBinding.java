/*
 * Binds SelectBabyAgeActivity's annotated fields to views in its layout and hooks the next and
 * login buttons to clickNextBtn and clickLogin through debouncing listeners. The two clickable
 * views are kept here so unbind can remove their listeners. unbind also nulls every bound field
 * and may run only once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.ergedd.view.numberpicker.NumberPickerView;

public class SelectBabyAgeActivity_ViewBinding implements Unbinder {
  public SelectBabyAgeActivity target;

  public View viewNextBtn;

  public View viewLoginBtn;

  @UiThread
  public SelectBabyAgeActivity_ViewBinding(final SelectBabyAgeActivity target, View source) {
    this.target = target;

    View view;
    // topBar and babyAgeTitleBar are plain View fields, so no cast is needed; a missing id throws
    // IllegalStateException naming the field.
    target.topBar = Utils.findRequiredView(source, R.id.top_bar, "field 'topBar'");
    target.topBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'topBarLayout'", RelativeLayout.class);
    target.babyAgeTitleBar = Utils.findRequiredView(source, R.id.baby_age_title, "field 'babyAgeTitleBar'");
    target.babyAgeLogo = Utils.findRequiredViewAsType(source, R.id.baby_age_logo, "field 'babyAgeLogo'", ImageView.class);
    target.babyAgeWarn = Utils.findRequiredViewAsType(source, R.id.baby_age_warn, "field 'babyAgeWarn'", CommonTextView.class);
    target.accountLayout = Utils.findRequiredViewAsType(source, R.id.baby_age_account_layout, "field 'accountLayout'", LinearLayout.class);
    // One lookup serves both the nextBtn field and its click listener, which ignores repeated taps
    // until the main thread resets it.
    view = Utils.findRequiredView(source, R.id.baby_age_next_button, "field 'nextBtn' and method 'clickNextBtn'");
    target.nextBtn = Utils.castView(view, R.id.baby_age_next_button, "field 'nextBtn'", CommonTextView.class);
    viewNextBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNextBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.baby_age_login_button, "field 'loginBtn' and method 'clickLogin'");
    target.loginBtn = Utils.castView(view, R.id.baby_age_login_button, "field 'loginBtn'", CommonTextView.class);
    viewLoginBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLogin();
      }
    });
    target.babyAge = Utils.findRequiredViewAsType(source, R.id.baby_age, "field 'babyAge'", NumberPickerView.class);
    target.babyAgeContent = Utils.findRequiredViewAsType(source, R.id.baby_age_content, "field 'babyAgeContent'", CommonTextView.class);
    target.ageBottomLayout = Utils.findRequiredViewAsType(source, R.id.baby_age_bottom, "field 'ageBottomLayout'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectBabyAgeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the work makes a second call throw at the null check above.
    this.target = null;

    target.topBar = null;
    target.topBarLayout = null;
    target.babyAgeTitleBar = null;
    target.babyAgeLogo = null;
    target.babyAgeWarn = null;
    target.accountLayout = null;
    target.nextBtn = null;
    target.loginBtn = null;
    target.babyAge = null;
    target.babyAgeContent = null;
    target.ageBottomLayout = null;
    target.progressBar = null;

    // Removing the listeners drops their reference to target, so the activity can be collected
    // even if the views outlive it.
    viewNextBtn.setOnClickListener(null);
    viewNextBtn = null;
    viewLoginBtn.setOnClickListener(null);
    viewLoginBtn = null;
  }
}
