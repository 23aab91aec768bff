/*
 * Sets the holder's one view field on construction and clears it in unbind(), which may run only
 * once.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

/**
 * Fills SearchTitleHolder's title from the source view (ButterKnife's binding, which ButterKnife.bind looks up by
 * name).
 */
public class SearchTitleHolder_ViewBinding implements Unbinder {
    /**
     * Held only until unbind(); null afterwards marks the binding as cleared.
     */
    public SearchTitleHolder target;

    @UiThread
    public SearchTitleHolder_ViewBinding(SearchTitleHolder target, View source) {
        this.target = target;

        // Throws if the layout lacks a TextView with this id.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchTitleHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
    }
}
