/*
 * Unbinder for AudioAlbumItemRow. The constructor fills the row's audioAlbumItemViews array from
 * the three item ids under source, and unbind releases the array again.
 */
package com.lorvevia.ergedd.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class AudioAlbumItemRow_ViewBinding implements Unbinder {
    public AudioAlbumItemRow row;

    @UiThread
    public AudioAlbumItemRow_ViewBinding(AudioAlbumItemRow row, View source) {
        this.row = row;

        // findRequiredViewAsType throws if an id is missing or has a different view type.
        // arrayFilteringNull then drops any null entries from the array.
        row.audioAlbumItemViews = Utils.arrayFilteringNull(
                Utils.<AudioAlbumItemView>findRequiredViewAsType(source, R.id.audio_album_item_0, "field 'audioAlbumItemViews'", AudioAlbumItemView.class),
                Utils.<AudioAlbumItemView>findRequiredViewAsType(source, R.id.audio_album_item_1, "field 'audioAlbumItemViews'", AudioAlbumItemView.class),
                Utils.<AudioAlbumItemView>findRequiredViewAsType(source, R.id.audio_album_item_2, "field 'audioAlbumItemViews'", AudioAlbumItemView.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioAlbumItemRow target = this.row;
        // The first unbind clears the row reference, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.row = null;

        target.audioAlbumItemViews = null;
    }
}
