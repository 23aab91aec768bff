package com.dalnotra.myminiadsdk.listener;

import androidx.annotation.MainThread;

import com.dalnotra.myminiadsdk.model.MYNativeADModel;

import java.util.List;

/**
 * @ClassName: NativeAdListener
 * @Description: 原生广告监听接口
 */
public interface NativeAdListener {

    /**
     * 广告请求成功回调
     *
     * @param list
     */
    @MainThread
    void onFeedAdLoad(List<MYNativeADModel> list);

    /**
     * 广告请求失败回调
     */
    @MainThread
    void onError(String msg);

}
