/*
 * Fills SearchRankItemView's icon, index and text fields from a source view by id and type. Its
 * unbind method nulls them again and may be called only once.
 */
package com.lorvevia.ergedd.view.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class SearchRankItemView_ViewBinding implements Unbinder {
    public SearchRankItemView target;

    @UiThread
    public SearchRankItemView_ViewBinding(SearchRankItemView target, View source) {
        this.target = target;

        // Each lookup fails if the id is absent or the view has a different class, and the failure
        // message names the quoted field.
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.index = Utils.findRequiredViewAsType(source, R.id.index, "field 'index'", TextView.class);
        target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchRankItemView target = this.target;
        // A second unbind fails here, since the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon = null;
        target.index = null;
        target.text = null;
    }
}
