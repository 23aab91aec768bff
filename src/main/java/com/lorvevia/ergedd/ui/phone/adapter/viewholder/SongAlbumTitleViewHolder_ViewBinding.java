/*
 * Binds container and titleImageView of a SongAlbumTitleViewHolder by id in the constructor, and
 * nulls both, plus its own holder reference, in unbind.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class SongAlbumTitleViewHolder_ViewBinding implements Unbinder {
  public SongAlbumTitleViewHolder holder;

  @UiThread
  public SongAlbumTitleViewHolder_ViewBinding(SongAlbumTitleViewHolder holder, View source) {
    this.holder = holder;
    holder.container = Utils.findRequiredView(source, R.id.item_song_album_video_container, "field 'container'");
    // Throws if the view with this id is missing or is not an ImageView.
    holder.titleImageView = Utils.findRequiredViewAsType(source, R.id.item_song_album_title_image, "field 'titleImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongAlbumTitleViewHolder holder = this.holder;
    // A repeat unbind throws here because holder is already null.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;
    holder.container = null;
    holder.titleImageView = null;
  }
}
