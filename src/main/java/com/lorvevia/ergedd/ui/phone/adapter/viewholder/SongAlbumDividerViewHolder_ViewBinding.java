/*
 * Looks up the container view of a SongAlbumDividerViewHolder by id when constructed, and nulls
 * that field again on unbind.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class SongAlbumDividerViewHolder_ViewBinding implements Unbinder {
  public SongAlbumDividerViewHolder holder;

  @UiThread
  public SongAlbumDividerViewHolder_ViewBinding(SongAlbumDividerViewHolder holder, View source) {
    this.holder = holder;
    // Throws if the layout has no view with this id.
    holder.container = Utils.findRequiredView(source, R.id.item_song_album_video_container, "field 'container'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SongAlbumDividerViewHolder holder = this.holder;
    // Rejects a second unbind, since the first one cleared holder.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;
    holder.container = null;
  }
}
