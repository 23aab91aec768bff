/*
 * Entry point for loading ads under one app config. loadFeedAd validates the slot, fetches models
 * from ApiManager and returns them all as wrapped native ads. loadSplashAd only builds a
 * MYMiniADSplash, and the fetch for it happens later in fetchAndShowIn.
 */
package com.dalnotra.myminiadsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dalnotra.myminiadsdk.api.ApiBaseListener;
import com.dalnotra.myminiadsdk.api.ApiManager;
import com.dalnotra.myminiadsdk.listener.NativeAdListener;
import com.dalnotra.myminiadsdk.listener.SplashAdListener;
import com.dalnotra.myminiadsdk.model.AdModel;
import com.dalnotra.myminiadsdk.model.MYNativeADModel;
import com.dalnotra.myminiadsdk.util.ADHandlerUtil;

import java.util.ArrayList;
import java.util.List;

public class MYMiniAdNative {


    private Context mContext;

    private MYMiniAdConfig adConfig;

    //网路管理
    private ApiManager apiManager;

    /**
     * Fails fast on any null dependency, so later calls can use the stored fields without checking
     * them.
     */
    public MYMiniAdNative(Context mContext, MYMiniAdConfig adConfig, ApiManager apiManager) {
        if (mContext == null)
            throw new IllegalStateException("Context cannot be null!!");
        if (apiManager == null)
            throw new IllegalStateException("ApiManager cannot be null!!");
        if (adConfig == null)
            throw new IllegalStateException("AdConfig cannot be null!!");
        this.mContext = mContext;
        this.adConfig = adConfig;
        this.apiManager = apiManager;
    }


    //请求feedAd广告
    public void loadFeedAd(MYMiniAdSlot slot, NativeAdListener listener) {
        if (slot == null) {
            listener.onError("AdSlot不可以为空");
            return;
        }
        if (TextUtils.isEmpty(slot.getAppId())) {
            listener.onError("广告为ID不可以为空");
            return;
        }
        if (TextUtils.isEmpty(slot.getCodeId())) {
            listener.onError("广告为ID不可以为空");
            return;
        }
        apiManager.getAdNativeConfig(slot.getAppId(), slot.getCodeId(), new ApiBaseListener<List<AdModel>>() {
            @Override
            public void onApiFailure(String msg) {
                // Unlike the splash flow, the server's own failure message is passed straight
                // through.
                listener.onError(msg);
            }

            @Override
            public void onApiSuccess(List<AdModel> result) {
                // Every model is kept here, including ones without an image, and the list keeps
                // the order the server returned. A null or empty result becomes an error instead
                // of an empty list.
                if (result != null && result.size() != 0) {
                    List<MYNativeADModel> rs = new ArrayList<>();
                    for (AdModel adModel : result) {
                        //增加进来
                        MYNativeADModel myNativeADModel = new MYNativeADModel(adModel, apiManager);
                        rs.add(myNativeADModel);
                        //请求请求
                        ADHandlerUtil.trackRequest(adModel, apiManager);
                    }
                    listener.onFeedAdLoad(rs);
                } else {
                    listener.onError("当前无广告");
                }
            }
        });
    }

    //请求splash广告
    public MYMiniADSplash loadSplashAd(Activity activity, MYMiniAdSlot slot, SplashAdListener listener) {
        return new MYMiniADSplash(activity, apiManager, slot, listener);
    }
}
