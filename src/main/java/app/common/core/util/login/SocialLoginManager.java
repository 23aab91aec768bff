package app.common.core.util.login;

import android.content.Intent;

import com.lorvevia.ergedd.data.QQUser;

import app.util.JsonUtils;
import de.greenrobot.event.EventBus;

/**
 * QQ sign-in. The QQ app answers a sign-in request (request code 11101) with the user as JSON under
 * "key_response"; the user is posted as a QQUser for the screen that waits for it.
 */
public class SocialLoginManager {
    public static final int REQUEST_LOGIN = 11101;
    public static final String KEY_RESPONSE = "key_response";

    private static final SocialLoginManager INSTANCE = new SocialLoginManager();

    public static SocialLoginManager getInstance() {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOGIN || data == null) {
            return;
        }
        QQUser user = JsonUtils.fromJson2(data.getStringExtra(KEY_RESPONSE), QQUser.class);
        if (user != null) {
            EventBus.getDefault().post(user);
        }
    }
}
