/*
 * Fills the six view fields SyvaZoActivity declares with @BindView from the inflated layout and
 * wires the two clickable ids to onCloseClicked and onBackClicked. ButterKnife's required-view
 * lookups throw if an id is missing or of the wrong type. unbind clears those fields on the
 * activity and then detaches both listeners through references kept here.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.Fruit2VipMaskView;
import com.lorvevia.ergedd.view.syvazo.SyvaZoMapView;

/**
 * Links SyvaZoActivity's views. Close and back both reach their handlers through debounced
 * listeners, and unbind may run only once.
 */
public class SyvaZoActivity_ViewBinding implements Unbinder {
  public SyvaZoActivity target;

  /**
   * Same view as target.closeLayout, kept separately because unbind nulls the activity's field
   * before it removes the listener.
   */
  public View closeLayoutView;

  public View backView;

  @UiThread
  public SyvaZoActivity_ViewBinding(SyvaZoActivity target, View source) {
    this.target = target;

    View view;
    target.mapView = Utils.findRequiredViewAsType(source, R.id.syvazo_map_view, "field 'mapView'", SyvaZoMapView.class);
    // Bound as a plain View with no cast, since the activity only changes its visibility.
    target.taotaoLoadingView = Utils.findRequiredView(source, R.id.syvazo_taotao_loading, "field 'taotaoLoadingView'");
    target.taotaoLoadingAnimationView = Utils.findRequiredViewAsType(source, R.id.syvazo_taotao_loading_animation, "field 'taotaoLoadingAnimationView'", SimpleDraweeView.class);
    target.nextBarView = Utils.findRequiredViewAsType(source, R.id.syvazo_bar_next, "field 'nextBarView'", ImageView.class);
    target.fruit2VipMaskView = Utils.findRequiredViewAsType(source, R.id.fruit_to_vip_container, "field 'fruit2VipMaskView'", Fruit2VipMaskView.class);
    view = Utils.findRequiredView(source, R.id.close_layout, "field 'closeLayout' and method 'onCloseClicked'");
    target.closeLayout = Utils.castView(view, R.id.close_layout, "field 'closeLayout'", LinearLayout.class);
    closeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClicked();
      }
    });
    // syvazo_bar_back has no field on the activity, so backView is the only reference kept to
    // it, and unbind needs it to drop the listener.
    view = Utils.findRequiredView(source, R.id.syvazo_bar_back, "method 'onBackClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SyvaZoActivity target = this.target;
    // Because target is nulled right after this check, a second unbind always throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.taotaoLoadingView = null;
    target.taotaoLoadingAnimationView = null;
    target.nextBarView = null;
    target.fruit2VipMaskView = null;
    target.closeLayout = null;

    // Listeners are removed through this object's own references, which are still set after the
    // activity's fields were cleared above.
    closeLayoutView.setOnClickListener(null);
    closeLayoutView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
