/*
 * Connects a CourseAlbumItemViewHolder to its layout: it fills the image, text, continue-marker
 * and VIP-badge fields and routes clicks on the main layout to onItemClicked, and unbind clears
 * the fields and detaches that listener.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class CourseAlbumItemViewHolder_ViewBinding implements Unbinder {
    public CourseAlbumItemViewHolder target;

    /**
     * Kept so unbind can remove the click listener, because the main layout has no field on the
     * holder.
     */
    public View mainLayView;

    @UiThread
    public CourseAlbumItemViewHolder_ViewBinding(CourseAlbumItemViewHolder target, View source) {
        this.target = target;

        target.mImageView = Utils.findRequiredViewAsType(source, R.id.itemcoursealbumitem_image, "field 'mImageView'", ImageView.class);
        // mContinueLayView is typed as View, so only its presence is checked, not its class.
        target.mContinueLayView = Utils.findRequiredView(source, R.id.itemcoursealbumitem_continue_lay, "field 'mContinueLayView'");
        target.mNameView = Utils.findRequiredViewAsType(source, R.id.itemcoursealbumitem_name, "field 'mNameView'", TextView.class);
        target.mDescView = Utils.findRequiredViewAsType(source, R.id.itemcoursealbumitem_desc, "field 'mDescView'", TextView.class);
        target.ivVipSign = Utils.findRequiredViewAsType(source, R.id.iv_vip_sign, "field 'ivVipSign'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.itemcoursealbumitem_main_lay, "method 'onItemClicked'");
        mainLayView = view;
        // The debounced listener ignores further clicks on any debounced view until a posted
        // runnable re-enables them, so a quick double tap calls onItemClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseAlbumItemViewHolder target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mImageView = null;
        target.mContinueLayView = null;
        target.mNameView = null;
        target.mDescView = null;
        target.ivVipSign = null;

        mainLayView.setOnClickListener(null);
        mainLayView = null;
    }
}
