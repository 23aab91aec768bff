/*
 * Links the select-level screen's layout to its fields and wires the login bar's click to
 * clickLoginBtn. The constructor looks up each view by id and assigns it; unbind clears the same
 * fields and detaches the click listener.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.CommonTextView;

public class SelectBabyLevelActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that to tell whether the bindings have already been cleared.
   */
  public SelectBabyLevelActivity target;

  /**
   * Kept only so unbind can remove the click listener it attached.
   */
  public View accountLayoutView;

  @UiThread
  public SelectBabyLevelActivity_ViewBinding(final SelectBabyLevelActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing from the layout, and the description string
    // names the field in the error.
    target.topBar = Utils.findRequiredView(source, R.id.top_bar, "field 'topBar'");
    target.leveList = Utils.findRequiredViewAsType(source, R.id.baby_level_list, "field 'leveList'", RecyclerView.class);
    // One view serves both as the levelBottomLayout field and as the click target for
    // clickLoginBtn.
    view = Utils.findRequiredView(source, R.id.baby_level_account_layout, "field 'levelBottomLayout' and method 'clickLoginBtn'");
    target.levelBottomLayout = Utils.castView(view, R.id.baby_level_account_layout, "field 'levelBottomLayout'", LinearLayout.class);
    accountLayoutView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so repeated taps do
    // not start login twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickLoginBtn();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'progressBar'", ProgressBar.class);
    target.errorImage = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'errorImage'", ImageView.class);
    target.targetWarn = Utils.findRequiredViewAsType(source, R.id.baby_level_target_warn, "field 'targetWarn'", CommonTextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectBabyLevelActivity target = this.target;
    // A second call to unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.leveList = null;
    target.levelBottomLayout = null;
    target.progressBar = null;
    target.errorImage = null;
    target.targetWarn = null;
    target.scrollView = null;

    // Removing the listener drops the anonymous listener's reference to the activity, which the
    // view still holds.
    accountLayoutView.setOnClickListener(null);
    accountLayoutView = null;
  }
}
