/*
 * Sets up the WeChat Open SDK API object and sends a login authorization request through it.
 * newInstance creates and registers the API in one step. isInstalled and sendAuthRequest both use
 * api, so register must have run first, otherwise they throw a NullPointerException.
 */
package app.util.wechat;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.core.AppContextHolder;

public class WeChatAuth {
    public WeChatAuth(Activity activity) {
    }

    public IWXAPI api;

    public static WeChatAuth newInstance(Activity activity) {
        WeChatAuth wechatAuth = new WeChatAuth(activity);
        wechatAuth.register();
        return wechatAuth;
    }

    public void register() {
        // 生成微信IWXAPI对象
        api = WXAPIFactory.createWXAPI(AppContextHolder.getApplication(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }


    public boolean isInstalled() {
        return api.isWXAppInstalled();
    }

    public void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        // This is a user-info authorization request with a fixed state value. sendReq only hands
        // the request to WeChat; the user's response comes back through the SDK's callback
        // Activity, not through this method.
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);
    }
}
