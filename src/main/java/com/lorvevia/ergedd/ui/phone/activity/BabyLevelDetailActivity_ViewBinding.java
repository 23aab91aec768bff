/*
 * Binds the detail screen's views. The constructor looks up every required view under source and
 * stores it in the activity's fields. It also sends debounced taps on the enter row to
 * clickEnterBtn. unbind() clears the fields and the listener again and may run only once per
 * binding.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.CommonTextView;

public class BabyLevelDetailActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind is detected.
   */
  public BabyLevelDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  public View enterMainView;

  @UiThread
  public BabyLevelDetailActivity_ViewBinding(final BabyLevelDetailActivity target, View source) {
    this.target = target;

    View view;
    target.topBar = Utils.findRequiredView(source, R.id.top_bar, "field 'topBar'");
    // Throws if the id is missing from the layout. The text names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.baby_level_detail_enter_layout, "field 'enterMain' and method 'clickEnterBtn'");
    target.enterMain = Utils.castView(view, R.id.baby_level_detail_enter_layout, "field 'enterMain'", LinearLayout.class);
    enterMainView = view;
    // Repeated taps close together are debounced here, before clickEnterBtn is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickEnterBtn();
      }
    });
    target.detailGrade = Utils.findRequiredViewAsType(source, R.id.baby_level_detail_grade, "field 'detailGrade'", TextView.class);
    target.detailImage = Utils.findRequiredViewAsType(source, R.id.baby_level_detail_image, "field 'detailImage'", ImageView.class);
    target.detailContent1 = Utils.findRequiredViewAsType(source, R.id.baby_level_detail_content1, "field 'detailContent1'", CommonTextView.class);
    target.detailContent2 = Utils.findRequiredViewAsType(source, R.id.baby_level_detail_content2, "field 'detailContent2'", CommonTextView.class);
    target.content1Layout = Utils.findRequiredViewAsType(source, R.id.baby_level_detail_content1_layout, "field 'content1Layout'", LinearLayout.class);
    target.content2Layout = Utils.findRequiredViewAsType(source, R.id.baby_level_detail_content2_layout, "field 'content2Layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BabyLevelDetailActivity target = this.target;
    // A second call is rejected, not treated as doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.enterMain = null;
    target.detailGrade = null;
    target.detailImage = null;
    target.detailContent1 = null;
    target.detailContent2 = null;
    target.content1Layout = null;
    target.content2Layout = null;

    // Removing the listener drops its reference to the activity that was captured as target.
    enterMainView.setOnClickListener(null);
    enterMainView = null;
  }
}
