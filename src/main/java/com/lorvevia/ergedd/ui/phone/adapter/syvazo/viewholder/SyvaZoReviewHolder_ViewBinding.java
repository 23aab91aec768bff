/*
 * Fills SyvaZoReviewHolder's six view fields by looking up each required id in the row, casting
 * the horn and image views to ImageView, and unbind clears them again. No click listeners are
 * attached here, because the holder sets its own in bind.
 */
package com.lorvevia.ergedd.ui.phone.adapter.syvazo.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class SyvaZoReviewHolder_ViewBinding implements Unbinder {
  public SyvaZoReviewHolder target;

  @UiThread
  public SyvaZoReviewHolder_ViewBinding(SyvaZoReviewHolder target, View source) {
    this.target = target;

    target.mainView = Utils.findRequiredView(source, R.id.item_funlearnreview_main, "field 'mainView'");
    target.layView = Utils.findRequiredView(source, R.id.item_funlearnreview_lay, "field 'layView'");
    target.titleHornView = Utils.findRequiredViewAsType(source, R.id.item_funlearnreview_title_horn, "field 'titleHornView'", ImageView.class);
    target.imgView = Utils.findRequiredViewAsType(source, R.id.item_funlearnreview_img, "field 'imgView'", ImageView.class);
    target.txtView01 = Utils.findRequiredViewAsType(source, R.id.item_funlearnreview_txt_01, "field 'txtView01'", ImageView.class);
    target.txtView02 = Utils.findRequiredViewAsType(source, R.id.item_funlearnreview_txt_02, "field 'txtView02'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SyvaZoReviewHolder target = this.target;
    // target is cleared first, so a second unbind throws IllegalStateException rather than
    // repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainView = null;
    target.layView = null;
    target.titleHornView = null;
    target.imgView = null;
    target.txtView01 = null;
    target.txtView02 = null;
  }
}
