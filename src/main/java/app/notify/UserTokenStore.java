/*
 * Stores the user token in the SharedPreferences from ApiClientHolder and keeps a static copy in
 * cachedToken; getToken returns that copy once setToken has run and otherwise reads the stored
 * value, defaulting to empty.
 */
package app.notify;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.util.ApiClientHolder;

public class UserTokenStore {
    public static String cachedToken;

    public static String getToken() {
        if (cachedToken != null) return cachedToken;
        return ApiClientHolder.getClient()
                .getString("user_token_key", "");
    }

    public static void setToken(String token) {
        synchronized (UserTokenStore.class) {
            if (TextUtils.isEmpty(token)) {
                // Null and empty input both become an empty string, so null is never stored or
                // cached.
                token = "";
            }
            SharedPreferences.Editor editor = ApiClientHolder.getClient().edit();
            editor.putString("user_token_key", token);
            editor.apply();
            cachedToken = token;
        }
    }
}
