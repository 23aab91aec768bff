/*
 * Lets the host receive click notifications for a splash ad started through loadSplashAd.
 */
package com.dalnotra.myadsdk;

public interface MYAdSplashCallBack {

    /**
     * 广告点击回调
     */
    void onAdClicked();

}
