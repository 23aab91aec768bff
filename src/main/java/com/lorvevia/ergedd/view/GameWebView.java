package com.lorvevia.ergedd.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lorvevia.ergedd.ui.phone.CommonWebActivity;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import app.core.AppContextHolder;

import java.net.URLDecoder;

import org.json.JSONObject;

public class GameWebView extends BridgeWebView {
    public static final String TAG = GameWebView.class.getSimpleName();

    /**
     * Set by initWebView; nativeJumpRoute uses it to launch CommonWebActivity.
     */
    public Context context;

    /**
     * Supplied through setContext; nativeWebViewClose and nativeWebViewGoBack finish it.
     */
    public Activity activity;

    public IntercepterUrlListener intercepterUrlListener;
    
    /**
     * Set to true by onReceivedError, by onReceivedHttpError for statuses of 400 and above, and by
     * onReceivedTitle; set back to false only in onPageFinished.
     */
    public boolean loadError;
    
    public GameBridgeWebViewClient bridgeWebViewClient;
    
    public WebViewListener webViewListener;

    public interface IntercepterUrlListener {
        void onUrlIntercepted(String url);
        void onProgressChanged(WebView view, int newProgressValue);
    }
    
    public interface WebViewListener {
        void onNextLevel();
        boolean onExitRequested();
        void onPageLoaded();
        void onPlayComplete();
        void onScoreSubmitted(String score);
        JSONObject getGameState();
    }

    /**
     * While this stays false, every progress report of 100 calls WebViewListener.onPageLoaded.
     */
    public boolean pageLoaded = false;

    public GameWebView(Context context) {
        super(context);
        initWebView(context);
    }

    public GameWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    @Override
    public BridgeWebViewClient generateBridgeWebViewClient() {
        // Creates the client on the first call only, so initWebView and any later caller get the
        // same instance and share its state.
        if (bridgeWebViewClient == null) {
            bridgeWebViewClient = new GameBridgeWebViewClient(this);
        }
        return bridgeWebViewClient;
    }

    public class GameBridgeWebViewClient extends BridgeWebViewClient {

        public GameBridgeWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadError = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.i(TAG, "onReceivedError errorCode[" + errorCode + "] failingUrl[" + failingUrl + "]");
            loadError = true;
        }

