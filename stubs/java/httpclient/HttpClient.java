/*
 * Stand-in for the key-value store that ApiClientHolder builds (placeholder package "httpclient"
 * of an unknown library, not served): a builder taking the app context and a secret, string
 * reads, and an editor for writes. Values are kept in a private SharedPreferences file.
 */
package httpclient;

import android.content.Context;
import android.content.SharedPreferences;

public class HttpClient {
    private final SharedPreferences prefs;

    private HttpClient(Context context, String secret) {
        this.prefs = context.getSharedPreferences("httpclient.store", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public SharedPreferences.Editor edit() {
        return prefs.edit();
    }

    public static class HttpClientBuilder {
        private final Context context;
        private String secret = "";

        public HttpClientBuilder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public HttpClientBuilder setSecret(String secret) {
            this.secret = secret;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(context, secret);
        }
    }
}
