/*
 * Attaches a WorkListHolder's four views by id and detaches them. The constructor assigns each
 * found view to its field, failing with the field name if the id is missing or the view is of
 * another class. unbind nulls the same fields and may run only once; a second call throws.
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

public class WorkListHolder_ViewBinding implements Unbinder {
    public WorkListHolder target;

    @UiThread
    public WorkListHolder_ViewBinding(WorkListHolder target, View source) {
        this.target = target;

        target.workImgView = Utils.findRequiredViewAsType(source, R.id.item_work_img, "field 'workImgView'", ImageView.class);
        target.seeView = Utils.findRequiredViewAsType(source, R.id.item_work_see, "field 'seeView'", TextView.class);
        target.shareView = Utils.findRequiredViewAsType(source, R.id.item_work_share, "field 'shareView'", TextView.class);
        target.deleteView = Utils.findRequiredViewAsType(source, R.id.item_work_delete, "field 'deleteView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WorkListHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only view fields are cleared; the holder's listener, work and position stay as they
        // were.
        target.workImgView = null;
        target.seeView = null;
        target.shareView = null;
        target.deleteView = null;
    }
}