        @RequiresApi(api = 21)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // The request is not checked for main frame, so a failing sub-resource such as a 404
            // image also sets the flag; a 304 does not.
            if (errorResponse.getStatusCode() >= 400) {
                loadError = true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Log.i(TAG, "onReceivedSslError");
            // Cancelling without calling super stops the load of any page whose certificate fails.
            handler.cancel();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Every HTTP authentication challenge is refused, so pages behind basic auth fail to
            // load.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "shouldOverrideUrlLoading");
            // App routes are handed to ARouter, and returning true keeps the WebView from trying
            // to load the custom scheme.
            if (url.startsWith("yterge://")) {
                Uri uri = Uri.parse(url);
                ARouter.getInstance().build(uri).navigation();
                return true;
            }
            // Other URLs are reported to the listener and then left to the bridge client's own
            // handling.
            if (intercepterUrlListener != null) {
                intercepterUrlListener.onUrlIntercepted(url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    public class GameWebChromeClient extends WebChromeClient {

        @Override
        public final void onProgressChanged(WebView view, int newProgress) {
            // Tracker is given the progress before this class acts on it.
            com.bytedance.applog.tracker.Tracker.onProgressChanged(this, view, newProgress);
            if (!pageLoaded) {
                if (newProgress == 100) {
                    if (webViewListener != null) {
                        webViewListener.onPageLoaded();
                    }
                }
            }
            if (intercepterUrlListener != null) {
                intercepterUrlListener.onProgressChanged(view, newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Every prompt() is cancelled with no dialog shown, and returning true tells the
            // WebView the prompt was handled.
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // alert() returns at once as confirmed, and no dialog is ever shown.
            result.confirm();
            return true;
        }

        @Override
        public final void onReceivedTitle(WebView view, String title) {
            // The check ignores case, so "404 Error" sets loadError while "Game" leaves it
            // unchanged; a title never clears the flag.
            if (TextUtils.isEmpty(title) == false && title.toLowerCase().contains("error")) {
                loadError = true;
            }
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension; if the lookup finds nothing, 0 is
        // returned.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void injectJs() {
        // exitGame replies with an empty string straight away, before the posted exit handling has
        // run.
        registerHandler("exitGame", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                postExitDialog();
                function.onCallBack("");
            }
        });
        
        registerHandler("initGame", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (webViewListener != null) {
                    // If no listener is set, the page's callback is never invoked.
                    function.onCallBack(webViewListener.getGameState().toString());
                }
            }
        });
        
        registerHandler("submitScore", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (webViewListener != null) {
                    // The raw bridge data string is passed on unparsed as the score.
                    webViewListener.onScoreSubmitted(data);
                }
            }
        });
        
        registerHandler("playComplete", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (webViewListener != null) {
                    webViewListener.onPlayComplete();
                }
            }
        });
        
        registerHandler("nextLevel", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (webViewListener != null) {
                    webViewListener.onNextLevel();
                }
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        // Reporting here as well as in shouldOverrideUrlLoading means both direct loads and link
        // navigations reach onUrlIntercepted.
        if (intercepterUrlListener != null) {
            intercepterUrlListener.onUrlIntercepted(url);
        }
        super.loadUrl(url);
    }
    
    public void nativeJumpRoute(final String title, final String url) {
        post(new Runnable() {
            @Override
            public void run() {
                String decodedTitle = title;
                String decodedUrl = url;
                Log.d(TAG, "adAction title[" + decodedTitle + "] url[" + decodedUrl + "]");
                // If decoding throws, whatever was decoded before the failure is kept. For
                // example, a null url makes the second decode throw, so decodedUrl stays null and
                // nothing is launched.
                try {
                    decodedTitle = URLDecoder.decode(decodedTitle, "UTF-8");
                    decodedUrl = URLDecoder.decode(decodedUrl, "UTF-8");
                } catch (Exception e) {
                    Log.e(TAG, "adAction e[" + e + "]");
                }
                if (!TextUtils.isEmpty(decodedUrl)) {
                    if (decodedUrl.startsWith("yterge://")) {
                        Uri uri = Uri.parse(decodedUrl);
                        ARouter.getInstance().build(uri).navigation();
                    } else {
                        CommonWebActivity.launch(context, decodedUrl, decodedTitle);
                    }
                }
            }
        });
    }

    public void nativeWebViewClose() {
        post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "nativeWebviewClose");
                try {
                    // Throwables are caught here, including the one thrown when setContext was
                    // never called.
                    activity.finish();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void nativeWebViewGoBack() {
        post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "nativeWebviewGoback");
                try {
                    // Steps back through the WebView's history first, and finishes the Activity
                    // only when there is no history left.
                    if (canGoBack()) {
                        goBack();
                    } else {
                        activity.finish();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Sending messages to the page is disabled.
    @Override
    public void send(String data) {
        
    }
    
    @Override
    public void send(String data, CallBackFunction responseCallback) {

    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView(Context context) {
        this.context = context;

        WebSettings webSettings = getSettings();

        // Appends " yterge/" and the app version to the platform user agent, so the page can tell
        // it is running inside the app.
        String userAgent = webSettings.getUserAgentString() + " yterge/" + app.util.DeviceInfo.getAppVersion();
        webSettings.setUserAgentString(userAgent);

        // 设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);

        // 支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // Local file access is allowed, but the two settings below stop file URLs from reaching
        // other origins or other files.
        webSettings.setAllowFileAccess(true);

        setWebViewClient(generateBridgeWebViewClient());
        GameWebChromeClient chromeClient = new GameWebChromeClient();
        setWebChromeClient(chromeClient);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Lets game audio and video start without a tap.
                webSettings.setMediaPlaybackRequiresUserGesture(false);
            }
        } catch (Throwable e) {
            Log.e(TAG, "bindComponent e[" + e + "]");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Remote WebView debugging is switched on only when the app is built debuggable.
                WebView.setWebContentsDebuggingEnabled(
                        (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            } catch (Throwable e) {
                Log.e(TAG, "bindComponent e[" + e + "]");
            }
        }
    }

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    private void showExitDialog() {
        Log.d(TAG, "nativeShowExitDialog");
        try {
            // The boolean that onExitRequested returns is ignored, and any exception the listener
            // throws is caught here.
            if (webViewListener != null) {
                webViewListener.onExitRequested();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void postExitDialog() {
        // The call goes on the view's message queue, so the listener runs on the UI thread after
        // the current bridge callback has returned.
        post(() -> showExitDialog());
    }

    public void setIntercepterUrlListener(IntercepterUrlListener l) {
        intercepterUrlListener = l;
    }
    
    public void setWebViewListener(WebViewListener l) {
        this.webViewListener = l;
    }
}
