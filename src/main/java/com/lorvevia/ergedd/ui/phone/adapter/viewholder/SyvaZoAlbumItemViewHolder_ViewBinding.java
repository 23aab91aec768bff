/*
 * Fills the album item holder's five view fields and routes clicks on the main layout to its
 * onItemClicked through a debouncing listener. unbind clears both the fields and the listener.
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

public class SyvaZoAlbumItemViewHolder_ViewBinding implements Unbinder {
    public SyvaZoAlbumItemViewHolder holder;

    /**
     * Kept so that unbind can remove the click listener set on it.
     */
    public View mainLayView;

    @UiThread
    public SyvaZoAlbumItemViewHolder_ViewBinding(SyvaZoAlbumItemViewHolder holder,
                                                   View source) {
        this.holder = holder;

        holder.mImageView = Utils.findRequiredViewAsType(source, R.id.itemfunlearnalbumitem_image, "field 'mImageView'", ImageView.class);
        holder.mContinueLayView = Utils.findRequiredView(source, R.id.itemfunlearnalbumitem_continue_lay, "field 'mContinueLayView'");
        holder.mNameView = Utils.findRequiredViewAsType(source, R.id.itemfunlearnalbumitem_name, "field 'mNameView'", TextView.class);
        holder.mDescView = Utils.findRequiredViewAsType(source, R.id.itemfunlearnalbumitem_desc, "field 'mDescView'", TextView.class);
        holder.ivVipSign = Utils.findRequiredViewAsType(source, R.id.iv_vip_sign, "field 'ivVipSign'", ImageView.class);
        // The description names the method this view is required for, so a missing id is reported
        // against onItemClicked.
        mainLayView = Utils.findRequiredView(source, R.id.itemfunlearnalbumitem_main_lay, "method 'onItemClicked'");
        // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks, so a quick double
        // tap reaches onItemClicked once.
        mainLayView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                holder.onItemClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SyvaZoAlbumItemViewHolder holder = this.holder;
        // As in the header binding, a second unbind throws because the holder reference is already
        // null.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        holder.mImageView = null;
        holder.mContinueLayView = null;
        holder.mNameView = null;
        holder.mDescView = null;
        holder.ivVipSign = null;

        // Removing the listener means the view no longer refers to this binding or its holder.
        mainLayView.setOnClickListener(null);
        mainLayView = null;
    }
}
