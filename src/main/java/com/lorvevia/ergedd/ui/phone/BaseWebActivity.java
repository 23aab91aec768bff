/*
 * Hosts a web page in an abstract activity and links it to native login, payment, event tracking
 * and a parent check through methods that page scripts call as "native". Those calls arrive on the
 * WebView bridge thread, and most are moved to the UI thread. Results go back to the page by
 * evaluating global JavaScript functions such as onPaymentSuccess, onLoginComplete, onInitSuccess
 * and onMathResultReturned. A payment runs from callPayment to login if needed, the VisibleHolder
 * event, startPay creating an order, PayManager reporting through the PayResultListener methods,
 * and checkOrderStatus polling the server before queryUserAndPay refreshes the user. The pending
 * order number and a continuous flag live in fields and in AppPrefs, so onResume can re-check an
 * order when the activity returns.
 */
package com.lorvevia.ergedd.ui.phone;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.OrderStatus;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.data.pay.OrderInfoNewBean;
import com.lorvevia.ergedd.pay.PayListenerUtils;
import com.lorvevia.ergedd.pay.PayManager;
import com.lorvevia.ergedd.pay.PayResultListener;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.activity.ELoginActivity;
import com.lorvevia.ergedd.ui.phone.activity.PhoneNumberVerifyActivity;
import com.lorvevia.ergedd.view.CommonTextView;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.lorvevia.track.TrackSdk;
import com.brironix.ergedd.api.Api;
import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

import app.analytics.ErrorLogHelper;
import app.tracking.ViewClickTracker;
import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.notify.UserTokenStore;
import app.event.CheckFreeVipEvent;
import app.event.EmptyModelM;
import app.event.VisibleHolder;
import app.router.Router;
import app.router.UrlUtils;
import app.state.AppState;
import app.common.base.widget.callback.GameCallback;
import app.ui.tip.FreeVipManager;
import app.util.AppUtils2;
import app.util.ChannelUtils;
import app.util.DeviceInfo;
import app.util.LoginManager;
import app.util.TextUtil;
import app.util.ToastUtil;
import app.util.wechat.WeChatAuth;

import java.io.File;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the screen around it, while this base owns the WebView setup, the script
 * bridge and the pay flow. It receives pay results itself as a PayResultListener registered in
 * onCreate.
 */
public abstract class BaseWebActivity extends UIBaseActivity implements PayResultListener {

    /**
     * Extra request headers for page loads. They are filled only when the user agreement
     * preference is set, and are sent only to URLs that pass isErgeddHost; other hosts get an
     * empty map.
     */
    public HashMap<String, String> headers = new HashMap<>();
    /**
     * Where the page was opened from. A value of "payment" picks the openvip_vip catalog tail in
     * callPayment, and the value is echoed to the page in sendInitInfo.
     */
    public String source;
    public String activityName;
    /**
     * Passed unchanged as the third argument of createOrder.
     */
    public String extraParam;
    /**
     * Keeps queryUserAndPay from running overlapping user fetches; it is reset in both fetch
     * callbacks.
     */
    public boolean paying;
    /**
     * Order number of the current payment, set by startPay or onResume. onPaySuccess and
     * onPayCancel require it to be non-empty and otherwise ignore the pay result.
     */
    public String pendingOrderNo;
    public String goodsTitle;
    public String amount;
    /**
     * Pay type sent to createOrder. startPay replaces it from the page JSON, and onResume hands it
     * to checkOrderStatus.
     */
    public String payType = "1";
    public CommonTextView titleText;
    /**
     * Optional outside listener; each pay event is forwarded to it after this class handles it.
     */
    public PayResultListener payResultListener;
    public GameCallback gameCallback;
    public WebView webView;
    public ProgressBar progressBar;
    /**
     * Runs the 2-second order status retries on the main thread. onDestroy sets it to null, and
     * checkOrderStatus treats that as no retries left.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True while a payment request waits for login. The VisibleHolder handler then calls startPay
     * with pendingPayJson.
     */
    public boolean payPending = false;
    public String pendingPayJson = "";

