/*
 * Fills the five view fields of a CourseAlbumHeaderViewHolder from its layout and clears them
 * again on unbind; no click handlers are attached.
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

public class CourseAlbumHeaderViewHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second unbind is detected and rejected.
     */
    public CourseAlbumHeaderViewHolder target;

    @UiThread
    public CourseAlbumHeaderViewHolder_ViewBinding(CourseAlbumHeaderViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from the layout or the view has the wrong type;
        // the quoted text names the field in that error.
        target.mImageView = Utils.findRequiredViewAsType(source, R.id.itemcoursealbumheader_image, "field 'mImageView'", ImageView.class);
        target.mNameView = Utils.findRequiredViewAsType(source, R.id.itemcoursealbumheader_name, "field 'mNameView'", TextView.class);
        target.mLabelView = Utils.findRequiredViewAsType(source, R.id.itemcoursealbumheader_label, "field 'mLabelView'", TextView.class);
        target.mHotView = Utils.findRequiredViewAsType(source, R.id.itemcoursealbumheader_hot, "field 'mHotView'", TextView.class);
        target.mDescView = Utils.findRequiredViewAsType(source, R.id.itemcoursealbumheader_desc, "field 'mDescView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseAlbumHeaderViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mImageView = null;
        target.mNameView = null;
        target.mLabelView = null;
        target.mHotView = null;
        target.mDescView = null;
    }
}
