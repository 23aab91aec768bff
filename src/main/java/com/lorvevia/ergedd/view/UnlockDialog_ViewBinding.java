/*
 * Connects UnlockDialog's annotated fields to views in its layout: three text views, a title, the
 * root view, a close image and ten digit views. Clicks on the root go to rootClick() and clicks on
 * the close image go to closeClick(). Both use debouncing listeners. unbind clears every field and
 * both listeners, and throws if called again.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class UnlockDialog_ViewBinding implements Unbinder {
  public UnlockDialog target;

  /**
   * Root and close views are also held here, so unbind can remove their click listeners.
   */
  public View viewRoot;

  public View viewClose;

  @UiThread
  public UnlockDialog_ViewBinding(final UnlockDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when its id is missing or the view is not a CommonTextView.
    target.tipText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tipText'", CommonTextView.class);
    target.question = Utils.findRequiredViewAsType(source, R.id.unlock_question, "field 'question'", CommonTextView.class);
    target.input = Utils.findRequiredViewAsType(source, R.id.unlock_input, "field 'input'", CommonTextView.class);
    // The root is bound as a plain View, with no cast, since only its click is needed.
    view = Utils.findRequiredView(source, R.id.root, "field 'root' and method 'rootClick'");
    target.root = view;
    viewRoot = view;
    // The root's listener calls rootClick() with no arguments, so the handler does not get the
    // clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rootClick();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", CommonTextView.class);
    view = Utils.findRequiredView(source, R.id.close, "field 'closeView' and method 'closeClick'");
    target.closeView = Utils.castView(view, R.id.close, "field 'closeView'", ImageView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeClick();
      }
    });
    // Each lookup throws on a missing id, so the null-filtering array always holds all ten views,
    // with index i taken from number_i.
    target.number_array = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.number_0, "field 'number_array'", CommonTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.number_1, "field 'number_array'", CommonTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.number_2, "field 'number_array'", CommonTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.number_3, "field 'number_array'", CommonTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.number_4, "field 'number_array'", CommonTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.number_5, "field 'number_array'", CommonTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.number_6, "field 'number_array'", CommonTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.number_7, "field 'number_array'", CommonTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.number_8, "field 'number_array'", CommonTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.number_9, "field 'number_array'", CommonTextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    UnlockDialog target = this.target;
    // Cleared bindings leave target null, so a repeated call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipText = null;
    target.question = null;
    target.input = null;
    target.root = null;
    target.title = null;
    target.closeView = null;
    target.number_array = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the dialog.
    viewRoot.setOnClickListener(null);
    viewRoot = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