    /**
     * Walks back through the page history first, so the activity closes only when the WebView has
     * nowhere left to go back to.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Builds the WebView and its clients. The page itself is loaded later through loadPage, which
     * picks the headers by host.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // The app key and device id headers are collected only once the user agreement is
        // accepted. Before that, pages load with no extra headers, and nothing in this class
        // refills the map later.
        if (AppPrefs.getInstance(this).getBooleanValue("key_user_agreement")) {
            headers.put("api-key", ChannelUtils.getAppKey());
            headers.put("device-key", DeviceInfo.getOrCreateDeviceId(this));
        }
        progressBar = findViewById(R.id.pbar_network_error_loading);
        titleText = findViewById(R.id.title_text);
        // Registered here and removed in onDestroy, so pay results reach onPaySuccess, onPayCancel
        // and onPayError only while the activity lives.
        PayListenerUtils.getInstance().addListener(this);

        PayManager.getInstance().init(currentActivity);

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // 开启localStorage功能
        webView.getSettings().setDomStorageEnabled(true);
        // The application cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAllowFileAccess(false); // 禁止文件访问
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false); // 禁止跨域访问
        }
        // The check is strictly greater than LOLLIPOP, so API 21 keeps the WebView default and
        // only API 22 and up set the never-allow mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);//禁止https和http混合模式
        }

        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setGeolocationEnabled(true);

        // A wide viewport with overview mode lays the page out at its declared width and zooms out
        // to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webView.requestFocus();

        // Every @JavascriptInterface method of this activity becomes callable from page scripts as
        // window.native. Those calls run on the WebView bridge thread, not the UI thread, which is
        // why most of them post through runOnUiThread.
        webView.addJavascriptInterface(this, "native");

        webView.setWebViewClient(new WebViewClient() {
            // URL of the most recent page start, compared in shouldOverrideUrlLoading.
            private String lastStartedUrl;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                lastStartedUrl = url;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the load stop whenever a certificate check fails, instead of
                // proceeding.
                if (handler != null) {
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When the page navigates to the URL that just started loading, the load is redone
                // through ViewClickTracker with the host-dependent headers, and the WebView's own
                // navigation is suppressed. Any other URL follows the default handling.
                if (lastStartedUrl != null && lastStartedUrl.equals(url)) {
                    ViewClickTracker.loadUrl(view, url, isErgeddHost(url) ? headers : new HashMap<>());
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // APK links on the app's own hosts are installed or downloaded natively. Every
                // other download URL is handed to the system as a VIEW intent.
                if (url.endsWith(".apk") && isErgeddHost(url)) {
                    // Hawk maps a download URL to a saved file path. A path that is empty or
                    // points to a missing file falls through to a new download with a toast.
                    String filePath = (String) Hawk.get(url);
                    if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                        AppUtils2.installApk(BaseWebActivity.this, filePath);
                    } else {
                        AppUtils2.installOrLaunchApp(BaseWebActivity.this, url, null);
                        ToastUtil.showMessage("开始下载App");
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
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The page's callback is kept on the activity. Returning true means the app shows
                // the chooser itself and the page waits for that callback. The picker is limited
                // to openable image types and uses request code 1.
                BaseWebActivity.this.filePathCallback = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                ViewClickTracker.onProgressChanged(this, view, newProgress);
                super.onProgressChanged(view, newProgress);
                // Progress 100 marks the page as loaded, so the bar shown by showLoading is hidden
                // here as well.
                if (newProgress == 100) {
                    hideLoading();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Only an empty title is filled, so a title already set on titleText, or the first
                // page title received, is kept when later pages load.
                if (TextUtils.isEmpty(titleText.getText().toString()) && !TextUtils.isEmpty(title)) {
                    titleText.setText(title);
                }
            }
        });

    }

    /**
     * The page's pending file chooser callback, stored by onShowFileChooser.
     */
    public ValueCallback<Uri[]> filePathCallback;


