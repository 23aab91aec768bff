// Stand-in for the Baidu Mobads SDK: a network with no ad to give; loads end in the failure callback.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onAdDismissed();
    void onAdPresent();
    void onAdClick();
    void onAdFailed(String reason);
    void onLpClosed();
    void onADLoaded();
}
