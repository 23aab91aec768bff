/*
 * Finds the rows and six rounded image views of a MultipyImageView inside source and stores them
 * in the target's fields. unbind clears those fields and drops the target.
 */
package com.lorvevia.ergedd.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;

public class MultipyImageView_ViewBinding implements Unbinder {
  public MultipyImageView target;

  @UiThread
  public MultipyImageView_ViewBinding(MultipyImageView target, View source) {
    this.target = target;

    target.row0 = Utils.findRequiredView(source, R.id.row0, "field 'row0'");
    target.row1 = Utils.findRequiredView(source, R.id.row1, "field 'row1'");
    // Collects image0 to image5 in that order, so imageViews[0] is image0. Each lookup throws if
    // its view is missing or is not a RoundedImageView.
    target.imageViews = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.image0, "field 'imageViews'", RoundedImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image1, "field 'imageViews'", RoundedImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image2, "field 'imageViews'", RoundedImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image3, "field 'imageViews'", RoundedImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image4, "field 'imageViews'", RoundedImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.image5, "field 'imageViews'", RoundedImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    MultipyImageView target = this.target;
    // Because the first unbind sets target to null, a second unbind throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.row0 = null;
    target.row1 = null;
    target.imageViews = null;
  }
}
