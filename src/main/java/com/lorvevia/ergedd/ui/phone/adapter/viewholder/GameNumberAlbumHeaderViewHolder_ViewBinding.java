/*
 * Binds the five header views of GameNumberAlbumHeaderViewHolder to their layout ids in the given
 * source view, and on unbind drops the holder and sets each of those fields back to null. The
 * constructor must run on a view inflated from the header layout, as each lookup is required.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class GameNumberAlbumHeaderViewHolder_ViewBinding implements Unbinder {
  public GameNumberAlbumHeaderViewHolder target;

  @UiThread
  public GameNumberAlbumHeaderViewHolder_ViewBinding(GameNumberAlbumHeaderViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup fails with an error naming its field if the id is missing or the view
    // has the wrong type, so a layout change that drops one of these ids breaks construction.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.itemgamenumberalbumheader_image, "field 'mImageView'", ImageView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.itemgamenumberalbumheader_name, "field 'mNameView'", TextView.class);
    target.mLabelView = Utils.findRequiredViewAsType(source, R.id.itemgamenumberalbumheader_label, "field 'mLabelView'", TextView.class);
    target.mHotView = Utils.findRequiredViewAsType(source, R.id.itemgamenumberalbumheader_hot, "field 'mHotView'", TextView.class);
    target.mDescView = Utils.findRequiredViewAsType(source, R.id.itemgamenumberalbumheader_desc, "field 'mDescView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameNumberAlbumHeaderViewHolder target = this.target;
    // The target is read into a local and cleared first, so a second unbind throws instead of
    // nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mNameView = null;
    target.mLabelView = null;
    target.mHotView = null;
    target.mDescView = null;
  }
}
