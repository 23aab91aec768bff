/*
 * Lets a splash helper hand an item's backup ad, together with the same containers and caller
 * callback, to the code that starts the fallback load.
 */
package com.dalnotra.myadsdk.helper.listener;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalnotra.myadsdk.MYAdSplashCallBack;
import com.dalnotra.myadsdk.model.AdItemModel;

public interface SplashAdLoadCallback {
    void onLoadBackUpAd(final Activity activity, ViewGroup container, final ViewGroup adSkipContainer, final AdItemModel backup, final MYAdSplashCallBack myAdSplashCallBack);
}
