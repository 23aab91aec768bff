/*
 * Base for the splash helpers: each subclass implements loadSplashAd for one network, and
 * handlerFail is the shared fallback that forwards an item's backup ad to the
 * SplashAdLoadCallback.
 */
package com.dalnotra.myadsdk.helper.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.dalnotra.myadsdk.MYAdSplashCallBack;
import com.dalnotra.myadsdk.helper.listener.SplashAdLoadCallback;
import com.dalnotra.myadsdk.model.AdItemModel;

public abstract class BaseSplashHelper  {
    public abstract void loadSplashAd(final Activity activity, ViewGroup container, final ViewGroup adSkipContainer,
                                      final AdItemModel adItemModel, final SplashAdLoadCallback splashAdLoadCallback, final MYAdSplashCallBack myAdSplashCallBack);

    /**
     * Nothing happens for a null item, a missing backup, a backup with an empty sid or aid, or a
     * null load callback; the caller's splash callback is never told about the failure here.
     */
    public void handlerFail(final Activity activity, ViewGroup container, final ViewGroup adSkipContainer, final AdItemModel adItemModel, final SplashAdLoadCallback splashAdLoadCallback, final MYAdSplashCallBack myAdSplashCallBack) {
        if (adItemModel == null) {
            return;
        }
        AdItemModel backup = adItemModel.backup;
        if (backup == null || TextUtils.isEmpty(backup.sid) || TextUtils.isEmpty(adItemModel.backup.aid)) {
            return;
        }

        if (splashAdLoadCallback != null) {
            splashAdLoadCallback.onLoadBackUpAd(activity, container, adSkipContainer, adItemModel.backup, myAdSplashCallBack);
        }
    }

}
