/*
 * Constructing it looks up four views in source by id and assigns them to QueryActivity's fields;
 * ButterKnife's Utils fails at once if a view is missing or of the wrong type. The one-argument
 * constructor uses the activity window's decor view as source. unbind clears the same four fields.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.numberpicker.NumberPickerView;

/**
 * ButterKnife's binding of QueryActivity: the month and year pickers and the boy/girl boxes of activity_query.
 */
public class QueryActivity_ViewBinding implements Unbinder {
  private QueryActivity target;

  @UiThread
  public QueryActivity_ViewBinding(QueryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QueryActivity_ViewBinding(QueryActivity target, View source) {
    this.target = target;

    target.month = Utils.findRequiredViewAsType(source, R.id.month, "field 'month'", NumberPickerView.class);
    target.year = Utils.findRequiredViewAsType(source, R.id.year, "field 'year'", NumberPickerView.class);
    target.textBoy = Utils.findRequiredViewAsType(source, R.id.text_boy, "field 'textBoy'", CheckBox.class);
    target.textGirl = Utils.findRequiredViewAsType(source, R.id.text_girl, "field 'textGirl'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QueryActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.month = null;
    target.year = null;
    target.textBoy = null;
    target.textGirl = null;
  }
}
