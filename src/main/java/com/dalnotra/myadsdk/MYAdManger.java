/*
 * Initializes the third-party ad networks from an MYAdConfig, then routes load, show, lifecycle
 * and cleanup calls to AdsHelper. The constructor validates the application, config and URL and
 * copies a few config values into static fields. It then initializes CSJ, GDT on a background
 * thread, ZMeng and the mini aggregation SDK, and can optionally fetch the remote ad
 * configuration. Most state is static, so the getters and isInit flags reflect whichever instance
 * was built last, and MYAdMangerFactory keeps it to one instance. The touch handler records in
 * AdCheatModel's static fields whether the latest touch fell outside the ad view.
 */
package com.dalnotra.myadsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.dalnotra.myadsdk.helper.AdsHelper;
import com.dalnotra.myadsdk.helper.MiitHelper;
import com.dalnotra.myadsdk.model.AdBannerModel;
import com.dalnotra.myadsdk.model.AdCheatModel;
import com.dalnotra.myadsdk.model.AdItemModel;
import com.dalnotra.myadsdk.model.AdModel;
import com.dalnotra.myadsdk.util.AdUtil;
import com.dalnotra.myadsdk.util.ApiUtil;
import com.dalnotra.myadsdk.util.SpUtil;
import com.dalnotra.myminiadsdk.MYMiniAdConfig;
import com.dalnotra.myminiadsdk.MYMiniAdSdk;
import com.dalnotra.myminiadsdk.listener.AdRequestParsmsListener;
import com.qq.e.comm.managers.GDTADManager;
import com.zad.sdk.Oapi.ZadSdkApi;

import java.util.Map;

/**
 * 广告管理器，主要用来控制各个广告渠道的初始化和调用管理
 */
public class MYAdManger {

    /**
     * The static flags and ids below are set by the constructor and the init methods. They are
     * read through static getters without needing the manager instance.
     */
    private static boolean debug;
    private static Application application;
    private static boolean initCsj;
    /**
     * Volatile because initGDTAd writes it, together with gdtInitAppID, from a background thread.
     * The other flags are written on the constructing thread.
     */
    private static volatile boolean initGdt;
    private static boolean initMYMini;
    private static boolean initZmeng;

    private MYAdConfig adConfig;
    private static String csjInitAppID;
    private static volatile String gdtInitAppID;
    private static String[] zmengAppIdAndToken;

    private static MYAdTrackerCallBack adTrackerCallBack;

    // 退出广告使用的占位资源
    private static int placeHolderForExit;

    /**
     * The statics are written before the checks below. If the constructor then throws, application
     * and the copied config values keep what was assigned. The networks are initialized only after
     * all three checks pass.
     */
    public MYAdManger(Application app, MYAdConfig adConfig) {
        application = app;
        this.adConfig = adConfig;

        new MiitHelper(app).getDeviceIds(app);

        String url = null;
        if (adConfig != null) {
            adTrackerCallBack = adConfig.getAdTrackerCallBack();
            debug = adConfig.isDebug();
            url = adConfig.getUrl();
            placeHolderForExit = adConfig.getPlaceHolderForExit();
        }

        if (application == null) {
            throw new IllegalStateException("Application cannot be null!!");
        }
        if (adConfig == null) {
            throw new IllegalStateException("AdConfig cannot be null!!");
        }
        if (TextUtils.isEmpty(url)) {
            throw new IllegalStateException("URL cannot be empty!!");
        }

        //初始化第三方SDK
        initThirdAd();

        if (adConfig.isLoadData()) {
            //自己后台加载自己的流量配置
            loadAdConfig();
        }
    }

    /**
     * Reads the cached AdModel stored under the key sp_ad_default_config. Returns null for a null
     * context or when the read throws, and otherwise whatever SpUtil returns.
     */
    public static AdModel getAdModel(Context context) {
        try {
            if (context != null) {
                return SpUtil.getInstance(context).getObject("sp_ad_default_config", AdModel.class);
            }
        } catch (Exception ex) {

        }
        return null;
    }

    public static MYAdTrackerCallBack getAdTrackerCallBack() {
        return adTrackerCallBack;
    }

    public static Application getApplication() {
        return application;
    }

    public static String getCsjInitAppID() {
        return csjInitAppID;
    }

