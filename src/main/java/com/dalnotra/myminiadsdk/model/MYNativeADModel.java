/*
 * Wraps one AdModel for app code: it exposes the ad's text and images through MYNativeReponse and
 * wires clicks and exposure reporting onto the app's views. bindAdToView waits for the container's
 * next layout pass, then attaches click handlers and reports exposure once. Clicks open the ad and
 * send click tracking through the shared ApiManager.
 */
package com.dalnotra.myminiadsdk.model;

import android.view.View;
import android.view.ViewTreeObserver;

import com.dalnotra.myminiadsdk.api.ApiManager;
import com.dalnotra.myminiadsdk.constant.ErrorConstant;
import com.dalnotra.myminiadsdk.listener.NativeADEventListener;
import com.dalnotra.myminiadsdk.util.ADHandlerUtil;

import java.util.List;

/**
 * @ClassName: MYNativeADModel
 * @Description: 原生广告下发实体类
 */
public class MYNativeADModel implements MYNativeReponse {

    private AdModel adModel;
    private ApiManager apiManager;

    public MYNativeADModel(AdModel adModel, ApiManager manager) {
        this.adModel = adModel;
        this.apiManager = manager;
    }

    public void bindAdToView(final View adContainerView, final List<View> clickViews, final NativeADEventListener nativeADEventListener) {

        // A null container or a null or empty click list is rejected at once through onADError,
        // and nothing is attached or tracked.
        if (adContainerView == null || clickViews == null || clickViews.size() == 0) {
            if (nativeADEventListener != null) {
                nativeADEventListener.onADError(ErrorConstant.ErrorMessage.AD_DISPLAY_ERROR_CONTAINER_EMPTY);
            }
            return;
        }

        adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so exposure is reported and tracked only on the
                // first layout, not on later relayouts.
                adContainerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                for (View view : clickViews) {
                    // Any click listener already set on each view is replaced.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click runs the ad action first, then notifies the app, then sends
                            // click tracking.
                            ADHandlerUtil.handleClicked(v.getContext(), adModel);

                            if (nativeADEventListener != null) {
                                nativeADEventListener.onADClicked();
                            }

                            ADHandlerUtil.trackClick(adModel, apiManager);
                        }
                    });
                }

                if (nativeADEventListener != null) {
                    nativeADEventListener.onADExposed();
                }

                ADHandlerUtil.trackShow(adModel, apiManager);
            }
        });

    }

    @Override
    public String getDesc() {
        // Each getter returns null when no AdModel was supplied.
        if (adModel != null) {
            return adModel.getDesc();
        }

        return null;
    }

    @Override
    public String getIcon() {
        if (adModel != null) {
            return adModel.getIcon();
        }

        return null;
    }

    @Override
    public String getImage() {
        if (adModel != null) {
            return adModel.getImage();
        }

        return null;
    }

    @Override
    public String getTitle() {
        if (adModel != null) {
            return adModel.getTitle();
        }

        return null;
    }
}
