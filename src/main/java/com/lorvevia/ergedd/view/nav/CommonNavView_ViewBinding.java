/*
 * Fills CommonNavView's tab layout and indicator strip fields from a source view by id and type.
 * Its unbind method nulls them again and may be called only once.
 */
package com.lorvevia.ergedd.view.nav;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.CustomSmartTabLayout;
import com.lorvevia.ergedd.view.CustomSmartTabStrip;

public class CommonNavView_ViewBinding implements Unbinder {
    public CommonNavView target;

    @UiThread
    public CommonNavView_ViewBinding(CommonNavView target, View source) {
        this.target = target;

        // Both views are required: a missing id or a different class makes the lookup fail with
        // the field's name.
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.smart_top_bar, "field 'mTabLayout'", CustomSmartTabLayout.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.smart_indicator, "field 'mIndicator'", CustomSmartTabStrip.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommonNavView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are nulled, so a repeated unbind hits the exception
        // above.
        this.target = null;

        target.mTabLayout = null;
        target.mIndicator = null;
    }
}
