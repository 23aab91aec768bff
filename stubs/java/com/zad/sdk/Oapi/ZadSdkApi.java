// Stand-in for the ZMeng (zad) ad SDK: a network with no ad to give; requests end in onAdEmpty.
package com.zad.sdk.Oapi;

import android.app.Activity;
import android.content.Context;

import com.zad.sdk.Oapi.callback.ZadFeedDataAdObserver;
import com.zad.sdk.Oapi.work.ZadFeedDataWorker;

public class ZadSdkApi {
    public static void init(Context context, String appId, String token, boolean debug) {
    }

    public static ZadFeedDataWorker getFeedDataAdWorker(Activity activity, ZadFeedDataAdObserver observer, String adId) {
        return new ZadFeedDataWorker(observer, adId);
    }
}
