// Stand-in for the ZMeng (zad) ad SDK: a network with no ad to give; requests end in onAdEmpty.
package com.zad.sdk.Oapi.callback;

public abstract class ZadFeedDataAdObserver {
    public abstract void onAdShow(String message, String aid);
    public abstract void onAdClick(String message, String aid);
    public abstract void onAdReady(String message, int errCode, String aid);
    public abstract void onAdEmpty(String message, String aid);
}
