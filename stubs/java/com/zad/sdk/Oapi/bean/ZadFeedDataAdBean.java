// Stand-in for the ZMeng (zad) ad SDK: a network with no ad to give; requests end in onAdEmpty.
package com.zad.sdk.Oapi.bean;

import android.view.ViewGroup;

import java.util.List;

public interface ZadFeedDataAdBean {
    String getTitle();
    String getDescription();
    String getAdLogoUrl();
    List getImageList();
    void renderAdView(ViewGroup container);
    void reportViewShow(ViewGroup container);
}