    public static String getGdtInitAppID() {
        return gdtInitAppID;
    }

    public static int getPlaceHolderForExit() {
        return placeHolderForExit;
    }

    public static String[] getZmengAppIdAndToken() {
        return zmengAppIdAndToken;
    }

    /**
     * Runs only when the config carries a non-empty CSJ app id. The SDK gets the id derived by
     * AdUtil.getSid, which is also kept in csjInitAppID. initCsj is set only after TTAdSdk.init
     * returns, so an init that throws leaves it false.
     */
    private void initCsjAd() {
        //初始化穿山甲
        if (adConfig != null && adConfig.getCsjConfig() != null
                && !TextUtils.isEmpty(adConfig.getCsjConfig().getAppId())) {
            csjInitAppID = AdUtil.getSid(application, adConfig.getCsjConfig().getAppId(), 3);
            String appName = adConfig.getAppName();

            // The SDK's own debug output is turned off regardless of the config's debug flag.
            TTAdSdk.init(application,
                    new TTAdConfig.Builder()
                            .appId(csjInitAppID)
                            .useTextureView(true) //使用TextureView模式的开关
                            .appName(appName)
                            .titleBarTheme(1)
                            .allowShowNotify(true)
                            .allowShowPageWhenScreenLock(true)
                            .debug(false)
                            .directDownloadNetworkType(4, 5)
                            .supportMultiProcess(false)
                            .build());

            initCsj = true;
        }
    }

