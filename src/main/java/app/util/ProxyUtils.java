/*
 * Reports whether a JVM-level HTTP or HTTPS proxy host is set in system properties, returning
 * false when neither is set or reading them throws.
 */
package app.util;

import android.text.TextUtils;

import java.util.Properties;

public class ProxyUtils {
    
    public static boolean isProxyEnabled() {
        try {
            Properties props = System.getProperties();
            String httpProxy = props.getProperty("http.proxyHost");
            String httpsProxy = props.getProperty("https.proxyHost");
            
            if (!TextUtils.isEmpty(httpProxy) || !TextUtils.isEmpty(httpsProxy)){
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
