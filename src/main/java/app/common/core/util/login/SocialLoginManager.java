package app.common.core.util.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorvevia.ergedd.data.QQUser;
import com.lorvevia.ergedd.data.Share;

import app.util.DeviceInfo;

import app.util.JsonUtils;
import de.greenrobot.event.EventBus;

/**
 * QQ sign-in. The QQ app answers a sign-in request (request code 11101) with the user as JSON under
 * "key_response"; the user is posted as a QQUser for the screen that waits for it.
 * Shares go to the QQ app as text (title, text and link, or an image link); without QQ nothing is sent.
 */
public class SocialLoginManager {
    public static final int REQUEST_LOGIN = 11101;
    public static final String KEY_RESPONSE = "key_response";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private static final SocialLoginManager INSTANCE = new SocialLoginManager();

    public static SocialLoginManager getInstance() {
        return INSTANCE;
    }

    public static boolean isInstalled(Context context) {
        return DeviceInfo.isPackageInstalled(QQ_PACKAGE);
    }

    public void share(Activity activity, Share share) {
        send(activity, shareText(share));
    }

    public void shareImage(Activity activity, String imageUrl) {
        send(activity, imageUrl);
    }

    private void send(Activity activity, String text) {
        if (!isInstalled(activity)) {
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(QQ_PACKAGE)
                .putExtra(Intent.EXTRA_TEXT, text));
    }

    /** The non-empty parts of a share (title, text, link), one a line. */
    public static String shareText(Share share) {
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{share.getTitle(), share.getContent(), share.getUrl()}) {
            if (part != null && !part.isEmpty()) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        return text.toString();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOGIN || data == null) {
            return;
        }
        QQUser user = JsonUtils.fromJson(data.getStringExtra(KEY_RESPONSE), QQUser.class);
        if (user != null) {
            EventBus.getDefault().post(user);
        }
    }
}
