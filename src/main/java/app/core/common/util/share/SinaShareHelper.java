package app.core.common.util.share;

import android.content.Context;
import android.content.Intent;

import com.lorvevia.ergedd.data.Share;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import app.common.core.util.login.SocialLoginManager;
import app.util.AppUtils2;
import app.util.DeviceInfo;

/**
 * Weibo sharing: one share API of the Weibo SDK for the app, with the app key of the assets' properties
 * ("weibo_appkey", as AppIds reads the WeChat id). A share goes to the Weibo app as text.
 */
public class SinaShareHelper {
    private static SinaShareHelper instance;
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    private final Context context;
    private final IWeiboShareAPI shareHandler;

    private SinaShareHelper(Context context) {
        this.context = context;
        shareHandler = WeiboShareSDK.createWeiboAPI(context, AppUtils2.getAssetsProperty("weibo_appkey"));
    }

    public static synchronized SinaShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SinaShareHelper(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isInstalled() {
        return DeviceInfo.isPackageInstalled(WEIBO_PACKAGE);
    }

    public void share(Share share) {
        context.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(WEIBO_PACKAGE)
                .putExtra(Intent.EXTRA_TEXT, SocialLoginManager.shareText(share)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public IWeiboShareAPI getShareHandler() {
        return shareHandler;
    }
}
