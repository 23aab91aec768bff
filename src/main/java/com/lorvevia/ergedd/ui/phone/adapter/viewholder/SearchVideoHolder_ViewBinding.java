/*
 * Binds the six child views of a search-result video row into the matching fields of a
 * SearchVideoHolder, and clears them again on unbind. The constructor looks each view up by id in
 * the given source view, and unbind nulls the same fields so the holder stops referencing them.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.CircleProgressBar;

public class SearchVideoHolder_ViewBinding implements Unbinder {
  public SearchVideoHolder holder;

  @UiThread
  public SearchVideoHolder_ViewBinding(SearchVideoHolder holder, View source) {
    this.holder = holder;
    // Each lookup throws if source has no view with this id or the view is not of the requested
    // class; the quoted field name goes into that error message.
    holder.mSongImage = Utils.findRequiredViewAsType(source, R.id.img_item_video_image, "field 'mSongImage'", RoundedImageView.class);
    holder.mVideoNameTxt = Utils.findRequiredViewAsType(source, R.id.tv_item_video_name, "field 'mVideoNameTxt'", TextView.class);
    holder.divider = Utils.findRequiredView(source, R.id.view_item_video_divider, "field 'divider'");
    holder.mVideoDownloadImage = Utils.findRequiredViewAsType(source, R.id.img_item_video_download, "field 'mVideoDownloadImage'", ImageView.class);
    holder.mVideoDownloadBar = Utils.findRequiredViewAsType(source, R.id.cpbar_item_video_download, "field 'mVideoDownloadBar'", CircleProgressBar.class);
    holder.videoTag = Utils.findRequiredViewAsType(source, R.id.video_tag, "field 'videoTag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchVideoHolder holder = this.holder;
    // A second unbind call fails here, because the first one already set holder to null.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;
    holder.mSongImage = null;
    holder.mVideoNameTxt = null;
    holder.divider = null;
    holder.mVideoDownloadImage = null;
    holder.mVideoDownloadBar = null;
    holder.videoTag = null;
  }
}
