package com.dalnotra.myadsdk;

import android.app.Activity;

import com.dalnotra.myadsdk.model.AdExitResponse;
import com.dalnotra.myadsdk.model.AdItemModel;

/**
 * An exit helper's result: the ad it got ready, or the backup model to load when it got none.
 */
public interface MYAdExitCallBack {
    void onload(AdExitResponse adExitResponse);

    void onLoadExitBackUpAd(Activity activity, AdItemModel backup);
}
