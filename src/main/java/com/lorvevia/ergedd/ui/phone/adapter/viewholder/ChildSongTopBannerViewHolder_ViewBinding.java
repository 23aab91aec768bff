/*
 * Assigns ChildSongTopBannerViewHolder's mTopView from the source layout by id and clears it in
 * unbind.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class ChildSongTopBannerViewHolder_ViewBinding implements Unbinder {
  public ChildSongTopBannerViewHolder target;

  @UiThread
  public ChildSongTopBannerViewHolder_ViewBinding(ChildSongTopBannerViewHolder target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view is not an ImageView.
    target.mTopView = Utils.findRequiredViewAsType(source, R.id.itemchildsongtop_image, "field 'mTopView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildSongTopBannerViewHolder target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopView = null;
  }
}
