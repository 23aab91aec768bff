/*
 * Wires a SyvaZoQuizHolder to its row. The constructor looks up each required view by id, stores
 * it in the holder's fields, and attaches click listeners for the prompt, the horn and both answer
 * areas. ButterKnife.bind in the holder reaches this class. unbind undoes the work, clearing the
 * holder's fields and detaching the four listeners through the references kept here.
 */
package com.lorvevia.ergedd.ui.phone.adapter.syvazo.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class SyvaZoQuizHolder_ViewBinding implements Unbinder {
  public SyvaZoQuizHolder target;

  /**
   * These four references are kept so unbind can remove the listeners attached in the constructor.
   */
  public View titleContentClickView;
  public View titleHornClickView;
  public View leftLayClickView;
  public View rightLayClickView;

  @UiThread
  public SyvaZoQuizHolder_ViewBinding(SyvaZoQuizHolder target, View source) {
    this.target = target;

    View view;
    // If the id is missing from the layout, findRequiredView fails with an error that names the
    // field and method from this text, so a layout mismatch shows up when the holder is created.
    view = Utils.findRequiredView(source, R.id.item_funlearnquiz_title_content, "field 'titleContentView' and method 'onHornClicked'");
    target.titleContentView = Utils.castView(view, R.id.item_funlearnquiz_title_content, "field 'titleContentView'", ImageView.class);
    titleContentClickView = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the main
    // thread. This adds to the holder's own disableViewTwoSeconds call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHornClicked(p0);
      }
    });
    // The horn shares onHornClicked with the prompt image, so tapping either one replays the horn.
    view = Utils.findRequiredView(source, R.id.item_funlearnquiz_title_horn, "field 'titleHornView' and method 'onHornClicked'");
    target.titleHornView = Utils.castView(view, R.id.item_funlearnquiz_title_horn, "field 'titleHornView'", ImageView.class);
    titleHornClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHornClicked(p0);
      }
    });
    target.leftContentView = Utils.findRequiredViewAsType(source, R.id.item_funlearnquiz_left_content, "field 'leftContentView'", ImageView.class);
    // leftLayView is a plain View, so no cast is needed here; the same holds for rightLayView
    // below.
    view = Utils.findRequiredView(source, R.id.item_funlearnquiz_left_lay, "field 'leftLayView' and method 'onLeftLayClicked'");
    target.leftLayView = view;
    leftLayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftLayClicked(p0);
      }
    });
    target.leftResultView = Utils.findRequiredViewAsType(source, R.id.item_funlearnquiz_left_result, "field 'leftResultView'", ImageView.class);
    target.rightContentView = Utils.findRequiredViewAsType(source, R.id.item_funlearnquiz_right_content, "field 'rightContentView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.item_funlearnquiz_right_lay, "field 'rightLayView' and method 'onRightLayClicked'");
    target.rightLayView = view;
    rightLayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightLayClicked(p0);
      }
    });
    target.rightResultView = Utils.findRequiredViewAsType(source, R.id.item_funlearnquiz_right_result, "field 'rightResultView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SyvaZoQuizHolder target = this.target;
    // target is cleared first, so a second unbind throws instead of touching views that have
    // already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleContentView = null;
    target.titleHornView = null;
    target.leftContentView = null;
    target.leftLayView = null;
    target.leftResultView = null;
    target.rightContentView = null;
    target.rightLayView = null;
    target.rightResultView = null;

    // The anonymous listeners capture target, so removing them stops the row views from keeping
    // the holder reachable.
    titleContentClickView.setOnClickListener(null);
    titleContentClickView = null;
    titleHornClickView.setOnClickListener(null);
    titleHornClickView = null;
    leftLayClickView.setOnClickListener(null);
    leftLayClickView = null;
    rightLayClickView.setOnClickListener(null);
    rightLayClickView = null;
  }
}
