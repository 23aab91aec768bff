/*
 * Binds each of the activity's six view fields to its view in the given source view, checking the
 * view's type, and unbind sets those same fields back to null. Binding is done once in the
 * constructor; unbind may then be called only once.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class FollowUpReadingListActivity_ViewBinding implements Unbinder {
  public FollowUpReadingListActivity target;

  @UiThread
  public FollowUpReadingListActivity_ViewBinding(FollowUpReadingListActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequired helpers throw when the id is missing or the view has the wrong
    // type, and the quoted field name goes into that error message.
    target.topBar = Utils.findRequiredView(source, R.id.top_bar, "field 'topBar'");
    target.courseList = Utils.findRequiredViewAsType(source, R.id.course_list, "field 'courseList'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pbar_network_error_loading, "field 'progressBar'", ProgressBar.class);
    target.errorImage = Utils.findRequiredViewAsType(source, R.id.img_network_error_default, "field 'errorImage'", ImageView.class);
    target.bannerImage = Utils.findRequiredViewAsType(source, R.id.course_banner, "field 'bannerImage'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowUpReadingListActivity target = this.target;
    // A second unbind call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so later calls fail the check above.
    this.target = null;

    target.topBar = null;
    target.courseList = null;
    target.progressBar = null;
    target.errorImage = null;
    target.bannerImage = null;
    target.titleTv = null;
  }
}
