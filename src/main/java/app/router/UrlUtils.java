/*
 * Opens a URL string through Router by turning it into a route Uri: the app's own scheme and the
 * site's own host are routed directly, other web addresses are wrapped into a web-view route, and
 * anything else is ignored; appendQuery adds extra parameters first.
 */
package app.router;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URI;
import java.net.URLEncoder;

public class UrlUtils {
    /**
     * Joins query onto any existing query with an ampersand and keeps the fragment, so query x=1
     * plus y=2 gives x=1&y=2; on a parse error the unchanged url is returned.
     */
    public static String appendQuery(String url, String query) {
        try {
            URI uri = new URI(url);
            String newQuery = uri.getQuery();
            if (newQuery == null) {
                newQuery = query;
            } else {
                newQuery += "&" + query;
            }
            URI newUri = new URI(uri.getScheme(), uri.getAuthority(),
                    uri.getPath(), newQuery, uri.getFragment());
            return newUri.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static void openUrl(String url) {
        openUrlWithTitle(url, null);
    }

    public static void openUrlWithTitle(String url, String title) {
        openUrlWithParams(url, title, null);
    }

    public static void openUrlWithParams(String url, String title, String params) {
        if (url == null || url.length() == 0) {
            return;
        }
        url = url.trim();
        Uri uri = null;
        if (!TextUtils.isEmpty(params)) {
            url = appendQuery(url, params);
        }
        // Only an app-scheme URL reaches the block below, which adds title as an extra; the two
        // web branches navigate at once and drop title.
        if (url.startsWith("mediaapp://")) {
            uri = Uri.parse(url);
        } else if (url.startsWith("http://www.media.example") ||
                url.startsWith("https://www.media.example")) {
            uri = Uri.parse(url);
            Router.getInstance().buildPostcard(uri).navigation();
            return;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            try {
                // The whole URL is percent-encoded into a single url parameter, so its own query
                // does not merge with the route's.
                uri = Uri.parse("mediaapp://media.example/home/commonwebView?url=" + URLEncoder.encode(url, "utf-8"));
                Router.getInstance().buildPostcard(uri).navigation();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // uri is still null for any other scheme, so such URLs are ignored without error.
        if (uri != null) {
            try {
                if (TextUtils.isEmpty(title)) {
                    Router.getInstance().buildPostcard(uri).navigation();
                } else {
                    Router.getInstance().buildPostcard(uri)
                            .withString("title", title)
                            .navigation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