    /**
     * Initialization runs on a new thread, so isInitGdt() and getGdtInitAppID() can still return
     * false and null right after the constructor returns. Exceptions thrown on that thread do not
     * reach the constructor.
     */
    private void initGDTAd() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //初始化优量汇
                if (adConfig != null && adConfig.getGdtConfig() != null
                        && !TextUtils.isEmpty(adConfig.getGdtConfig().getAppId())) {
                    gdtInitAppID = AdUtil.getSid(application, adConfig.getGdtConfig().getAppId(), 2);
                    GDTADManager.getInstance().initWith(application, gdtInitAppID);

                    initGdt = true;
                }
            }
        }).start();
    }

    /**
     * Initializes the mini aggregation SDK only when its sub-config exists and isInit() is true,
     * passing on the app name and channel. Its debug flag is fixed to false.
     */
    private void initDalnoTraAd() {
        //初始化miniyea聚合SDK
        if (adConfig != null && adConfig.getMyMiniConfig() != null && adConfig.getMyMiniConfig().isInit()) {
            String appName = this.adConfig.getAppName();
            String channel = this.adConfig.getChannel();
            //增加透传参数设置
            MYMiniAdConfig myMiniAdConfig = new MYMiniAdConfig.Builder()
                    .setAppName(appName)
                    .setChannel(channel)
                    .setDebug(false)
                    .setAdRequestParsms(new AdRequestParsmsListener() {
                        @Override
                        public String getOaid() {
                            return SpUtil.getInstance(application).getStringByKey("sp_key_oaid");
                        }

                        @Override
                        public Map<String, String> getHeaders() {
                            return null;
                        }
                    })
                    .build();

            MYMiniAdSdk.init(application, myMiniAdConfig);
            initMYMini = true;
        }
    }

    /**
     * Runs CSJ, GDT (async), ZMeng, then dalnotra mini. An exception from CSJ or dalnotra leaves the
     * constructor; ZMeng exceptions are swallowed.
     */
    private void initThirdAd() {
        initCsjAd();
        initGDTAd();
        initZmengAd();
        initDalnoTraAd();
    }

    /**
     * 初始化掌盟
     */
    private void initZmengAd() {
        // Needs both the app id and the token. AdUtil.getZmengSidAndToken derives the pair that is
        // actually passed to ZadSdkApi.init, with index 0 as the id and index 1 as the token. If
        // the array is shorter or init throws, initZmeng stays false and construction carries on.
        try {
            if (adConfig != null && adConfig.getzMengConfig() != null
                    && !TextUtils.isEmpty(adConfig.getzMengConfig().getAppId())
                    && !TextUtils.isEmpty(adConfig.getzMengConfig().getToken())) {
                zmengAppIdAndToken = AdUtil.getZmengSidAndToken(application,
                        adConfig.getzMengConfig().getAppId(),
                        adConfig.getzMengConfig().getToken());

                ZadSdkApi.init(application, zmengAppIdAndToken[0], zmengAppIdAndToken[1], true);
                initZmeng = true;
            }

        } catch (Exception ex) {

        }
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Each flag becomes true only after the matching init call returned. initGdt is the only one
     * declared volatile.
     */
    public static boolean isInitCsj() {
        return initCsj;
    }

    public static boolean isInitGdt() {
        return initGdt;
    }

    public static boolean isInitMYMini() {
        return initMYMini;
    }

    public static boolean isInitZmeng() {
        return initZmeng;
    }

    /**
     * 清除缓存
     */
    public void cleanBuffer() {
        AdsHelper.getInstance().cleanBuffer();
    }

    /**
     * 销毁AdView的释放与Activity或者FragmentActivity等相同的生命周期相同
     */
    public void destroyCurrent(LinearLayout llAdsContent) {
        AdsHelper.getInstance().destroyCurrent(llAdsContent);
    }

    /**
     * Activity dispatchTouch 中调用，用于防作弊时记录触屏数据用于判断广告区域附近的区域是否触屏
     */
    public void dispatchTouchEvent(View adParentView, MotionEvent event) {
        // A DOWN event clears the recorded state and returns. Each later event of the gesture
        // overwrites that state, so after UP it reflects where the finger was lifted. Any
        // exception, for example from a null view, also clears the state.
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                AdCheatModel.CLICK_SCREEN_TIMESTAMP = 0;
                AdCheatModel.CLICK_SCREEN_NOT_IN_ADVIEW = false;
                AdCheatModel.CLICK_SCREEN_COORDINATE_X = "";
                AdCheatModel.CLICK_SCREEN_COORDINATE_Y = "";
                AdCheatModel.CLICK_SCREEN_ADVIEW_X = "";
                AdCheatModel.CLICK_SCREEN_ADVIEW_Y = "";
                AdCheatModel.CLICK_SCREEN_ADVIEW_W = "";
                AdCheatModel.CLICK_SCREEN_ADVIEW_H = "";
                return;
            }

            //获取在整个屏幕内的绝对坐标
            int[] location = new int[2];
            // Raw event coordinates are absolute on the screen, so the view position must be in
            // screen coordinates as well.
            adParentView.getLocationOnScreen(location);
            int x = location[0];//获取组件当前位置的横坐标
            int y = location[1];//获取组件当前位置的纵坐标

            int width = adParentView.getWidth();//获取组件的宽度
            int height = adParentView.getHeight();//获取组件的高度

            //容错处理
            float x_mode = width * 0.05f;
            float y_mode = height * 0.05f;

            //如果触屏点不在广告View上不而且超过容错区域， 作标记
            if (event.getRawX() < (x - x_mode) || event.getRawX() > (x + width + x_mode) || event.getRawY() < (y - y_mode) || event.getRawY() > (y + height + y_mode)) {
                AdCheatModel.CLICK_SCREEN_TIMESTAMP = System.currentTimeMillis();
                AdCheatModel.CLICK_SCREEN_NOT_IN_ADVIEW = true;
                AdCheatModel.CLICK_SCREEN_COORDINATE_X = event.getRawX() + "";
                AdCheatModel.CLICK_SCREEN_COORDINATE_Y = event.getRawY() + "";
                AdCheatModel.CLICK_SCREEN_ADVIEW_X = x + "";
                AdCheatModel.CLICK_SCREEN_ADVIEW_Y = y + "";
                AdCheatModel.CLICK_SCREEN_ADVIEW_W = width + "";
                AdCheatModel.CLICK_SCREEN_ADVIEW_H = height + "";
            } else {
                AdCheatModel.CLICK_SCREEN_TIMESTAMP = 0;
                AdCheatModel.CLICK_SCREEN_NOT_IN_ADVIEW = false;
                AdCheatModel.CLICK_SCREEN_COORDINATE_X = "";
                AdCheatModel.CLICK_SCREEN_COORDINATE_Y = "";
                AdCheatModel.CLICK_SCREEN_ADVIEW_X = "";
                AdCheatModel.CLICK_SCREEN_ADVIEW_Y = "";
                AdCheatModel.CLICK_SCREEN_ADVIEW_W = "";
                AdCheatModel.CLICK_SCREEN_ADVIEW_H = "";
            }
        } catch (Exception ex) {
            AdCheatModel.CLICK_SCREEN_TIMESTAMP = 0;
            AdCheatModel.CLICK_SCREEN_NOT_IN_ADVIEW = false;
            AdCheatModel.CLICK_SCREEN_COORDINATE_X = "";
            AdCheatModel.CLICK_SCREEN_COORDINATE_Y = "";
            AdCheatModel.CLICK_SCREEN_ADVIEW_X = "";
            AdCheatModel.CLICK_SCREEN_ADVIEW_Y = "";
            AdCheatModel.CLICK_SCREEN_ADVIEW_W = "";
            AdCheatModel.CLICK_SCREEN_ADVIEW_H = "";
        }
    }

    /**
     * 判断当前Activity是否有退出广告未关闭
     */
    public boolean isShowExitAd() {
        return AdsHelper.getInstance().isShowExitAd();
    }

    /**
     * 加载配置
     */
    public void loadAdConfig() {
        // Passes the whole config to ApiUtil. The constructor calls this when isLoadData() is
        // true, and it can be called again later.
        ApiUtil.getAdConfig(application, adConfig);
    }

    /**
     * 加载Banner广告
     *
     * @param activity            activity
     * @param bannerAdItemModel   ad参数
     */
    public void loadBannerAd(Activity activity, AdBannerModel bannerAdItemModel) {
        // Clears AdsHelper's buffer first, then adds the banner with a null second argument.
        cleanBuffer();
        AdsHelper.getInstance().addAds(activity, null, bannerAdItemModel);
    }

    /**
     * 加载退出广告
     *
     * @param activity  activity
     * @param adItemModel     Ad参数
     */
    public void loadExitAd(Activity activity, AdItemModel adItemModel) {
        AdsHelper.getInstance().loadExitAd(activity, adItemModel);
    }

    /**
     * 加载Splash广告
     *
     * @param activity                      activity
     * @param llSplashParent                广告主容器
     * @param llTipContainer                广告提示语容器
     * @param splashItemModel               开屏参数
     * @param myAdSplashCallBack            开屏回调
     */
    public void loadSplashAd(Activity activity, ViewGroup llSplashParent, ViewGroup llTipContainer, AdItemModel splashItemModel, MYAdSplashCallBack myAdSplashCallBack) {
        AdsHelper.getInstance().loadSplashAd(activity, llSplashParent, llTipContainer, splashItemModel, myAdSplashCallBack);
    }

    /**
     * 手动调用 Activity 生命周期中的 onPause 方法
     *
     */
    public void onPause() {
        AdsHelper.getInstance().onPause();
    }

    /**
     * 手动调用 Activity 生命周期中的 onResume 方法
     *
     */
    public void onResume() {
        AdsHelper.getInstance().onResume();
    }

    /**
     * 授权
     */
    public void setPermission(boolean phoneState, boolean location, boolean storage) {
        // Forwards the three flags to Baidu's permission settings. Reading the app list is always
        // enabled, whatever the arguments.
        MobadsPermissionSettings.setPermissionReadDeviceID(phoneState);
        MobadsPermissionSettings.setPermissionLocation(location);
        MobadsPermissionSettings.setPermissionStorage(storage);
        MobadsPermissionSettings.setPermissionAppList(true);
    }

    /**
     * 聚合展示 Banner 广告
     *
     * @param activity                    activity
     * @param llBaseLayout                顶部View占位容器
     * @param bannerAdItemModel           广告model
     * @param onClickCloseListener        关闭按钮点击事件
     */
    public void showBannerAd(Activity activity, LinearLayout llBaseLayout, final AdBannerModel bannerAdItemModel, View.OnClickListener onClickCloseListener) {
        //关闭按钮回调
        AdsHelper.getInstance().setOnClickCloseListenerSoftReference(onClickCloseListener);
        // The close listener is registered before showADs, so it is in place when the banner
        // appears.
        AdsHelper.getInstance().showADs(activity, llBaseLayout, bannerAdItemModel);
    }

    /**
     * 展示退出广告
     *
     * @param context    activity
     * @param llTemp     退出广告容器
     */
    public void showExitAd(Context context, LinearLayout llTemp) {
        AdsHelper.getInstance().showExitAd(context, llTemp);
    }
}
