/*
 * Connects the download activity's layout to its fields and click handlers. The constructor looks
 * up each required view by id and stores it in the activity. For the delete, select-all, edit and
 * back views it also installs a debouncing click listener that calls the matching activity method.
 * unbind reverses this once: it clears the activity fields and detaches those four listeners, and
 * a second call throws.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class DownloadVideoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already undone.
   */
  public DownloadVideoActivity target;

  /**
   * The four clickable views are kept here only so unbind can remove their listeners.
   */
  public View selectAllView;

  public View deleteView;

  public View backView;

  public View cleanCacheView;

  @UiThread
  public DownloadVideoActivity_ViewBinding(final DownloadVideoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_profile_delete, "field 'mDeleteText' and method 'onDeleteAllClick'");
    target.mDeleteText = Utils.castView(view, R.id.tv_profile_delete, "field 'mDeleteText'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteAllClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_profile_select_all, "field 'mSelectAllText' and method 'selectAllClick'");
    target.mSelectAllText = Utils.castView(view, R.id.tv_profile_select_all, "field 'mSelectAllText'", TextView.class);
    selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAllClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cache_clean, "field 'cleanCacheText' and method 'onCleanCacheClick'");
    target.cleanCacheText = Utils.castView(view, R.id.cache_clean, "field 'cleanCacheText'", TextView.class);
    cleanCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only this handler and onBack receive the clicked view; delete and select-all take no
        // argument.
        target.onCleanCacheClick(p0);
      }
    });
    // These views have no click handler, so only their fields are set.
    target.mEditFrame = Utils.findRequiredView(source, R.id.rlayout_profile_edit_frame, "field 'mEditFrame'");
    target.mRvDownloadList = Utils.findRequiredViewAsType(source, R.id.rv_profile_download_list, "field 'mRvDownloadList'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    view = Utils.findRequiredView(source, R.id.setting, "field 'back' and method 'onBack'");
    target.back = Utils.castView(view, R.id.setting, "field 'back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
    target.topbar = Utils.findRequiredView(source, R.id.top_bar, "field 'topbar'");
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadVideoActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeleteText = null;
    target.mSelectAllText = null;
    target.cleanCacheText = null;
    target.mEditFrame = null;
    target.mRvDownloadList = null;
    target.emptyView = null;
    target.back = null;
    target.topbar = null;
    target.topTitle = null;

    // Removing the listeners stops later taps from calling handlers on the activity after
    // unbinding.
    deleteView.setOnClickListener(null);
    deleteView = null;
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    cleanCacheView.setOnClickListener(null);
    cleanCacheView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
