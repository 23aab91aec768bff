/*
 * Fills the five view fields of a SongAlbumItemViewHolder from its layout by id, and on unbind
 * detaches the holder and nulls those fields.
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

public class SongAlbumItemViewHolder_ViewBinding implements Unbinder {
  public SongAlbumItemViewHolder holder;

  @UiThread
  public SongAlbumItemViewHolder_ViewBinding(SongAlbumItemViewHolder holder, View source) {
    this.holder = holder;
    // container is fetched as a plain View with no type check; the four lookups after it also
    // check the class and throw if it differs.
    holder.container = Utils.findRequiredView(source, R.id.item_song_album_video_container, "field 'container'");
    holder.videoImageView = Utils.findRequiredViewAsType(source, R.id.item_song_album_video_image, "field 'videoImageView'", ImageView.class);
    holder.ablumTitleView = Utils.findRequiredViewAsType(source, R.id.item_song_album_video_ablum_title, "field 'ablumTitleView'", TextView.class);
    holder.videoNumView = Utils.findRequiredViewAsType(source, R.id.item_song_album_video_num, "field 'videoNumView'", TextView.class);
    holder.ablumSubView = Utils.findRequiredViewAsType(source, R.id.item_song_album_video_ablum_sub, "field 'ablumSubView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SongAlbumItemViewHolder holder = this.holder;
    // Guards against unbinding twice; holder is cleared before the fields, so a repeat call fails
    // here.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;
    holder.container = null;
    holder.videoImageView = null;
    holder.ablumTitleView = null;
    holder.videoNumView = null;
    holder.ablumSubView = null;
  }
}
