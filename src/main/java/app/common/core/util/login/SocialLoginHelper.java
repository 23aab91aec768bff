package app.common.core.util.login;

import android.app.Activity;

import com.lorvevia.ergedd.R;

import app.util.ToastUtil;
import app.util.wechat.WeChatAuth;

/**
 * WeChat sign-in for a screen: start() asks the WeChat app for an authorisation, whose code comes back through
 * the wxapi entry activity as a WxLoginEvent. Without the WeChat app the screen is told so and closes cancelled.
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
}
