/*
 * Assigns the album header holder's five views from the row and clears them again on unbind.
 * ButterKnife.bind creates this class for the holder.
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

public class SyvaZoAlbumHeaderViewHolder_ViewBinding implements Unbinder {
  public SyvaZoAlbumHeaderViewHolder holder;

  @UiThread
  public SyvaZoAlbumHeaderViewHolder_ViewBinding(SyvaZoAlbumHeaderViewHolder holder,
      View source) {
    this.holder = holder;

    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type, so a layout mismatch shows up at bind time.
    holder.mImageView = Utils.findRequiredViewAsType(source, R.id.itemfunlearnalbumheader_image, "field 'mImageView'", ImageView.class);
    holder.mNameView = Utils.findRequiredViewAsType(source, R.id.itemfunlearnalbumheader_name, "field 'mNameView'", TextView.class);
    holder.mLabelView = Utils.findRequiredViewAsType(source, R.id.itemfunlearnalbumheader_label, "field 'mLabelView'", TextView.class);
    holder.mHotView = Utils.findRequiredViewAsType(source, R.id.itemfunlearnalbumheader_hot, "field 'mHotView'", TextView.class);
    holder.mDescView = Utils.findRequiredViewAsType(source, R.id.itemfunlearnalbumheader_desc, "field 'mDescView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SyvaZoAlbumHeaderViewHolder holder = this.holder;
    // unbind works only once. It drops its holder reference first, so a second call throws instead
    // of clearing an already cleared holder.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.mImageView = null;
    holder.mNameView = null;
    holder.mLabelView = null;
    holder.mHotView = null;
    holder.mDescView = null;
  }
}
