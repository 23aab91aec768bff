// Stand-in for GeYan one-key login SDK (vendor SDK, not served): result callback.
package com.g.gysdk;

public interface GyCallBack {
    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
