/*
 * Binder that assigns SyvaZoMapView's recycler and three cloud fields from views looked up by id
 * in the given root, and clears them again on unbind. The recycler lookup also checks the view's
 * type, while the clouds are taken as plain views.
 */
package com.lorvevia.ergedd.view.syvazo;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvevia.ergedd.R;

public class SyvaZoMapView_ViewBinding implements Unbinder {
    private SyvaZoMapView target;

    @UiThread
    public SyvaZoMapView_ViewBinding(SyvaZoMapView target, View source) {
        this.target = target;

        // The quoted field names appear in the error raised when a required id is missing from the
        // layout.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.funlearnmap_recycler, "field 'mRecyclerView'", RecyclerView.class);
        target.cloud1View = Utils.findRequiredView(source, R.id.funlearnmap_cloud1, "field 'cloud1View'");
        target.cloud2View = Utils.findRequiredView(source, R.id.funlearnmap_cloud2, "field 'cloud2View'");
        target.cloud3View = Utils.findRequiredView(source, R.id.funlearnmap_cloud3, "field 'cloud3View'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SyvaZoMapView target = this.target;
        // Only the first unbind succeeds. It nulls all four fields, so later use of them in
        // SyvaZoMapView fails.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.cloud1View = null;
        target.cloud2View = null;
        target.cloud3View = null;
    }
}
