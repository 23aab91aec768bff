// Stand-in for the Pangle (ByteDance/CSJ) ad SDK: a network with no ad to give; loads end in the error callback.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {
    interface AdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onAdSkip();
        void onAdTimeOver();
    }

    View getSplashView();
    void setNotAllowSdkCountdown();
    void setSplashInteractionListener(AdInteractionListener listener);
}
