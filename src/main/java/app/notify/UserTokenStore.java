package app.notify;

import android.text.TextUtils;

import app.util.ApiClientHolder;
import e.w.a.a.a.c_2;

/**
 * Keeps the user token in memory once it has been written.
 */
public class UserTokenStore {
    public static String cachedToken;

    /**
     * Until setToken is called in this process, every call reads storage, with "" as the default.
     */
    public static String getToken() {
        if (cachedToken != null) return cachedToken;
        return ApiClientHolder.getClient()
                .o("user_token_key", "");
    }

    public static void setToken(String token) {
        synchronized (UserTokenStore.class) {
            // A null token becomes "", so the cache is non-null afterwards and storage is no
            // longer read.
            if (TextUtils.isEmpty(token)) {
                token = "";
            }
            c_2 editor = ApiClientHolder.getClient().k();
            editor.e("user_token_key", token);
            editor.a();
            cachedToken = token;
        }
    }
}
