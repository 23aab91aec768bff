// Stand-in for the ZMeng (zad) ad SDK: a network with no ad to give; requests end in onAdEmpty.
package com.zad.sdk.Oapi.work;

import android.os.Handler;
import android.os.Looper;

import com.zad.sdk.Oapi.bean.ZadFeedDataAdBean;
import com.zad.sdk.Oapi.callback.ZadFeedDataAdObserver;

import java.util.ArrayList;
import java.util.List;

public class ZadFeedDataWorker {
    private final ZadFeedDataAdObserver observer;
    private final String adId;
    private final List<ZadFeedDataAdBean> beans = new ArrayList<>();

    public ZadFeedDataWorker(ZadFeedDataAdObserver observer, String adId) {
        this.observer = observer;
        this.adId = adId;
    }

    public void setRequestCount(int count, int width) {
    }

    public void requestProviderAd() {
        new Handler(Looper.getMainLooper()).post(() -> observer.onAdEmpty("no ad", adId));
    }

    public List<ZadFeedDataAdBean> getAdBeans() {
        return beans;
    }
}