    public boolean shouldInterceptScheme(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("yterge://")) {
                Uri uri = Uri.parse(url);
                Router.getInstance().buildPostcard(uri).navigation();
                currentActivity.finish();
                return false;
            }
        }
        return true;
    }

    public String getAmount() {
        return amount;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public String getPayType() {
        return payType;
    }


    /**
     * Reads goods_id, pay_type, title and amount from the page JSON. A missing key makes getString
     * throw, and the catch drops the whole call with no callback to the page. Logged-in users go
     * straight to startPay; otherwise the JSON is parked in pendingPayJson and login starts.
     */
    @JavascriptInterface
    public void callPayment(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String goodsId = jsonObject.getString("goods_id");
                    String role = jsonObject.getString("pay_type");
                    goodsTitle = jsonObject.getString("title");
                    amount = jsonObject.getString("amount");
                    // onPayClick is reported before the login check, so listeners see the click
                    // even when the user must log in first.
                    onPayClick(role);
                    if (AppUtils2.isLoggedIn()) {
                        startPay(json);
                    } else {
                        payPending = true;
                        pendingPayJson = json;
                        // Tags the catalog for the login attempt. It uses openvip_vip when source
                        // is "payment"; otherwise it uses activity_ plus activityName, so
                        // activityName spring gives activity_spring.
                        if ("payment".equals(source)) {
                            AppState.setCatalogTail("openvip_vip");
                        } else {
                            AppState.setCatalogTail("activity_" + activityName);
                        }
                        startPreLogin();
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Pre-login decides which screen opens: ELoginActivity on success, PhoneNumberVerifyActivity
     * on failure. Both get the code 23717115, which the CheckFreeVipEvent handler matches later.
     */
    public void startPreLogin() {
        LoginManager.preLogin(new LoginManager.LoginCallback<String>() {
                                  @Override
                                  public void onSuccess() {
                                      Log.d("h5", "启动授权页再预登录-预登录成功");
                                      ELoginActivity.startWithParams(currentActivity, 0, 23717115, false);
                                  }

                                  @Override
                                  public void onFailure(String msg) {
                                      Log.e("h5", "启动授权页再预登录-预登录失败 msg" + msg);
                                      // 如果预登录失败，显示输入框页面
                                      PhoneNumberVerifyActivity.launch(currentActivity, 0, 23717115, false);
                                  }
                              }
        );
    }

    /**
     * Creates a server order for the JSON's goods_id and pay_type, then hands it to PayManager,
     * with the loading bar shown until the order call returns. Empty JSON or a parse error only
     * toasts, without calling onPayError, so the page gets no onPaymentSuccess in those cases.
     */
    public final void startPay(final String json) {
        if (TextUtils.isEmpty(json)) {
            ToastUtil.showToast(R.string.order_info_error);
            return;
        }
        try {
            showLoading();
            JSONObject jsonObject = new JSONObject(json);
            String goodsId = jsonObject.getString("goods_id");
            // pay_type is kept in the payType field, which onResume later passes to
            // checkOrderStatus.
            payType = jsonObject.getString("pay_type");
            Api.getPayServiceStatic()
                    .createOrder(goodsId, payType, extraParam)
                    .enqueue(new BaseApiListener<OrderInfoNewBean>() {

                        @Override
                        public void onApiSuccess(OrderInfoNewBean data) {
                            hideLoading();
                            // A response without an order number counts as failed but only toasts;
                            // the page is not told.
                            if (data == null || TextUtils.isEmpty(data.no)) {
                                ToastUtil.showToast(R.string.pay_failed);
                                return;
                            }
                            pendingOrderNo = data.no;
                            boolean is_long_time = data.is_long_time;
                            // The order number and the long-time flag are saved before paying.
                            // onResume checks that flag and polls this order when the activity
                            // resumes.
                            AppPrefs.getInstance(AppContextHolder.getApplication()).setPayOrderId(pendingOrderNo);
                            AppPrefs.getInstance(AppContextHolder.getApplication()).setPayContinuous(is_long_time);
                            PayManager.getInstance().pay(currentActivity, data);
                        }

                        @Override
                        public void onApiFailure(ApiErrorMessage errorMessage) {
                            hideLoading();
                            // The server message replaces the generic text when present.
                            // onPayError then forwards it and calls onPaymentSuccess('failed') in
                            // the page.
                            String message = getString(R.string.pay_failed);
                            if (errorMessage != null && !TextUtils.isEmpty(errorMessage.getMessage())) {
                                message = errorMessage.getMessage();
                            }
                            ToastUtil.showMessage(message);
                            onPayError(message);
                        }
                    });
        } catch (Exception e) {
            hideLoading();
            ToastUtil.showToast(R.string.pay_failed);
            e.printStackTrace();
        }
    }


    /**
     * 调用退出游戏
     */
    @JavascriptInterface
    public void exitGame() {
        // Forwards to the game callback on the UI thread; with no callback set through
        // setGameCallback, the call does nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gameCallback != null) {
                    gameCallback.onBackClick();
                }
            }
        });
    }

    /**
     * Hides both the status bar and the navigation bar for full-screen pages.
     */
    public void hideSystemBars() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    /**
     * Called from network and WebView callbacks, so it relies on progressBar having been found in
     * onCreate.
     */
    public final void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 游戏结束
     */
    @JavascriptInterface
    public void gameFinish() {
        // Maps the page's finish signal to GameCallback.onExit on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gameCallback != null) {
                    gameCallback.onExit();
                }
            }
        });
    }

    /**
     * 返回上一级
     */
    @JavascriptInterface
    public void goBack() {
        // Runs the activity back logic, so the page steps back through its own history before the
        // screen closes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        });
    }

    /**
     * 跳转到某一页面
     */
    @JavascriptInterface
    public void goToPage(String json) {
        // Expects {"scheme": url} and runs on the bridge thread. A missing key or bad JSON is only
        // logged.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String schemeUrl = jsonObject.getString("scheme");
            openScheme(schemeUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides only the status bar and keeps a white navigation bar.
     */
    public void hideStatusBar() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).navigationBarColor(R.color.white).init();
    }


    /**
     * Builds {os, app, user} for the page and calls its global onInitSuccess. The user block
     * carries the token, id, avatar, nickname and VIP data only when User.getCurrent() is
     * non-null; otherwise it holds just deviceKey, source and isLogined 0.
     */
    public final void sendInitInfo() {
        try {
            JSONObject resultJson = new JSONObject();
            JSONObject osJson = new JSONObject();
            osJson.put("version", DeviceInfo.getAppVersion());
            resultJson.put("os", osJson);
            JSONObject appJson = new JSONObject();
            appJson.put("platform", "android");
            // The channel app key with ":Android" appended, so key abc gives "abc:Android".
            appJson.put("authorization", ChannelUtils.getAppKey() + ":Android");
            appJson.put("isWXAppInstalled", WeChatAuth.newInstance(currentActivity).isInstalled());
            appJson.put("channel", ChannelUtils.getDefaultChannel());
            appJson.put("reviewing", false);
            JSONObject abStatus = new JSONObject();
            abStatus.put("Group", ErrorLogHelper.getString("Group", ""));
            appJson.put("ab_status", abStatus);
            // Model, brand and manufacturer are trimmed and joined with underscores, so Pixel 7,
            // google and Google give Pixel 7_google_Google.
            appJson.put("deviceModel", TextUtil.trimOrEmpty(Build.MODEL) + "_" + TextUtil.trimOrEmpty(Build.BRAND) + "_" + TextUtil.trimOrEmpty(Build.MANUFACTURER));
            resultJson.put("app", appJson);

            JSONObject userJson = new JSONObject();
            User user = User.getCurrent();
            if (user != null) {
                userJson.put("token", UserTokenStore.getToken());
                userJson.put("uid", "");
                userJson.put("sid", "");
                userJson.put("deviceKey", DeviceInfo.getOrCreateDeviceId(AppContextHolder.getApplication()));
                userJson.put("source", source);
                userJson.put("version", "");
                userJson.put("isLogined", 1);
                userJson.put("isAuthenticated", 1);
                userJson.put("userId", user.id);
                userJson.put("userAvatarUrl", user.avatar);
                userJson.put("username", user.nick_name);
                userJson.put("is_vip", user.is_vip);
                userJson.put("vip_expire_date", user.vip_expire_date);
            } else {
                userJson.put("deviceKey", DeviceInfo.getOrCreateDeviceId(AppContextHolder.getApplication()));
                userJson.put("source", source);
                userJson.put("isLogined", 0);
            }
            // The page receives one JSON string rather than an object, so its handler must parse
            // it.
            resultJson.put("user", userJson);
            // Pass the JSON text as a properly escaped JS string literal
            evaluateJs("javascript:onInitSuccess(" + JSONObject.quote(resultJson.toString()) + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     */
    @JavascriptInterface
    public void initGame() {
        // Maps the page's init call to GameCallback.onHideLayout on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (gameCallback != null) {
                    gameCallback.onHideLayout();
                }
            }
        });
    }

    /**
     * 初始化信息
     */
    @JavascriptInterface
    public void initUserInfoAndHardware() {
        // Sends the init JSON from the UI thread, since sendInitInfo evaluates script in the
        // WebView.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendInitInfo();
            }
        });
    }

    /**
     * Polls the order until it is paid or remainRetries runs out, waiting 2000 ms between tries; a
     * failed request is retried the same way. With remainRetries 3, up to four queries run,
     * roughly 0, 2, 4 and 6 seconds after the first answer. The last unpaid or failed answer
     * reports the customer-service error, and ignoreUnpaid is only passed along to the retries.
     */
    public final void checkOrderStatus(String orderNo, int remainRetries, boolean ignoreUnpaid, String resultData) {
        Api.getPayServiceStatic().getOrderStatus(orderNo).enqueue(new BaseApiListener<OrderStatus>() {

            @Override
            public void onApiSuccess(OrderStatus entity) {
                // When the order is paid, EmptyModelM is posted, and queryUserAndPay refreshes the
                // user and notifies the listener and the page with resultData.
                if (entity != null && entity.paid) {
                    hideLoading();
                    EventBus.getDefault().post(new EmptyModelM());
                    queryUserAndPay(resultData);
                    ToastUtil.showToast(R.string.pay_success);
                } else if (remainRetries > 0 && handler != null) {
                    handler.postDelayed(() -> checkOrderStatus(orderNo, remainRetries - 1, ignoreUnpaid, resultData), 2000);
                } else {
                    hideLoading();
                    ToastUtil.showToast(R.string.pay_failed_contact_customer_service);
                    onPayError(getString(R.string.pay_failed_contact_customer_service));
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                if (remainRetries > 0 && handler != null) {
                    handler.postDelayed(() -> checkOrderStatus(orderNo, remainRetries - 1, ignoreUnpaid, resultData), 2000);
                } else {
                    hideLoading();
                    String message = getString(R.string.pay_failed_contact_customer_service);
                    if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                        message = error.getMessage();
                    }
                    ToastUtil.showMessage(message);
                    onPayError(message);
                }
            }
        });
    }

    /**
     * A non-empty url wins over html. The html form loads with a null base URL, and when both are
     * empty nothing loads.
     */
    public void loadPage(String url, String html) {
        if (webView == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            ViewClickTracker.loadUrl(webView, url, isErgeddHost(url) ? headers : new HashMap<>());
        } else {
            if (!TextUtils.isEmpty(html)) {
                ViewClickTracker.loadData(webView, html, "text/html;charset=UTF-8", null);
            }
        }
    }

    /**
     * Empty schemes are ignored; all others go to UrlUtils.openUrl.
     */
    public final void openScheme(String schemeUrl) {
        if (!TextUtils.isEmpty(schemeUrl)) {
            UrlUtils.openUrl(schemeUrl);
        }
    }

    /**
     * 登录
     */
    @JavascriptInterface
    public void login(final String json) {
        // Does nothing for logged-in users. Otherwise it clears payPending so a finished login
        // does not start a parked payment, tags the catalog from the JSON source field, and starts
        // pre-login even when the JSON fails to parse.
        if (AppUtils2.isLoggedIn()) {
            return;
        }
        payPending = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if ("payment".equals(jsonObject.getString("source"))) {
                        AppState.setCatalogTail("openvip_vip");
                    } else {
                        AppState.setCatalogTail("activity_" + activityName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startPreLogin();
            }
        });
    }

    /**
     * Reads source from the JSON and shows the parent-check dialog on the UI thread. The local
     * source shadows the field and is only used for the dialog.
     */
    @JavascriptInterface
    public void openMathPopup(String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String source = jsonObject.getString("source");
                    showMathPopup(source);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void setGameCallback(GameCallback gameCallback) {
        this.gameCallback = gameCallback;
    }

    public void setPayResultListener(PayResultListener payResultListener) {
        this.payResultListener = payResultListener;
    }

    public void setTopBarVisible(boolean visible) {
        findViewById(R.id.top_bar).setVisibility(visible ? View.GONE : View.VISIBLE);
    }


    /**
     * 上报事件
     */
    @JavascriptInterface
    public void reportEvent(String json) {
        // Runs on the bridge thread; the expected keys are listed at trackEvent.
        trackEvent(json);
    }

    /**
     * 刷新用户信息
     */
    @JavascriptInterface
    public void refreshUserInfo() {
        // Starts a user info fetch when logged in; nothing is returned to the page.
        refreshUser();
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /**
     * 上报事件
     */
    public final void trackEvent(String json) {
        // All seven keys must be present, because getString throws on any missing one and the
        // whole event is then dropped. Key styles are mixed: eventItem is camel case beside
        // event_l1 and event_number.
        try {
            JSONObject jsonObject = new JSONObject(json);
            String eventPage = jsonObject.getString("eventPage");
            String eventKey = jsonObject.getString("eventKey");
            String event_l1 = jsonObject.getString("event_l1");
            String event_l2 = jsonObject.getString("event_l2");
            String event_l3 = jsonObject.getString("event_l3");
            String event_item = jsonObject.getString("eventItem");
            String event_number = jsonObject.getString("event_number");
            TrackSdk.onEvent(eventPage, eventKey, event_l1, event_l2, event_l3, event_item, event_number);
        } catch (JSONException ignored) {
        }
    }

    public final void evaluateJs(String stringJs) {
        try {
            // Up to API 18, WebView has no evaluateJavascript, so the script runs as a javascript:
            // URL. Newer versions evaluate it and discard the result.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                ViewClickTracker.loadUrl(webView, stringJs);
            } else {
                webView.evaluateJavascript(stringJs, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Both callbacks are empty, so any effect comes from fetchUserInfo itself.
     */
    public final void refreshUser() {
        if (AppUtils2.isLoggedIn()) {
            LoginManager.fetchUserInfo(new LoginManager.ApiCallback<User>() {
                @Override
                public void onSuccess(User user) {
                }

                @Override
                public void onFailure(ApiErrorMessage error) {
                }
            });
        }
    }

    /**
     * The method is synchronized and also checks the paying flag, so only one user fetch runs at a
     * time. A second call while one is pending returns at once, and its resultData is not
     * delivered. Both callbacks report success, since the order is already confirmed paid; on
     * failure the cached User.getCurrent() is passed.
     */
    public final synchronized void queryUserAndPay(String resultData) {
        if (!AppUtils2.isLoggedIn()) {
            return;
        }
        if (paying) {
            return;
        }
        paying = true;
        showLoading();
        LoginManager.fetchUserInfo(new LoginManager.ApiCallback<User>() {
            @Override
            public void onSuccess(User user) {
                paying = false;
                notifyPaySuccess(user, resultData);
                hideLoading();
            }

            @Override
            public void onFailure(ApiErrorMessage error) {
                paying = false;
                notifyPaySuccess(User.getCurrent(), resultData);
                hideLoading();
            }
        });
    }

    /**
     * 通知支付成功
     */
    public final void notifyPaySuccess(User user, String payType) {
        // The listener receives the second argument, and the page always gets
        // onPaymentSuccess('ok').
        if (payResultListener != null) {
            payResultListener.onPaySuccess(payType);
        }
        evaluateJs("javascript:onPaymentSuccess('ok')");
    }

    @Override
    public void onPaySuccess(String payType) {
        // Delivered through the PayListenerUtils registration. With remainRetries 0 the order is
        // checked exactly once, so an order the server has not yet marked paid goes straight to
        // the customer-service error.
        if (!TextUtils.isEmpty(pendingOrderNo)) {
            showLoading();
            checkOrderStatus(pendingOrderNo, 0, false, payType);
        }
    }

    @Override
    public void onPayCancel() {
        // A cancel with no pending order is ignored entirely; otherwise the page sees
        // onPaymentSuccess('failed').
        if (TextUtils.isEmpty(pendingOrderNo)) {
            return;
        }
        ToastUtil.showMessage(getString(R.string.pay_cancel));
        if (payResultListener != null) {
            payResultListener.onPayCancel();
        }
        evaluateJs("javascript:onPaymentSuccess('failed')");
    }

    @Override
    public void onPayClick(String payType) {
        if (payResultListener != null) {
            payResultListener.onPayClick(payType);
        }
    }

    @Override
    public void onPayError(String errorMsg) {
        // An empty message skips everything, including the listener and the page callback.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showMessage(errorMsg);
            if (payResultListener != null) {
                payResultListener.onPayError(errorMsg);
            }
            evaluateJs("javascript:onPaymentSuccess('failed')");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PayListenerUtils.getInstance().removeListener(this);
        PayManager.getInstance().payCancel();
        // The handler is cleared so queued order checks are dropped, and a response that arrives
        // later takes the no-retry branch.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // startPay sets the continuous flag. Clearing it and the saved order id before checking
        // means this poll runs once per saved order, with 3 retries and at most about 6 seconds of
        // waiting between requests.
        if (AppPrefs.getInstance(AppContextHolder.getApplication()).isPayContinuous()) {
            showLoading();
            pendingOrderNo = AppPrefs.getInstance(AppContextHolder.getApplication()).getPayOrderId();
            AppPrefs.getInstance(AppContextHolder.getApplication()).setPayContinuous(false);
            AppPrefs.getInstance(AppContextHolder.getApplication()).setPayOrderId("");
            checkOrderStatus(pendingOrderNo, 3, true, payType);
        }
    }

    public final boolean isErgeddHost(String url) {
        try {
            URL urlObj = new URL(url);
            String host = urlObj.getHost();
            return host.equals("app-host.example") || host.endsWith(".app-host.example");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Login result, delivered by EventBus on the main thread, with visible true meaning success.
     * On success a parked payment resumes with pendingPayJson, and the page always gets
     * onLoginComplete with ok or failed.
     */
    public void onEventMainThread(VisibleHolder visible) {
        hideLoading();
        if (visible.visible) {
            if (payPending) {
                startPay(pendingPayJson);
            }
        } else {
            ToastUtil.showMessage("登录失败");
        }
        evaluateJs("javascript:onLoginComplete('" + (visible.visible ? "ok" : "failed") + "')");
    }

    /**
     * Logs a calculator_show event, then shows the parent-confirmation dialog. A confirm click
     * reports 'ok' through onMathResultReturned, and a dismiss reports 'failed'.
     */
    public final void showMathPopup(String source) {
        TrackSdk.onEvent("function_show", "calculator_show", null, null, source);
        UnlockDialog dialog = new UnlockDialog(currentActivity, currentActivity.getString(R.string.please_confirm_you_are_parent), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                evaluateJs("javascript:onMathResultReturned('ok')");
            }
        }, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                evaluateJs("javascript:onMathResultReturned('failed')");
            }
        });
        dialog.source = source;
        dialog.show();
    }

    /**
     * Reacts only to the code used by startPreLogin. When the free VIP check shows its prompt,
     * init info is sent again after 500 ms, so the page gets a fresh onInitSuccess.
     */
    public void onEventMainThread(CheckFreeVipEvent event) {
        // Same code as passed to the login pages in startPreLogin()
        if (event.getCheckFreeVipCode() == 23717115) {
            FreeVipManager.INSTANCE.checkFreeVip(this, true, new FreeVipManager.Callback2() {
                @Override
                public void onShow() {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        onFreeVipChecked();
                    }, 500);
                }

                @Override
                public void onDismiss() {
                }

                private void onFreeVipChecked() {
                    sendInitInfo();
                }
            });
        }
    }
}
