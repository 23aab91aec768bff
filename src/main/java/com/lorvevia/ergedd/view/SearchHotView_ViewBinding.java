/*
 * Fills SearchHotView's title and two container fields by looking up their ids under a source
 * view, and clears them again on unbind. A binding can be unbound only once.
 */
package com.lorvevia.ergedd.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class SearchHotView_ViewBinding implements Unbinder {

    private SearchHotView target;

    @UiThread
    public SearchHotView_ViewBinding(SearchHotView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or its view is of another type, and
        // the quoted field name appears in the error.
        target.title = Utils.findRequiredViewAsType(source, R.id.title,
                "field 'title'", TextView.class);
        target.containerLeft = Utils.findRequiredViewAsType(source, R.id.item_container_left,
                "field 'containerLeft'", LinearLayout.class);
        target.containerRight = Utils.findRequiredViewAsType(source, R.id.item_container_right,
                "field 'containerRight'", LinearLayout.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        SearchHotView target = this.target;
        // A second unbind throws, because the target was cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields are cleared, so the binding stops
        // holding the view.
        this.target = null;

        target.title = null;
        target.containerLeft = null;
        target.containerRight = null;
    }
}
