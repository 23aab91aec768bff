/*
 * Connects SearchActivity's fields to views in its inflated layout and wires four click handlers,
 * then undoes both in unbind. The constructor looks up each view by id and casts it to the field's
 * type. It wraps each handler call in a debouncing listener and keeps each view that carries a
 * listener in a field here, so unbind can detach it later. unbind must run at most once, after
 * construction: it clears the activity's view fields, removes the listeners and drops its own
 * references.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.ReflowContainerView;

public class SearchActivity_ViewBinding implements Unbinder {
  public SearchActivity target;

  /**
   * Holds the view that gets the clickSearch listener, which is the one found by search_button
   * rather than the search_layout view, so unbind can remove that listener.
   */
  public View viewSearchLayout;

  public View viewClear;

  public View viewDeleteLocalSearch;

  public View viewBack;

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException with this description when the id is absent
    // from source, so a layout missing any of these ids fails here rather than later with a null
    // field.
    view = Utils.findRequiredView(source, R.id.search_layout, "field 'searchLayout' and method 'clickSearch'");
    target.searchLayout = Utils.castView(view, R.id.search_layout, "field 'searchLayout'", LinearLayout.class);
    viewSearchLayout = Utils.findRequiredView(source, R.id.search_button, "method 'clickSearch'");
    // The debouncing listener drops repeated clicks that arrive before the main thread resets it,
    // so a quick double tap calls clickSearch once.
    viewSearchLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSearch();
      }
    });
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'progressBar'", ProgressBar.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'mErrorView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.search_clear, "field 'clearLayout' and method 'clickClear'");
    target.clearLayout = Utils.castView(view, R.id.search_clear, "field 'clearLayout'", LinearLayout.class);
    // Kept so unbind can remove this listener; the delete-history and back views follow the same
    // pattern below.
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClear();
      }
    });
    target.historySearchLayout = Utils.findRequiredViewAsType(source, R.id.search_history, "field 'historySearchLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.local_search_del_layout, "field 'deleteLocalSearchHistory' and method 'clickDeleteLocalSearch'");
    target.deleteLocalSearchHistory = Utils.castView(view, R.id.local_search_del_layout, "field 'deleteLocalSearchHistory'", LinearLayout.class);
    viewDeleteLocalSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDeleteLocalSearch();
      }
    });
    target.historyRecord = Utils.findRequiredViewAsType(source, R.id.local_history_record, "field 'historyRecord'", ReflowContainerView.class);
    target.recommondList = Utils.findRequiredViewAsType(source, R.id.search_recommond_list, "field 'recommondList'", RecyclerView.class);
    target.albumList = Utils.findRequiredViewAsType(source, R.id.rcy_album, "field 'albumList'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.search_empty_layout, "field 'emptyLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.title_back, "field 'backBtn' and method 'clickBack'");
    target.backBtn = Utils.castView(view, R.id.title_back, "field 'backBtn'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies and clears target first, so a second unbind call hits the null check and throws
    // instead of touching the views twice.
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchLayout = null;
    target.etSearch = null;
    target.progressBar = null;
    target.mErrorView = null;
    target.clearLayout = null;
    target.historySearchLayout = null;
    target.deleteLocalSearchHistory = null;
    target.historyRecord = null;
    target.recommondList = null;
    target.albumList = null;
    target.emptyLayout = null;
    target.backBtn = null;

    // Detaching the listeners drops the anonymous classes' hold on target, so the activity can be
    // collected even if the views outlive it.
    viewSearchLayout.setOnClickListener(null);
    viewSearchLayout = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
    viewDeleteLocalSearch.setOnClickListener(null);
    viewDeleteLocalSearch = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
