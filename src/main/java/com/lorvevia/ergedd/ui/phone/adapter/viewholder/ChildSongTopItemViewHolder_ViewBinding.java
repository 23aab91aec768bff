/*
 * Assigns ChildSongTopItemViewHolder's mLeftView from the source layout by id and clears it in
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

public class ChildSongTopItemViewHolder_ViewBinding implements Unbinder {
  public ChildSongTopItemViewHolder target;

  @UiThread
  public ChildSongTopItemViewHolder_ViewBinding(ChildSongTopItemViewHolder target,
      View source) {
    this.target = target;

    // Throws if the id is missing or the view is not an ImageView.
    target.mLeftView = Utils.findRequiredViewAsType(source, R.id.itemchildsongtop_left, "field 'mLeftView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildSongTopItemViewHolder target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLeftView = null;
  }
}
