// Stand-in for Sina Weibo SDK 3.x (vendor SDK, not served): the result the Weibo app hands back.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;

    public void toObject(Bundle bundle) {
        errCode = bundle.getInt("_weibo_resp_errcode");
        errMsg = bundle.getString("_weibo_resp_errstr");
        transaction = bundle.getString("_weibo_transaction");
    }
}
