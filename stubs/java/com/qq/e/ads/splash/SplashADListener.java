// Stand-in for the GDT (Tencent Youlianghui) ad SDK: a network with no ad to give; loads end in onNoAD.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();
    void onNoAD(AdError adError);
    void onADPresent();
    void onADClicked();
    void onADExposure();
    void onADTick(long millisUntilFinished);
    void onADLoaded(long expireTimestamp);
}
