/*
 * Binder that fills SyvaZoLoadingView's two annotated fields with views looked up by id in the
 * given root, checking each view's type. unbind clears the fields and may succeed only once; a
 * second call throws because the target reference is already null.
 */
package com.lorvevia.ergedd.view.syvazo;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvevia.ergedd.R;

public class SyvaZoLoadingView_ViewBinding implements Unbinder {
    private SyvaZoLoadingView target;

    @UiThread
    public SyvaZoLoadingView_ViewBinding(SyvaZoLoadingView target, View source) {
        this.target = target;

        target.loadingImg = Utils.findRequiredViewAsType(source, R.id.syvazo_loading_img, "field 'loadingImg'", SimpleDraweeView.class);
        target.seekBarProgress = Utils.findRequiredViewAsType(source, R.id.syvazo_loading_progress, "field 'seekBarProgress'", SyvaZoSeekBarProgress.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SyvaZoLoadingView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loadingImg = null;
        target.seekBarProgress = null;
    }
}
