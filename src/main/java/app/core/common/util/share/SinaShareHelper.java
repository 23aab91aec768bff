package app.core.common.util.share;

import android.content.Context;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import app.util.AppUtils2;

/**
 * Weibo sharing: one share API of the Weibo SDK for the app, with the app key of the assets' properties
 * ("weibo_appkey", as AppIds reads the WeChat id).
 */
public class SinaShareHelper {
    private static SinaShareHelper instance;
    private final IWeiboShareAPI shareHandler;

    private SinaShareHelper(Context context) {
        shareHandler = WeiboShareSDK.createWeiboAPI(context, AppUtils2.getAssetsProperty("weibo_appkey"));
    }

    public static synchronized SinaShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SinaShareHelper(context.getApplicationContext());
        }
        return instance;
    }

    public IWeiboShareAPI getShareHandler() {
        return shareHandler;
    }
}
