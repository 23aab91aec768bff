/*
 * Fills the ButterKnife-annotated fields of SearchAlbumHolder from a source view and clears them
 * again on unbind. Construction looks up every id and throws if one is missing or has the wrong
 * type; the quoted field descriptions are used in that error. unbind may run only once per
 * instance.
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

public class SearchAlbumHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; null afterwards marks the bindings as
     * cleared.
     */
    public SearchAlbumHolder target;

    @UiThread
    public SearchAlbumHolder_ViewBinding(SearchAlbumHolder target, View source) {
        this.target = target;

        target.albumName = Utils.findRequiredViewAsType(source, R.id.tv_item_category_list_name, "field 'albumName'", TextView.class);
        target.counts = Utils.findRequiredViewAsType(source, R.id.tv_item_category_list_counts, "field 'counts'", TextView.class);
        target.mAlbumImage = Utils.findRequiredViewAsType(source, R.id.rcniv_item_category_list_image, "field 'mAlbumImage'", RoundedImageView.class);
        // divider is a plain View, so only its presence is required, not a particular type.
        target.divider = Utils.findRequiredView(source, R.id.view_item_category_list_divier, "field 'divider'");
        target.albumTag = Utils.findRequiredViewAsType(source, R.id.album_tag, "field 'albumTag'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchAlbumHolder target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the views that the holder references.
        target.albumName = null;
        target.counts = null;
        target.mAlbumImage = null;
        target.divider = null;
        target.albumTag = null;
    }
}
