// Stand-in for Sina Weibo SDK 3.x (vendor SDK, not served): makes the share API, which reads a response from the
// extras of the intent the Weibo app started the entry activity with.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new ShareApi(context.getApplicationContext(), appKey);
    }

    static class ShareApi implements IWeiboShareAPI {
        private final Context context;
        private final String appKey;

        ShareApi(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
            if (intent == null || response == null) return false;
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey("_weibo_resp_errcode")) return false;
            BaseResponse r = new BaseResponse();
            r.toObject(extras);
            response.onResponse(r);
            return true;
        }
    }
}
