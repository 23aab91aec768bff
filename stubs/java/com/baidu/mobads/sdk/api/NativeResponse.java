// Stand-in for the Baidu Mobads SDK: a network with no ad to give; loads end in the failure callback.
package com.baidu.mobads.sdk.api;

import android.view.View;

public interface NativeResponse {
    String getTitle();
    String getDesc();
    String getImageUrl();
    String getBaiduLogoUrl();
    void recordImpression(View view);
    void handleClick(View view);
}
