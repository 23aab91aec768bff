package com.lorvevia.ergedd.ui.phone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.view.CommonTextView;
import com.orhanobut.hawk.Hawk;

import app.core.AppPrefs;
import app.router.Router;
import app.util.ChannelUtils;
import app.util.DeviceInfo;
import app.util.AppUtils2;
import app.util.ToastUtil;
import com.bytedance.applog.tracker.Tracker;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

@Route(path = "/home/webView")
public class WebActivity extends UIBaseActivity {

    public String extraContent;
    @Autowired(name = "url")
    public String url;
    @Autowired(name = "title")
    public String title;
    @Autowired(name = "fullScreen")
    public boolean fullScreen;
    @Autowired(name = "hideTitleBar")
    public boolean hideTitleBar;
    @Autowired(name = "hideStateBar")
    public boolean hideStateBar;
    public WebView webView;
    /**
     * Delivered and cleared in onActivityResult when non-null.
     */
    public ValueCallback<Uri> fileUploadCallback;
    /**
     * Set by onShowFileChooser and consumed once in onActivityResult.
     */
    public ValueCallback<Uri[]> fileUploadCallbackArray;
    public ProgressBar progressBar;
    public CommonTextView titleText;
    /**
     * Stays empty unless the user agreement was accepted; off-site loads get a fresh empty map
     * instead.
     */
    public HashMap<String, String> headers = new HashMap<>();

    /**
     * Uses the route key "url", so injection picks it up and the LAUNCH_URL fallback is skipped.
     */
    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, WebActivity.class).putExtra("url", url));
    }

    @Override
    public void applyStatusBarView() {
        // The status bar view is applied only in full-screen mode and only when it exists.
        if (statusBarView != null && fullScreen) {
            ImmersionBar.setStatusBarView(this, statusBarView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 matches the startActivityForResult call in onShowFileChooser.
        if (requestCode == 1) {
            // Cancelled or data-less results become null.
            Uri result = (data != null && resultCode == RESULT_OK) ? data.getData() : null;
            if (fileUploadCallback != null) {
                fileUploadCallback.onReceiveValue(result);
            }
            if (fileUploadCallbackArray != null) {
                // The array callback gets null rather than an empty array when nothing was picked.
                fileUploadCallbackArray.onReceiveValue(result != null ? new Uri[]{result} : null);
            }

            // Clearing both callbacks prevents a second delivery and lets the next chooser start
            // fresh.
            fileUploadCallback = null;
            fileUploadCallbackArray = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through web history before leaving the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_web);
        // Runs after setContentView and before hideTitleBar is read below.
        Router.getInstance().inject(this);

        View topBar = findViewById(R.id.top_bar);
        topBar.setVisibility(hideTitleBar ? View.GONE : View.VISIBLE);
        topBar.setBackgroundColor(getResources().getColor(R.color.white));

        // Router links are not shown in the page: the URI is routed, currentActivity is finished,
        // and no WebView setup happens. The check runs before the LAUNCH_URL fallback, so a
        // LAUNCH_URL with this scheme is loaded in the WebView instead.
        if (url != null && url.startsWith("yterge://")) {
            Uri uri = Uri.parse(url);
            Router.getInstance().buildPostcard(uri).navigation();
            currentActivity.finish();
            return;
        }
        applyDarkStatusBar();
        ImmersionBar.with(this).hideBar(hideStateBar ? BarHide.FLAG_HIDE_BAR : BarHide.FLAG_SHOW_BAR);
        boolean agreeProtocal = AppPrefs.getInstance(this).getBooleanValue("key_user_agreement");
        if (agreeProtocal) {
            headers.put("api-key", ChannelUtils.getAppKey());
            headers.put("device-key", DeviceInfo.getOrCreateDeviceId(this));
        }
        Intent intent = this.getIntent();
        if (intent != null) {
            extraContent = this.getIntent().getStringExtra("extra_content");
            // The check is for the key's presence, not its value. start(context, null) still adds
            // a "url" key, so LAUNCH_URL is ignored.
            if (!intent.hasExtra("url")) {
                url = this.getIntent().getStringExtra("LAUNCH_URL");
            }
        }
        ((ImageView) this.findViewById(R.id.title_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // Same behaviour as onBackPressed, but it calls finish directly.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.pbar_network_error_loading);
        titleText = (CommonTextView) this.findViewById(R.id.title_text);
        // The route title wins; PARAM_TITLE is used only when it is empty.
        title = TextUtils.isEmpty(title) ? getIntent().getStringExtra("PARAM_TITLE") : title;
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes of app cache.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        // setAllowUniversalAccessFromFileURLs exists only from API 16.
        if (Build.VERSION.SDK_INT >= 16) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        webView.setWebViewClient(new WebViewClient() {

            // The last URL reported to onPageStarted.
            private String lastStartedUrl;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                lastStartedUrl = url;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A request for the URL just started is reloaded through Tracker with headers, but
                // only for own-site hosts, and true marks it handled. Any other URL gets default
                // handling without these headers.
                if (lastStartedUrl != null && lastStartedUrl.equals(url)) {
                    Tracker.loadUrl(view, url, checkOwnSiteUrl(url) ? getHeaders() : new HashMap<String, String>());
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // For an own-site APK, a file path stored in Hawk under the URL is installed if
                // the file exists. Otherwise the app is downloaded or launched. Any other download
                // is handed to an external ACTION_VIEW handler.
                if (url.endsWith(".apk") && checkOwnSiteUrl(url)) {
                    String apkPath = Hawk.get(url);
                    if (!TextUtils.isEmpty(apkPath) && new File(apkPath).exists()) {
                        AppUtils2.installApk(WebActivity.this, apkPath);
                    } else {
                        AppUtils2.installOrLaunchApp(WebActivity.this, url, null);
                        ToastUtil.showNonEmptyText("开始下载App");
                    }

                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Tracker.onProgressChanged(this, view, newProgress);
                super.onProgressChanged(view, newProgress);
                // The progress bar is hidden once loading reaches 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title only fills an empty title bar, so a route or PARAM_TITLE title is
                // kept.
                if (TextUtils.isEmpty(titleText.getText().toString()) && !TextUtils.isEmpty(title)) {
                    titleText.setText(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                fileUploadCallbackArray = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);

                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
                return true;
            }
        });

        // url takes precedence over extraContent; with neither, nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            Tracker.loadUrl(webView, url, isOwnSiteUrl(url) ? headers : new HashMap<String, String>());
        } else if (!TextUtils.isEmpty(extraContent)) {
            Tracker.loadData(webView, extraContent, "text/html;charset=UTF-8", null);
        }
    }

    // Headers and APK installs are only allowed for the app's own site
    public final boolean isOwnSiteUrl(String url) {
        try {
            URL _url = new URL(url);
            String host = _url.getHost();
            return host.equals("appsite.example") || host.endsWith(".appsite.example");
        } catch (Exception e) {
            // 这里不做处理
        }
        return false;
    }

    /**
     * Returns the live map, not a copy.
     */
    private HashMap getHeaders() {
        return headers;
    }

    /**
     * Delegates to isOwnSiteUrl so the anonymous clients can call it.
     */
    private boolean checkOwnSiteUrl(String url) {
        return isOwnSiteUrl(url);
    }
}
