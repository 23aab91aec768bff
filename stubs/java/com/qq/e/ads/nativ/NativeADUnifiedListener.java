// Stand-in for the GDT (Tencent Youlianghui) ad SDK: a network with no ad to give; loads end in onNoAD.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> ads);
    void onNoAD(AdError adError);
}
