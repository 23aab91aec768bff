// Stand-in for the GDT (Tencent Youlianghui) ad SDK: a network with no ad to give; loads end in onNoAD.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    String getTitle();
    String getDesc();
    String getImgUrl();
    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews);
    void setNativeAdEventListener(NativeADEventListener listener);
}
