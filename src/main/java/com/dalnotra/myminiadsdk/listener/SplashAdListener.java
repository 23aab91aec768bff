package com.dalnotra.myminiadsdk.listener;

import androidx.annotation.MainThread;

/**
 * @ClassName: SplashAdListener
 * @Description: 开屏广告监听接口
 */
public interface SplashAdListener {

    /**
     * 广告请求成功回调
     */
    @MainThread
    void onADLoaded();

    /**
     * 广告请求失败回调
     */
    @MainThread
    void onNoAD(String msg);

    /**
     * 广告展示回调
     */
    @MainThread
    void onADPresent();

    /**
     * 广告点击回调
     */
    @MainThread
    void onADClicked();

    /**
     * 广告跳过回调
     */
    @MainThread
    void onAdSkip();

    /**
     * 广告消失回调
     */
    @MainThread
    void onADDismissed();

}
