/*
 * Unbinder for AudioAlbumItemView. It looks up the cover, count and title views under source by id
 * and clears them again on unbind.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class AudioAlbumItemView_ViewBinding implements Unbinder {
    public AudioAlbumItemView view;

    @UiThread
    public AudioAlbumItemView_ViewBinding(AudioAlbumItemView view, View source) {
        this.view = view;

        // Each lookup throws if the id is absent or the view is not of the requested class.
        view.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
        view.counts = Utils.findRequiredViewAsType(source, R.id.playlist_count, "field 'counts'", TextView.class);
        view.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AudioAlbumItemView target = this.view;
        // The first unbind clears the view reference, so calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.view = null;

        target.cover = null;
        target.counts = null;
        target.title = null;
    }
}
