package app.common.core.util.login;

import android.app.Activity;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Share;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import app.util.ToastUtil;
import app.util.wechat.WeChatAuth;

/**
 * WeChat sign-in for a screen: start() asks the WeChat app for an authorisation, whose code comes back through
 * the wxapi entry activity as a WxLoginEvent. Without the WeChat app the screen is told so and closes cancelled.
 * share() hands a link to WeChat, to a chat or to Moments.
 */
public class SocialLoginHelper {
    private final Activity activity;
    private final WeChatAuth auth;

    private SocialLoginHelper(Activity activity) {
        this.activity = activity;
        this.auth = WeChatAuth.newInstance(activity);
    }

    public static SocialLoginHelper get(Activity activity) {
        return new SocialLoginHelper(activity);
    }

    public boolean isWeixinInstalled() {
        return auth.isInstalled();
    }

    public void start() {
        if (!isWeixinInstalled()) {
            ToastUtil.showToast(R.string.weixin_login_not_installed);
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            return;
        }
        auth.sendAuthRequest();
    }

    public void share(Share share, boolean moment) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(share.getUrl()));
        message.title = share.getTitle();
        message.description = share.getContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = moment ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        auth.api.sendReq(req);
    }
}
