// Stand-in for Sina Weibo SDK 3.x (vendor SDK, not served): callbacks for what the Weibo app sends back.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
