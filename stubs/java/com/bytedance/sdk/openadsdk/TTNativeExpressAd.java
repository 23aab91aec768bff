// Stand-in for the Pangle (ByteDance/CSJ) ad SDK: a network with no ad to give; loads end in the error callback.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    void setExpressInteractionListener(ExpressAdInteractionListener listener);
    int getInteractionType();
    void setDownloadListener(TTAppDownloadListener listener);
    void render();
    void destroy();
}
