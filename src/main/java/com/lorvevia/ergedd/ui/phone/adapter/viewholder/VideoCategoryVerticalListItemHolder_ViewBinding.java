/*
 * Connects a VideoCategoryVerticalListItemHolder to its row views. The constructor looks each id
 * up in the source view and writes the result into the holder's public fields, and unbind nulls
 * those fields again. A lookup throws when the id is missing, or when a typed field's view has
 * another class; the message names the field.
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

public class VideoCategoryVerticalListItemHolder_ViewBinding implements Unbinder {
    public VideoCategoryVerticalListItemHolder target;

    @UiThread
    public VideoCategoryVerticalListItemHolder_ViewBinding(VideoCategoryVerticalListItemHolder target, View source) {
        this.target = target;

        target.videoLay = Utils.findRequiredView(source, R.id.ai_video_lay, "field 'videoLay'");
        target.mSongImage = Utils.findRequiredViewAsType(source, R.id.img_item_video_image, "field 'mSongImage'", ImageView.class);
        target.mVideoNameTxt = Utils.findRequiredViewAsType(source, R.id.tv_item_video_name, "field 'mVideoNameTxt'", TextView.class);
        target.mDividerView = Utils.findRequiredView(source, R.id.view_item_video_divier, "field 'mDividerView'");
        target.albumTitleView = Utils.findRequiredViewAsType(source, R.id.tv_item_video_album_title, "field 'albumTitleView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoCategoryVerticalListItemHolder target = this.target;
        // Unbinding works once per binding; a second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoLay = null;
        target.mSongImage = null;
        target.mVideoNameTxt = null;
        target.mDividerView = null;
        target.albumTitleView = null;
    }
}
