package app.tracking;

import android.view.View;
import android.widget.SeekBar;

import com.bytedance.applog.tracker.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Auto-track hooks placed at the start of click / seek handlers and around WebView loads. Each one
 * hands the event to the analytics tracker, which also performs the WebView call itself.
 */
public class ViewClickTracker {

    public static void onClick(View view) {
        Tracker.onClick(view);
    }

    public static void onStopTrackingTouch(SeekBar seekBar) {
        Tracker.onStopTrackingTouch(seekBar);
    }

    public static void onProgressChanged(Object client, View view, int progress) {
        Tracker.onProgressChanged(client, view, progress);
    }

    public static void loadUrl(View webView, String url) {
        Tracker.loadUrl(webView, url, new HashMap<String, String>());
    }

    public static void loadUrl(View webView, String url, Map<String, String> headers) {
        Tracker.loadUrl(webView, url, headers);
    }

    public static void loadData(View webView, String data, String mimeType, String encoding) {
        Tracker.loadData(webView, data, mimeType, encoding);
    }
}
