/*
 * Runs a web-based game inside a GameWebView built in code, with a close button overlaid on it,
 * and serves as that view's listener. Route arguments are injected in onCreate; initView checks
 * the url and either hands an app-scheme link to the Router or builds the views, and initData then
 * installs the bridge handler and loads the page. A StopWatch is started in onResume, paused in
 * onPause and read when the view is torn down. The back key and the close button both end in
 * onExitRequested, whose ExitDialog finishes the host activity on confirm.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.view.GameWebView;

import com.github.lzyzsd.jsbridge.DefaultHandler;
import app.core.AppContextHolder;
import app.router.Router;
import app.util.ChannelUtils;
import app.util.DensityUtils;
import app.util.DeviceInfo;
import app.util.AppUtils2;
import app.tracking.ViewClickTracker;
import app.player.StopWatch;
import app.dialog.exit.ExitDialog;

import org.json.JSONObject;

@Route(path = "/home/gameWebView")
public class GameWebFragment extends UIBaseFragment implements GameWebView.WebViewListener {

    public interface OnGameLoadedListener {
        void onGameLoaded();
    }

    @Autowired(name = "url")
    public String url;

    @Autowired(name = "title")
    public String title;

    @Autowired(name = "id")
    public String gameId;

    @Autowired(name = "data")
    public String data;

    @Autowired(name = "name")
    public String gameName;

    public GameWebView webView;
    public OnGameLoadedListener gameLoadedListener;

    public ExitDialog exitDialog;

    public String defaultPage = "game.page";
    public StopWatch timer = new StopWatch();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_game_webview_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills url, title, gameId, data and gameName from the arguments; initView, initData and
        // getGameState read these fields, so they rely on this having run first.
        Router.getInstance().inject(this);
    }

    @Override
    public void initView(View view) {
        // With a null or empty url there is nothing to load, so the host activity is finished
        // before any web view is created.
        if (TextUtils.isEmpty(url)) {
            mActivity.finish();
            return;
        }

        if (url.startsWith("yterge://")) {
            Uri uri = Uri.parse(url);
            Router.getInstance().buildPostcard(uri).navigation();
            mActivity.finish();
            return;
        }

        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ConstraintLayout parent = view.findViewById(R.id.webview_container);
        // Clears whatever the container already holds before the fresh web view and close button
        // are added; a failure here is ignored.
        try {
            parent.removeAllViews();
        } catch (Exception ignore) {
        }
        // Built on the application context; the activity is handed over separately through
        // setContext and taken back in onDestroyView.
        webView = new GameWebView(AppContextHolder.getApplication());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        parent.addView(webView);
        ImageView closeView = new ImageView(mActivity);
        closeView.setImageResource(R.drawable.game_web_view_page_delete);
        // Pins the close button to the container's top-right corner with 16 dp margins.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.topToTop = R.id.webview_container;
        params.rightToRight = R.id.webview_container;
        params.topMargin = DensityUtils.dp2px(16);
        params.rightMargin = DensityUtils.dp2px(16);
        parent.addView(closeView, params);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                onExitRequested();
            }
        });
        this.webView.setContext(mActivity);
        this.webView.setWebViewListener(this);
    }

    @Override
    public void initData() {
        this.webView.setDefaultHandler(new DefaultHandler());
        this.webView.injectJs();
        // Order matters: the handler is set and the script injected before the page is loaded
        // through ViewClickTracker.
        ViewClickTracker.loadUrl(webView, appendChannelId(url));
    }

    /**
     * Only a url ending exactly in "/index.html" is changed: it gains "?td_channelid=cherry_" plus
     * the default channel. A url such as ".../index.html?x=1" does not match and comes back
     * unchanged.
     */
    public final String appendChannelId(String url) {
        if (url.endsWith("/index.html")) {
            return url + "?td_channelid=" + "cherry_" + ChannelUtils.getDefaultChannel();
        }
        return url;
    }

    @Override
    public void onDestroyView() {
        // The confirm listener is cleared before dismissing, so the dialog cannot finish the
        // activity through a view that is being torn down.
        if (this.exitDialog != null && this.exitDialog.isShowing()) {
            this.exitDialog.setListener(null);
            this.exitDialog.dismiss();
        }
        try {
            // If the timer is still counting, it is paused and its elapsed milliseconds are passed
            // to reportPlayTime; the reset then clears it either way. Any error is swallowed so
            // teardown continues.
            if (timer.isRunning()) {
                timer.pause();
                reportPlayTime(timer.getElapsed());
            }
            timer.reset();
        } catch (Exception ignore) {
        }
        // The web view is detached from its parent and stopped, with JavaScript turned off and
        // history and content cleared, before destroy; a Throwable from destroy is ignored.
        if (webView != null) {
            webView.setContext(null);
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            try {
                webView.destroy();
            } catch (Throwable ignore) {
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with timer.start() in onResume, so the timer is paused whenever the fragment
        // leaves the foreground.
        timer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        timer.start();
    }

    /**
     * Back first steps back through the web view's history and returns true; only when there is no
     * history does it ask to exit. Any other key returns false so the caller handles it.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return this.onExitRequested();
        } else {
            return false;
        }
    }


    /**
     * onPageLoaded forwards to this listener only when one has been set.
     */
    public void setOnGameLoadedListener(OnGameLoadedListener listener) {
        this.gameLoadedListener = listener;
    }

    @Override
    public void onPageLoaded() {
        if (this.gameLoadedListener != null) {
            gameLoadedListener.onGameLoaded();
        }
    }

    @Override
    public void onScoreSubmitted(String score) {

    }

    @Override
    public void onPlayComplete() {

    }

    @Override
    public void onNextLevel() {

    }

    /**
     * Returns false when the activity is missing or finishing, so the caller treats the request as
     * not handled. Otherwise a new ExitDialog replaces the field on each call and true is
     * returned.
     */
    @Override
    public boolean onExitRequested() {
        if (mActivity == null || mActivity.isFinishing()) {
            return false;
        }
        this.exitDialog = new ExitDialog(mActivity);
        this.exitDialog.setListener(new ExitDialog.ExitListener() {
            @Override
            public void onConfirm() {
                if (webView != null) {
                    // When the web view exists, finish is posted through its message queue 100 ms
                    // later instead of being called at once.
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.finish();
                        }
                    }, 100);
                } else {
                    mActivity.finish();
                }
            }
        });
        this.exitDialog.setPageName(this.defaultPage);
        this.exitDialog.setOnDismissListener(this.dismissListener);
        this.exitDialog.show();
        return true;
    }

    /**
     * After the exit dialog closes, whether confirmed or not, the system bars are hidden again
     * through ImmersionBar.
     */
    public final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            ImmersionBar.with(mActivity).hideBar(BarHide.FLAG_HIDE_BAR).init();
        }
    };

    /**
     * Builds device, app and game details as JSON for the web view. A null gameId is sent as an
     * empty string. If data is not valid JSON, the exception is swallowed and the object comes
     * back without a "data" key, with every earlier key still set.
     */
    @Override
    public JSONObject getGameState() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("modelType", DeviceInfo.getModel());
            parameters.put("modelBrand", DeviceInfo.getBrand());
            parameters.put("userID", DeviceInfo.getOrCreateDeviceId(AppContextHolder.getApplication()));
            parameters.put("osName", "Android");
            parameters.put("gameId", AppUtils2.nullToEmpty(gameId));
            parameters.put("channel", ChannelUtils.getDefaultChannel());
            parameters.put("app_version", DeviceInfo.getAppVersion());
            if (!TextUtils.isEmpty(data))
                parameters.put("data", new JSONObject(data));
        } catch (Exception ignore) {
        }
        return parameters;
    }

    /**
     * Skipped when gameId is empty; otherwise milliseconds become seconds, e.g. 2500 becomes 2.5f.
     */
    public final void reportPlayTime(long elapsed) {
        if (TextUtils.isEmpty(gameId)) return;
        if (elapsed > 0) {
            float time = (float) elapsed / 1000;
        }
    }
}
