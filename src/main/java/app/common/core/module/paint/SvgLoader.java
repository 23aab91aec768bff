package app.common.core.module.paint;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.request.target.SimpleTarget;
import com.caverock.androidsvg.SVG;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads and parses an SVG off the main thread (from http(s), a file or a content/resource uri) and
 * hands it, sized to fill the view port it is drawn into, or the failure, to the target on the
 * main thread.
 */
public class SvgLoader {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void load(Context context, Uri uri, SimpleTarget<SVG> target) {
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            SVG svg = null;
            try (InputStream in = open(app, uri)) {
                svg = SVG.getFromInputStream(in);
                // Drawn into a view, the picture fills the view port it is given, whatever size
                // the document gives itself.
                svg.setDocumentWidth("100%");
                svg.setDocumentHeight("100%");
            } catch (Exception e) {
                e.printStackTrace();
            }
            final SVG result = svg;
            main.post(() -> {
                if (result != null) {
                    target.onResourceReady(result, null);
                } else {
                    target.onLoadFailed(null);
                }
            });
        });
    }

    private static InputStream open(Context context, Uri uri) throws Exception {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new IllegalStateException("HTTP " + code + " for " + uri);
            }
            return connection.getInputStream();
        }
        if (scheme == null || "file".equals(scheme)) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }
}
