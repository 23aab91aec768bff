// Stand-in for ByteDance AppLog auto-track (vendor SDK, not served): the hooks the code calls from its listeners
// record nothing here; loadUrl/loadData stand where the code's own WebView calls were, so they load the page.
package com.bytedance.applog.tracker;

import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import java.util.Map;

public class Tracker {
    public static void onClick(View view) {
    }

    public static void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    public static void onStopTrackingTouch(SeekBar seekBar) {
    }

    public static void onProgressChanged(Object chromeClient, View webView, int progress) {
    }

    public static void loadUrl(View webView, String url, Map<String, String> headers) {
        if (!(webView instanceof WebView)) return;
        if (headers == null) ((WebView) webView).loadUrl(url);
        else ((WebView) webView).loadUrl(url, headers);
    }

    public static void loadData(View webView, String data, String mimeType, String encoding) {
        if (webView instanceof WebView) ((WebView) webView).loadData(data, mimeType, encoding);
    }
}
