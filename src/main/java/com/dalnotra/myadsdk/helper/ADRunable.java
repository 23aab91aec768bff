/*
 * Carries the parameters of one banner ad request and, when run, hands them to the helper
 * singleton for the provider code in adItemModel.origin. Each helper gets the container, both ad
 * models, the position and the round counter, and reports back through the AdLoadSuccessCallback.
 * Container and activity are held only through SoftReferences, so they may be null by the time the
 * task runs.
 */
package com.dalnotra.myadsdk.helper;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.dalnotra.myadsdk.config.Constants;
import com.dalnotra.myadsdk.helper.listener.AdLoadSuccessCallback;
import com.dalnotra.myadsdk.model.AdItemModel;

import java.lang.ref.SoftReference;

public class ADRunable implements Runnable {

    /**
     * 是否开启延迟加载
     */
    public boolean isDelayed;
    public int refreshTime;
    public AdItemModel adItemModel;
    public AdItemModel originalAdItemModel;
    public SoftReference<LinearLayout> adContainerSoftReference;
    public Context mContext;
    public SoftReference<Activity> activitySoftReference;
    public int position;
    public AdLoadSuccessCallback adLoadSuccessCallback;

    /**
     * Round number passed on unchanged; AdBuffer.addNativeResByIndex treats a counter different
     * from the position's last one as a new round and empties its pools.
     */
    public long indexTaskCounter;


    public ADRunable(
            boolean isDelayed,
            int refreshTime, AdItemModel adItemModel,
            AdItemModel originalAdItemModel,
            SoftReference<LinearLayout> adContainerSoftReference, Context mContext,
            SoftReference<Activity> activitySoftReference, int position, long indexTaskCounter, AdLoadSuccessCallback adLoadSuccessCallback) {
        this.isDelayed = isDelayed;
        this.refreshTime = refreshTime;
        this.adItemModel = adItemModel;
        this.originalAdItemModel = originalAdItemModel;
        this.adContainerSoftReference = adContainerSoftReference;
        this.mContext = mContext;
        this.activitySoftReference = activitySoftReference;
        this.position = position;
        this.indexTaskCounter = indexTaskCounter;
        this.adLoadSuccessCallback = adLoadSuccessCallback;
    }


    /**
     * Returns null if the reference itself is null or its view has been cleared.
     */
    public LinearLayout getAdContainer(SoftReference<LinearLayout> layoutSoftReference) {

        LinearLayout adContainer = null;
        if (layoutSoftReference != null) {
            adContainer = layoutSoftReference.get();
        }
        return adContainer;
    }

    @Override
    public void run() {
        // Dispatch reads adItemModel.origin, so adItemModel must be set before the task runs.
        switch (adItemModel.origin) {
            case Constants.KEY_AD_BAIDU:
                BaiduAdHelper.getInstance().addBannerAdSource(
                        mContext, adContainerSoftReference, adItemModel, originalAdItemModel, position, indexTaskCounter, adLoadSuccessCallback);
                break;
            case Constants.KEY_AD_GDT:

                GdtAdHelper.getInstance().addBannerAdSource(
                        mContext, adContainerSoftReference, adItemModel, originalAdItemModel, position, indexTaskCounter, adLoadSuccessCallback);
                break;
            case Constants.KEY_AD_CSJ:

                CsjAdHelper.getInstance().addBannerAdSource(
                        mContext, adContainerSoftReference, adItemModel, originalAdItemModel, position, indexTaskCounter, adLoadSuccessCallback);
                break;
            case Constants.KEY_AD_ZMENG:
                // This provider takes the activity reference instead of mContext.
                ZMengAdHelper.getInstance().addBannerAdSource(
                        activitySoftReference, adContainerSoftReference, adItemModel, originalAdItemModel, position, indexTaskCounter, adLoadSuccessCallback);
                break;
            default:
                // Unknown codes complete at once with null ad data and a possibly null container,
                // then onQueueHandel gets false for this position.
                adLoadSuccessCallback.onCommonComplete(adItemModel, originalAdItemModel, getAdContainer(adContainerSoftReference), null, position, indexTaskCounter);
                adLoadSuccessCallback.onQueueHandel(false, position);
                break;
        }
    }
}
