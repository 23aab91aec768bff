/*
 * Shows the ads around the video player: banners, small image ads and a pre-roll image. One lazily
 * created singleton holds every live ad view, SDK request, retry timer and failure counter. addADs
 * is the entry point: it stops for VIP users, when there is no network, or before isReachLimit
 * allows ads; otherwise it asks the config API for custom promotions and, through a weighted
 * random draw in parseBanner, either shows a custom banner plus two Baidu small images or loads
 * the main, deputy and third banner slots from the SDK that preferences name for each slot. Each
 * slot's failure callback hides its views and schedules a delayed reload through a CountDownTimer,
 * bounded by a per-slot counter, and destroyCurrent undoes all of this so the next addADs starts
 * fresh. fetchPreAD runs on its own, racing a Baidu native request against a 3.1 s timeout and
 * keeping the chosen response for the impression and click helpers.
 */
package com.lorvevia.ergedd.util;

import app.router.UrlUtils;
import app.util.DensityUtils;
import app.util.EventTracker;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.track.util.NetworkUtil;
import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.makeramen.roundedimageview.RoundedImageView;
import app.core.AppContextHolder;
import com.lorvevia.ergedd.Preferences;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.base.LoadAdInterface;
import com.lorvevia.ergedd.base.PreAdInterface;
import com.lorvevia.ergedd.common.Constants;
import com.lorvevia.ergedd.config.TTAdManagerHolder;
import com.lorvevia.ergedd.data.Banner;
import com.lorvevia.ergedd.data.User;
import com.lorvevia.ergedd.statistics.StaticsEventUtil;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.brironix.ergedd.api.Api;
import com.brironix.ergedd.util.ViewUtils;
import com.brironix.ergedd.util.ad.AdAnimationHelper;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 广告帮助类
 */
public class ADUtil {

    /**
     * Created on the first getInstance call; every later call returns the same object, so all the
     * view, timer and counter fields below are shared by every caller.
     */
    private static ADUtil instance;
    /**
     * Bound to the main looper, so the delayed GDT load posted by addGDTAd runs on the UI thread,
     * where it can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static final int AD_TYPE_BAIDU = 0;
    public static final int AD_TYPE_TT = 1;
    public static final int AD_TYPE_QQ = 2;

    /**
     * Compared with a strict greater-than in isReachLimit, so ads begin once the local play count
     * reaches 11, not 10.
     */
    private static final int AD_SHOW_COUNT = 10; // 多少个看视频之后才显示广告
    /**
     * 20*60*1000 = 1,200,000 ms; the int multiplication fits well inside int range before it is
     * widened to long.
     */
    public static final long TWENTY_MINS = 20*60*1000; // 距离激励广告开始时间超过20分钟才显示广告

    /**
     * Close buttons owned by the host screen and passed in through the setters; every show and
     * hide helper null-checks them, so any of them may be left unset.
     */
    private ImageView adClose;
    private ImageView adDeputyClose;
    private ImageView adThirdClose;
    private ImageView ad2Close;
    private ImageView custom_ad_close;
    /**
     * Called with a null view when the GDT banner reports that it was closed, so the host can
     * react; no other path calls it.
     */
    private View.OnClickListener adCloseClickListener;

    /**
     * Baidu banner views for the main, deputy and third slots; each add method replaces its field
     * with a new view, and destroyCurrent destroys and nulls them.
     */
    private AdView adView;
    private AdView adDeputyView;
    private AdView adThirdView;
    /**
     * The delayed GDT load most recently posted on handler, kept so destroyCurrent can remove it
     * before it runs.
     */
    private Runnable currentRunnable;
    /**
     * Latest Baidu small-banner request. Two small banners are requested back to back, so this can
     * point to either one; smallBannerRequests holds all of them.
     */
    private BaiduNative baidu;
    private final List<BaiduNative> smallBannerRequests = new ArrayList<>();
    /**
     * Every pending small-banner retry timer. ad2Timer only remembers the latest one, while both
     * small slots can be waiting to retry at the same time.
     */
    private final List<CountDownTimer> ad2Timers = new ArrayList<>();
    /**
     * Timeout timer for the pre-roll request started in fetchPreAD.
     */
    private CountDownTimer mTimer;
    private static final String pv = "video.player";
    private AdView bannerAdView;
    private CountDownTimer ad1Timer;
    private CountDownTimer ad2Timer;
    private CountDownTimer gdtTimer;
    /**
     * Loader for the native feed ads; a new one is created on every addCSJNativeAd call.
     */
    private TTAdNative mTTAdNative;
    /**
     * Express banner ads for the main, deputy and third slots, kept so destroyCurrent can destroy
     * them.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Set to null before each native request and by destroyCurrent.
     */
    private TTFeedAd ttFeedAd01;
    private TTFeedAd ttFeedAd02;
    private TTNativeExpressAd mTTAdDeputy;
    private TTNativeExpressAd mTTAdThird;
    private CountDownTimer csjTimer;
    private CountDownTimer csjNativeTimer;
    private CountDownTimer deputyBannerTimer;
    private CountDownTimer thirdBannerTimer;

    public static final boolean SHOW_VIDEO_SMALL_BANNER = true;
    /**
     * Response picked at random in fetchPreAD. setNativeRecord and setNativeAdClick report
     * impressions and clicks against it and do nothing while it is null.
     */
    private NativeResponse nativeResponse;
    /**
     * Pre-roll request, released by destroyPreAd.
     */
    private BaiduNative preBaidu = null;
    /**
     * Retry counters, one per slot. Each failure callback retries only while its counter is below
     * 3, so a slot gets at most three retries after the first request. destroyCurrent resets all
     * of these.
     */
    private int ad1FailCount = 0;
    /**
     * Both Baidu small banners share ad2FailCount, so together they get at most three retries, not
     * three each.
     */
    private int ad2FailCount = 0;
    private int gdtFailCount = 0;
    private int csjFailCount = 0; //穿山甲失败次数
    private int csjNativeFailCount = 0;
    /**
     * The Baidu and CSJ variants of the deputy slot share this counter.
     */
    private int deputyBannerFailCount = 0; //副banner失败次数
    /**
     * The Baidu and CSJ variants of the third slot share this counter.
     */
    private int thirdBannerFailCount = 0;

    private UnifiedBannerView gdtUnifiedBannerView;
    /**
     * Main-slot container that holds a rendered CSJ banner; set when rendering succeeds so
     * destroyCurrent can empty it.
     */
    private RelativeLayout csjView;

    /**
     * Plain strings set by the host through setAdSid, setAdBannerId and their ad2 counterparts,
     * and reset together by clearBannerConfig.
     */
    private String adSid = "";
    private String adBannerId = "";

    private String ad2Sid = "";
    private String ad2BannerId = "";
    /**
     * Set by the first onDownloadActive from any CSJ express ad, so the downloading event is
     * tracked only once across all three banner slots.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private ADUtil() {

    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static ADUtil getInstance() {
        if (instance == null) {
            instance = new ADUtil();
        }
        return instance;
    }

    /**
     * A missing current user is treated as "0", so logged-out users are never VIP; only the exact
     * string "1" counts as VIP.
     */
    public static boolean isVip() {
        User user = User.getCurrent();
        boolean vip = "1".equals(user != null ? user.getIs_vip() : "0");
        return vip;
    }

    /**
     * Both conditions must hold. For example, 11 local plays with the reward-ad start 25 minutes
     * ago gives true, while 11 plays with the start 5 minutes ago, or 10 plays at any time, gives
     * false.
     */
    public static boolean isReachLimit() { //判断是否显示广告
        long localVideoPlayCount = Preferences.getPreferences(AppContextHolder.getApplication()).getLocalVideoPlayCount();
        long adShowVideoCount = Preferences.getPreferences(AppContextHolder.getApplication()).getAdShowVideoCount();
        long rewardAdStartTime = Preferences.getPreferences(AppContextHolder.getApplication()).getRewardAdStartTime();
        long now = System.currentTimeMillis();
        // Milliseconds elapsed since the stored reward-ad start; a start time in the future makes
        // this negative, which keeps ads off.
        long value = now - rewardAdStartTime;
        return localVideoPlayCount > AD_SHOW_COUNT && value > TWENTY_MINS;
    }

    /**
     * Only the GDT onADClosed callback invokes this listener, and it passes null as the view.
     */
    public void setOnCloseClickListener(View.OnClickListener listener) {
        this.adCloseClickListener = listener;
    }

    public void setAdClose(ImageView mAdClose) {
        this.adClose = mAdClose;
    }

    public void setAdDeputyClose(ImageView mAdDeputyClose) {
        this.adDeputyClose = mAdDeputyClose;
    }

    public void setAdThirdClose(ImageView adThirdClose) {
        this.adThirdClose = adThirdClose;
    }

    public void setCustom_ad_close(ImageView custom_ad_close) {
        this.custom_ad_close = custom_ad_close;
    }

    public void setAd2Close(ImageView ad2Close) {
        this.ad2Close = ad2Close;
    }

    /**
     * Posts the GDT banner load to run one second later instead of now. The VIP and limit checks
     * are repeated inside the runnable because they can change during that delay, and the runnable
     * is kept so destroyCurrent can remove it.
     */
    private void addGDTAd(final Activity mActivity, final RelativeLayout adContainer) {
        currentRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isVip() && isReachLimit()) {
                    // The stored preference overrides the built-in placement id; an empty or
                    // missing value falls back to the default below.
                    String useAccountId = Preferences.getPreferences(AppContextHolder.getApplication()).getStringByKey("key_ad_banner_use_account_id");
                    if (TextUtils.isEmpty(useAccountId)) {
                        useAccountId = "8090282828595458";
                    }
                    UnifiedBannerADListener listener = new UnifiedBannerADListener() {
                        @Override
                        public void onNoAD(AdError adError) {
                            Log.d("ad---->", "gdt失败");
                            adContainer.setVisibility(View.GONE);
                            hideAd1Close();
                            EventTracker.track(pv, "gdt.ad.fail");
                            StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.gdt, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.f, StatisBusiness.Action.f);
                            if (gdtFailCount < 3) {
                                startGdtFailedTimer(new LoadAdInterface() {
                                    @Override
                                    public void load() {
                                        if (gdtUnifiedBannerView != null) {
                                            try {
                                                gdtUnifiedBannerView.destroy();
                                                gdtUnifiedBannerView = null;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        addGDTAd(mActivity, adContainer);
                                    }
                                });
                                // Incremented after the retry is scheduled. Only destroyCurrent
                                // sets it back to 0, so a later success does not restore used
                                // retries.
                                gdtFailCount++;
                            }
                        }

                        @Override
                        public void onADReceive() {
                            Log.d("ad---->", "gdt成功");
                            EventTracker.track(pv, "gdt.ad.show");
                            StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.gdt, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.v, StatisBusiness.Action.v);
                            GDTUtil.show();
                            adContainer.setVisibility(View.VISIBLE);
                            AdAnimationHelper.play4BigBanner(adContainer, adClose);
                        }

                        @Override
                        public void onADExposure() {

                        }

                        @Override
                        public void onADClosed() {
                            adContainer.removeAllViews();
                            adContainer.setVisibility(View.GONE);
                            hideAd1Close();
                            if (gdtUnifiedBannerView != null) {
                                try {
                                    gdtUnifiedBannerView.destroy();
                                    gdtUnifiedBannerView = null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (adCloseClickListener != null) {
                                adCloseClickListener.onClick(null);
                            }
                        }

                        @Override
                        public void onADClicked() {
                            EventTracker.track(pv, "gdt.ad.click");
                            StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.gdt, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.c, StatisBusiness.Action.c);
                        }

                        @Override
                        public void onADLeftApplication() {

                        }

                        @Override
                        public void onADOpenOverlay() {

                        }

                        @Override
                        public void onADCloseOverlay() {

                        }
                    };
                    // The view is created before the container is cleared, then added centred at
                    // 320x48 dp and loaded; the container's visibility only changes in onADReceive
                    // or onNoAD.
                    gdtUnifiedBannerView = new UnifiedBannerView(mActivity, "1109821893", useAccountId, listener);
                    adContainer.removeAllViews();

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mActivity, 320), DensityUtils.dp2px(mActivity, 48));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    adContainer.addView(gdtUnifiedBannerView, layoutParams);
                    gdtUnifiedBannerView.loadAD();
                } else {
                    Log.d("ad---->", "gdt不满足条件");
                }
            }
        };
        // 1000 ms delay, run on the main thread through handler.
        handler.postDelayed(currentRunnable, 1000);
    }

    /**
     * Requests a CSJ express banner for the main slot at once, with no delay as GDT has. Only the
     * first returned ad is used: it is rendered, and the rendered view is placed inside
     * frameLayout, centred at 320x48 dp, only in onRenderSuccess.
     */
    private void addCSJAd(final Activity mActivity, final RelativeLayout adContainer) {
        final FrameLayout frameLayout = new FrameLayout(mActivity);
        final RelativeLayout.LayoutParams csjLayout = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mActivity, 320), DensityUtils.dp2px(mActivity, 48));
        csjLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        frameLayout.setLayoutParams(csjLayout);
        String useAccountId = Preferences.getPreferences(AppContextHolder.getApplication()).getStringByKey("key_ad_banner_use_account_id");
        if (TextUtils.isEmpty(useAccountId)) {
            useAccountId = "940431141"; //默认广告位id
        }
        //创建TTAdNative对象，用于调用广告请求接口
        TTAdNative adNativeLoader = TTAdManagerHolder.get().createAdNative(mActivity);
        // The image size is converted from dp to pixels with dp2px, while the express view size is
        // passed as 350x48 without conversion; two ads are requested.
        adNativeLoader.loadBannerExpressAd(new AdSlot.Builder()
                .setCodeId(useAccountId)
                .setImageAcceptedSize(DensityUtils.dp2px(mActivity, 320), DensityUtils.dp2px(mActivity, 48))
                .setExpressViewAcceptedSize(350, 48)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("TTAd","穿山甲失败"+message);
                adContainer.setVisibility(View.GONE);
                hideAd1Close();
                EventTracker.track(pv,"TTAd.banner.failed");
                if (csjFailCount<3){
                    startCsjFailedTimer(new LoadAdInterface() {
                        @Override
                        public void load() {
                            addCSJAd(mActivity,adContainer);
                        }
                    });
                    csjFailCount += 1;
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result neither shows anything nor retries, so the slot keeps the
                // visibility it already had.
                if (ads==null||ads.size()==0){
                    return;
                }
                Log.d("TTAd","穿山甲成功");
                mTTAd = ads.get(0);
                if (mTTAd==null)
                    return;
                // 30*1000 = 30,000 ms between carousel slides.
                mTTAd.setSlideIntervalTime(30*1000);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("TTAd","广告被点击");
                        EventTracker.track(pv,"TTAd.banner.click");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("TTAd","广告展示");
                        EventTracker.track(pv,"TTAd.banner.showSuccess");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.d("TTAd","render fail:");
                        adContainer.setVisibility(View.GONE);
                        hideAd1Close();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.d("TTAd","渲染成功");
                        frameLayout.removeAllViews();
                        frameLayout.addView(view);
                        adContainer.removeAllViews();
                        adContainer.addView(frameLayout,csjLayout);
                        adContainer.setVisibility(View.VISIBLE);
                        AdAnimationHelper.play4BigBanner(adContainer, adClose);
                        // Remembered so destroyCurrent can empty this container.
                        csjView = adContainer;
                    }
                });
                //绑定下载状态监听
                bindDownloadListener(mTTAd);
                //调用render方法开始渲染广告
                mTTAd.render();
            }
        });
    }


    /**
     * Builds a new Baidu AdView for the main slot and attaches it at 320x48 dp. The container is
     * cleared first and only becomes visible in onAdShow.
     */
    private void addBaiduAd(final Activity mActivity, final RelativeLayout adContainer) {
        adContainer.removeAllViews();
        // The SDK's global settings (keywords, app sid, action-bar theme) are applied again before
        // every Baidu request in this class.
        AdSettings.setKey(new String[]{"baidu", "中国"});
        String useAccountId = Preferences.getPreferences(AppContextHolder.getApplication()).getStringByKey("key_ad_banner_use_account_id");
        if (TextUtils.isEmpty(useAccountId)) {
            useAccountId = "6540530";
        }
        AdView.setAppSid(mActivity, "df13b026");
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_COFFEE_THEME);
        adView = null;
        adView = new AdView(mActivity, useAccountId);
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdReady(AdView adView) {
                Log.d("ad---->", "baidu1准备");
                EventTracker.track(pv, "baidu.ad.ready");
            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                Log.d("ad---->", "baidu1展示成功");
                EventTracker.track(pv, "baidu.ad.show");
                adContainer.setVisibility(View.VISIBLE);
                AdAnimationHelper.play4BigBanner(adContainer, adClose);
                StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.v, StatisBusiness.Action.v);
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                EventTracker.track(pv, "baidu.ad.click");
                StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.c, StatisBusiness.Action.c);
            }

            @Override
            public void onAdFailed(String arg0) {
                Log.d("ad---->", "baidu1失败");
                EventTracker.track(pv, "baidu.ad.fail");
                adContainer.setVisibility(View.GONE);
                hideAd1Close();
                StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.f, StatisBusiness.Action.f);
                if (ad1FailCount < 3) {
                    startAd1FailedTimer(new LoadAdInterface() {
                        @Override
                        public void load() {
                            if (adView != null) {
                                try {
                                    adView.destroy();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            addBaiduAd(mActivity, adContainer);
                        }
                    });
                    ad1FailCount++;
                }
            }

            @Override
            public void onAdSwitch() {
                EventTracker.track(pv, "baidu.ad.switch");
            }

            @Override
            public void onAdClose(JSONObject arg0) {
                EventTracker.track(pv, "baidu.ad.close");
                adContainer.removeAllViews();
                adContainer.setVisibility(View.GONE);
                hideAd1Close();
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(mActivity, 320), DensityUtils.dp2px(mActivity, 48));
        // The view is added even though the container may still be hidden; onAdShow reveals it.
        ViewUtils.safeAddView(adContainer, adView, layoutParams);
    }

    /**
     * Only the CSJ account value leads to a request; any other preference value leaves the native
     * image slots untouched.
     */
    private void addNativeAd(Activity activity, ImageView native1View, ImageView native2View, boolean isHasBanner) {
        String useAccount = Preferences.getPreferences(AppContextHolder.getApplication()).getStringByKey("key_ad_native_use_account");
        if (Constants.AD_USE_ACCOUNT_CSJ.equals(useAccount)) {
            addCSJNativeAd(activity,native1View,native2View,isHasBanner);
        }
    }

    /**
     * Requests three CSJ feed ads and shows up to two of them in native1View and native2View.
     * Failures retry about every 10 s, up to three times; once the retries are used up, a further
     * failure hides both views and the ad2 close button.
     */
    private void addCSJNativeAd(final Activity activity, final ImageView native1View, final ImageView native2View, final boolean isHasBanner) {
        String useAccountId = Preferences.getPreferences(AppContextHolder.getApplication()).getStringByKey("key_ad_native_use_account_id");
        if (TextUtils.isEmpty(useAccountId)) {
            useAccountId = "940431201"; //默认广告位id
        }
        // References from an earlier call are dropped before the new request, so a late result
        // from that call cannot be reached through these fields.
        if (ttFeedAd01 != null) {
            ttFeedAd01 = null;
        }
        if (ttFeedAd02!=null){
            ttFeedAd02 = null;
        }
        if (mTTAdNative != null) {
            mTTAdNative = null;
        }
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity);
        AdSlot nativeAdSlot = new AdSlot.Builder()
                .setCodeId(useAccountId) //广告位id
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(96, 48) //期望用户可以看到的广告大小
                .setImageAcceptedSize(640, 320)
                .setAdCount(3) //请求3条广告
                .build();
        // 请求广告
        mTTAdNative.loadFeedAd(nativeAdSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                EventTracker.track(pv, "TTAd.native.fail");
                StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.csj, StatisBusiness.AdPosition.vb2, StatisBusiness.Event.f, StatisBusiness.Action.f);
                if (csjNativeFailCount < 3) {
                    startCsjNativeFailedTimer(new LoadAdInterface() {
                        @Override
                        public void load() {
                            addCSJNativeAd(activity, native1View, native2View, isHasBanner);
                        }
                    });
                    csjNativeFailCount++;
                } else {
                    native1View.setVisibility(View.GONE);
                    native2View.setVisibility(View.GONE);
                    hideAd2Close();
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                if (ads==null||ads.isEmpty()){
                    return;
                }
                TTFeedAd ad1 = null,ad2 = null;
                for (TTFeedAd ttFeedAd : ads) {
                    List<TTImage> imageList = ttFeedAd.getImageList();
                    if (imageList!=null&&!imageList.isEmpty()){
                        TTImage image = imageList.get(0);
                        if (image!=null&&image.isValid()){
                            if (ad1==null){
                                ad1 = ttFeedAd;
                            } else if (ad2==null){
                                ad2 = ttFeedAd; //只显示2个广告即可
                                break;
                            }
                        }
                    }
                }
                if (ad1!=null){
                    bindDataCSJ(ad1,native1View);
                }
                if (ad2!=null){
                    bindDataCSJ(ad2,native2View);
                }
                // The close-button animation runs only when no banner accompanies the native ads
                // and at least one native ad was bound.
                if (!isHasBanner&&(ad1!=null||ad2!=null)) { //有一个显示出来就开启挂件动画
                    AdAnimationHelper.play4Close(ad2Close);
                }
            }
        });
    }

    /**
     * Loads the first image into the view, registers the view's parent as the interaction
     * container with the image as the clickable view, then animates and reveals it. The image list
     * must be non-empty, which addCSJNativeAd checks before calling.
     */
    private void bindDataCSJ(final TTFeedAd ttFeedAd, ImageView nativeView) {
        ImageDisplayer.displayImage(ttFeedAd.getImageList().get(0).getImageUrl(),nativeView);
        ViewGroup parent = (ViewGroup) nativeView.getParent();
        ttFeedAd.registerViewForInteraction(parent, nativeView, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                EventTracker.track(pv,"TTAd.native.click");
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                EventTracker.track(pv,"TTAd.native.show");
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {

            }
        });
        AdAnimationHelper.play4SmallBanner(nativeView);
        nativeView.setVisibility(View.VISIBLE);
    }

    /**
     * Loads one Baidu native image into smallBanner. The baidu field holds the latest request, and
     * every request is also kept in smallBannerRequests so destroyCurrent can release it.
     */
    private void addBaiduSmallBanner(final Activity mActivity,final View adContainer,final ImageView smallBanner,final String smallBannerId,final boolean adShow) {
        Log.d("ad---->", "small banner 2 开始");
        EventTracker.track(pv, "baidu.smallBanner2.ready");
        AdSettings.setKey(new String[]{"baidu", "中国"});
        AdView.setAppSid(mActivity, "df13b026");
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_COFFEE_THEME);
        // A one-element array lets the listener below refer to the very request it belongs to,
        // because an anonymous class cannot read a local variable inside that variable's own
        // initializer.
        final BaiduNative[] request = new BaiduNative[1];
        // The request is stored both in the shared field and in the holder. The retry path uses
        // the holder, so it destroys exactly this request even if the other small banner has since
        // replaced baidu.
        baidu = request[0] = new BaiduNative(mActivity, smallBannerId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode arg0) {
                EventTracker.track(pv, "baidu.smallBanner2.fail");
                StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vb2, StatisBusiness.Event.f, StatisBusiness.Action.f);
                // The count is shared with the other small banner. For example, two failures here
                // and one in the other slot use up the retries for both.
                if (ad2FailCount < 3) {
                    startAd2FailedTimer(new LoadAdInterface() {
                        @Override
                        public void load() {
                            if (request[0] != null) {
                                try {
                                    request[0].destroy();
                                    smallBannerRequests.remove(request[0]);
                                    // Clears the shared field only if it still points here, so the
                                    // other slot's live request is not lost.
                                    if (baidu == request[0]) {
                                        baidu = null;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            addBaiduSmallBanner(mActivity, adContainer, smallBanner, smallBannerId, adShow);
                        }
                    });
                    ad2FailCount++;
                } else {

                    // Once the retries are used up, this slot's image and the ad2 close button are
                    // hidden.
                    smallBanner.setVisibility(View.GONE);
                    hideAd2Close();
                }
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // Only the first response is shown, even if several arrive.
                if (list.size() > 0) {
                    AdAnimationHelper.play4SmallBanner(smallBanner);
                    smallBanner.setVisibility(View.VISIBLE);
                    EventTracker.track(pv, "baidu.smallBanner2.show");
                    updateView(list.get(0), smallBanner);
                }
            }

        });

        RequestParameters parameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        // Registered before the request is sent, so destroyCurrent can release it even if no
        // callback ever arrives.
        smallBannerRequests.add(baidu);
        baidu.makeRequest(parameters);
    }

    /**
     * Shows the native image, reports a view event and the SDK impression, and sets a click
     * listener that forwards to the SDK before tracking; this listener replaces any earlier one on
     * the same view.
     */
    public void updateView(final NativeResponse nativeResponse, ImageView smallBanner) {
        ImageDisplayer.displayImage(nativeResponse.getImageUrl(), smallBanner);
        StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vb2, StatisBusiness.Event.v, StatisBusiness.Action.v);
        nativeResponse.recordImpression(smallBanner);
        smallBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeResponse.handleClick(v);
                EventTracker.track(pv, "baidu.ad2.click");
                StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vb2, StatisBusiness.Event.c, StatisBusiness.Action.c);
            }
        });
    }

    /**
     * Same flow as the main CSJ banner, but for the deputy slot: the rendered view fills the
     * FrameLayout, centred, retries use deputyBannerFailCount with a delay of about 3.1 s, and on
     * error the container is emptied before it is hidden.
     */
    private void addCSJDeputyAd(final Activity activity, final FrameLayout adDeputyContainer) {
        String useAccountId = Preferences.getPreferences(AppContextHolder.getApplication()).getStringByKey("key_ad_banner_deputy_use_account_id");
        if (TextUtils.isEmpty(useAccountId)){
            useAccountId = "940431863"; //默认广告位id
        }
        FrameLayout.LayoutParams adDeputyLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        adDeputyLayout.gravity = Gravity.CENTER;
        //创建TTAdNative对象，用于调用广告请求接口
        TTAdNative adNativeLoader = TTAdManagerHolder.get().createAdNative(activity);
        adNativeLoader.loadBannerExpressAd(new AdSlot.Builder()
                .setCodeId(useAccountId)
                .setImageAcceptedSize(DensityUtils.dp2px(activity, 320), DensityUtils.dp2px(activity, 48))
                .setExpressViewAcceptedSize(320,48)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("TTAd","穿山甲失败"+message);
                adDeputyContainer.removeAllViews();
                adDeputyContainer.setVisibility(View.GONE);
                hideAdDeputyClose();
                if (deputyBannerFailCount<3){
                    startDeputyBannerTimer(new LoadAdInterface() {
                        @Override
                        public void load() {
                            addCSJDeputyAd(activity,adDeputyContainer);
                        }
                    });
                    deputyBannerFailCount += 1;
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads==null||ads.size()==0){
                    return;
                }
                Log.d("TTAd","穿山甲成功");
                mTTAdDeputy = ads.get(0);
                if (mTTAdDeputy==null)
                    return;
                mTTAdDeputy.setSlideIntervalTime(30*1000);
                mTTAdDeputy.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("TTAd","广告被点击");
                        EventTracker.track(pv,"TTAd.banner.click");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("TTAd","广告展示");
                        EventTracker.track(pv,"TTAd.banner.showSuccess");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.d("TTAd","render fail:");
                        adDeputyContainer.removeAllViews();
                        adDeputyContainer.setVisibility(View.GONE);
                        hideAdDeputyClose();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.d("TTAd","渲染成功");
                        adDeputyContainer.removeAllViews();
                        adDeputyContainer.addView(view,adDeputyLayout);
                        adDeputyContainer.setVisibility(View.VISIBLE);
                        AdAnimationHelper.play4BigBanner(adDeputyContainer, adDeputyClose);
                    }
                });
                //绑定下载状态监听
                bindDownloadListener(mTTAdDeputy);
                //调用render方法开始渲染广告
                mTTAdDeputy.render();

            }
        });
    }

    /**
     * Baidu variant of the deputy slot. It shares deputyBannerFailCount and the 3.1 s retry timer
     * with the CSJ variant, and destroys the old adDeputyView before each retry.
     */
    private void addBaiduDeputyAd(final Activity mActivity, final FrameLayout adDeputyContainer) {
        AdSettings.setKey(new String[]{"baidu", "中国"});
        String useAccountId = Preferences.getPreferences(AppContextHolder.getApplication()).getStringByKey("key_ad_banner_deputy_use_account_id");
        if (TextUtils.isEmpty(useAccountId)) {
            useAccountId = "6769960";
        }
        AdView.setAppSid(mActivity, "df13b026");
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_COFFEE_THEME);
        adDeputyView = null;
        adDeputyView = new AdView(mActivity, useAccountId);
        adDeputyView.setListener(new AdViewListener() {
            @Override
            public void onAdReady(AdView adView) {
                Log.d("ad---->", "baidu1准备");
                EventTracker.track(pv, "baidu.ad.ready");
            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                Log.d("ad---->", "baidu1展示成功");
                EventTracker.track(pv, "baidu.ad.show");
                adDeputyContainer.setVisibility(View.VISIBLE);
                AdAnimationHelper.play4BigBanner(adDeputyContainer, adDeputyClose);
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                EventTracker.track(pv, "baidu.ad.click");
            }

            @Override
            public void onAdFailed(String arg0) {
                Log.d("ad---->", "baidu1失败");
                EventTracker.track(pv, "baidu.ad.fail");
                adDeputyContainer.removeAllViews();
                adDeputyContainer.setVisibility(View.GONE);
                hideAdDeputyClose();
                if (deputyBannerFailCount < 3) {
                    startDeputyBannerTimer(new LoadAdInterface() {
                        @Override
                        public void load() {
                            if (adDeputyView != null) {
                                try {
                                    adDeputyView.destroy();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            addBaiduDeputyAd(mActivity, adDeputyContainer);
                        }
                    });
                    deputyBannerFailCount++;
                }
            }

            @Override
            public void onAdSwitch() {
                EventTracker.track(pv, "baidu.ad.switch");
            }

            @Override
            public void onAdClose(JSONObject arg0) {
                EventTracker.track(pv, "baidu.ad.close");
                adDeputyContainer.removeAllViews();
                adDeputyContainer.setVisibility(View.GONE);
                hideAdDeputyClose();
            }
        });
        // Cleared just before the add, so the new view is the container's only child.
        adDeputyContainer.removeAllViews();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ViewUtils.safeAddView(adDeputyContainer, adDeputyView, layoutParams);
    }

    /**
     * Baidu variant of the third slot. It follows the deputy flow but reads the third-slot
     * preference and counts failures in thirdBannerFailCount.
     */
    private void addBaiduThirdAd(final Activity mActivity, final FrameLayout adThirdContainer) {
        AdSettings.setKey(new String[]{"baidu", "中国"});
        String useAccountId = Preferences.getPreferences(AppContextHolder.getApplication()).getStringByKey("key_ad_banner_use_account_third_id");
        if (TextUtils.isEmpty(useAccountId)) {
            useAccountId = "6981369";
        }
        AdView.setAppSid(mActivity, "df13b026");
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_COFFEE_THEME);
        adThirdView = null;
        adThirdView = new AdView(mActivity, useAccountId);
        adThirdView.setListener(new AdViewListener() {
            @Override
            public void onAdReady(AdView adView) {
                Log.d("ad---->", "baidu1准备");
                EventTracker.track(pv, "baidu.ad.ready");
            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                Log.d("ad---->", "baidu1展示成功");
                EventTracker.track(pv, "baidu.ad.show");
                adThirdContainer.setVisibility(View.VISIBLE);
                AdAnimationHelper.play4BigBanner(adThirdContainer, adThirdClose);
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                EventTracker.track(pv, "baidu.ad.click");
            }

            @Override
            public void onAdFailed(String arg0) {
                Log.d("ad---->", "baidu1失败");
                EventTracker.track(pv, "baidu.ad.fail");
                adThirdContainer.removeAllViews();
                adThirdContainer.setVisibility(View.GONE);
                hideAdThirdClose();
                if (thirdBannerFailCount < 3) {
                    startThirdBannerTimer(new LoadAdInterface() {
                        @Override
                        public void load() {
                            if (adThirdView != null) {
                                try {
                                    adThirdView.destroy();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            addBaiduThirdAd(mActivity, adThirdContainer);
                        }
                    });
                    thirdBannerFailCount++;
                }
            }

            @Override
            public void onAdSwitch() {
                EventTracker.track(pv, "baidu.ad.switch");
            }

            @Override
            public void onAdClose(JSONObject arg0) {
                EventTracker.track(pv, "baidu.ad.close");
                adThirdContainer.removeAllViews();
                adThirdContainer.setVisibility(View.GONE);
                hideAdThirdClose();
            }
        });
        adThirdContainer.removeAllViews();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ViewUtils.safeAddView(adThirdContainer, adThirdView, layoutParams);

    }

    /**
     * CSJ variant of the third slot. The rendered view is placed centred at 150x48 dp, while the
     * request asks for a 320x48 express view.
     */
    private void addCSJThirdAd(final Activity activity,final FrameLayout adThirdContainer) {
        String useAccountId = Preferences.getPreferences(AppContextHolder.getApplication()).getStringByKey("key_ad_banner_use_account_third_id");
        if (TextUtils.isEmpty(useAccountId)) {
            useAccountId = "945109746"; //默认广告位id
        }
        FrameLayout.LayoutParams adDeputyLayout = new FrameLayout.LayoutParams(DensityUtils.dp2px(activity,150),DensityUtils.dp2px(activity,48));
        adDeputyLayout.gravity = Gravity.CENTER;
        //创建TTAdNative对象，用于调用广告请求接口
        TTAdNative adNativeLoader = TTAdManagerHolder.get().createAdNative(activity);
        adNativeLoader.loadBannerExpressAd(new AdSlot.Builder()
                .setCodeId(useAccountId)
                .setImageAcceptedSize(DensityUtils.dp2px(activity, 320), DensityUtils.dp2px(activity, 48))
                .setExpressViewAcceptedSize(320,48)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("TTAd","穿山甲失败"+message);
                adThirdContainer.removeAllViews();
                adThirdContainer.setVisibility(View.GONE);
                hideAdThirdClose();
                if (thirdBannerFailCount < 3) {
                    startThirdBannerTimer(new LoadAdInterface() {
                        @Override
                        public void load() {
                            addCSJThirdAd(activity,adThirdContainer);
                        }
                    });
                    thirdBannerFailCount++;
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads==null||ads.size()==0){
                    return;
                }
                Log.d("TTAd","穿山甲成功");
                mTTAdThird = ads.get(0);
                if (mTTAdThird==null)
                    return;
                mTTAdThird.setSlideIntervalTime(30*1000);
                mTTAdThird.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("TTAd","广告被点击");
                        EventTracker.track(pv,"TTAd.banner.click");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("TTAd","广告展示");
                        EventTracker.track(pv,"TTAd.banner.showSuccess");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.d("TTAd","render fail:");
                        adThirdContainer.removeAllViews();
                        adThirdContainer.setVisibility(View.GONE);
                        hideAdThirdClose();
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.d("TTAd","渲染成功");
                        adThirdContainer.removeAllViews();
                        adThirdContainer.addView(view,adDeputyLayout);
                        adThirdContainer.setVisibility(View.VISIBLE);
                        AdAnimationHelper.play4BigBanner(adThirdContainer, adThirdClose);
                    }
                });
                //绑定下载状态监听
                bindDownloadListener(mTTAdThird);
                //调用render方法开始渲染广告
                mTTAdThird.render();

            }
        });
    }

    /**
     * Tears down everything the banner flow created so the next addADs starts from scratch: the
     * pending GDT load, SDK views and requests, express ads, close buttons, retry timers and
     * failure counters. Most destroy calls sit in try/catch, so an exception from one SDK does not
     * stop the rest.
     */
    public void destroyCurrent() {
        if (currentRunnable != null) {
            handler.removeCallbacks(currentRunnable);
        }
        if (gdtUnifiedBannerView != null) {
            try {
                gdtUnifiedBannerView.destroy();
                gdtUnifiedBannerView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (adView != null) {
            try {
                adView.destroy();
                adView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (adDeputyView != null) {
            try {
                adDeputyView.destroy();
                adDeputyView = null;
            } catch (Exception e) {

            }
        }

        if (adThirdView != null) {
            try {
                adThirdView.destroy();
                adThirdView = null;
            } catch (Exception e) {

            }
        }

        // Every request except the one in baidu is destroyed here; baidu is handled separately
        // below, so no request is destroyed twice.
        for (BaiduNative request : smallBannerRequests) {
            if (request != baidu) {
                try {
                    request.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        smallBannerRequests.clear();
        if (baidu != null) {
            try {
                baidu.destroy();
                baidu = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The CSJ main-banner view is only removed from its container here; the express ad objects
        // are destroyed a few steps later.
        if (csjView !=null){
            try {
                csjView.removeAllViews();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        if (mTTAdNative!=null){
            mTTAdNative = null;
        }
        if (ttFeedAd01!=null){
            ttFeedAd01 = null;
        }
        if (ttFeedAd02!=null){
            ttFeedAd02 = null;
        }
        if (mTTAd!=null){
            mTTAd.destroy();
        }
        if (mTTAdDeputy!=null) {
            mTTAdDeputy.destroy();
        }
        if (mTTAdThird!=null){
            mTTAdThird.destroy();
        }
        hideAd1Close();
        hideAdDeputyClose();
        hideAd2Close();
        hideCustomAdClose();
        cancelAd1FailedTimer();
        cancelAd2FailedTimer();
        cancelGdtFailedTimer();
        cancelDeputyBannerTimer();
        cancelThirdBannerTimer();
        // Counters return to 0, so every slot again gets up to three retries.
        ad1FailCount = 0;
        ad2FailCount = 0;
        gdtFailCount = 0;
        deputyBannerFailCount = 0;
        thirdBannerFailCount = 0;
        //csj
        csjFailCount = 0;
        cancelCsjFailedTimer();
        csjNativeFailCount = 0;
        cancelCsjNativeTimer();
    }

    /**
     * Releases bannerAdView separately from destroyCurrent, which does not touch it.
     */
    public void destroyTitleBanner() {
        if (bannerAdView != null) {
            try {
                bannerAdView.destroy();
                bannerAdView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Entry point for the player's banners. It does nothing when the activity is null, when
     * neither Wi-Fi nor cellular is available, for VIP users, or before isReachLimit allows ads;
     * otherwise it asks the config API which path to take and fills the given containers from the
     * callback that answers.
     */
    public void addADs(final Activity mActivity, LinearLayout barLayout, final RelativeLayout adContainer, final FrameLayout deputyAdContainer,final FrameLayout thirdAdContainer,final ImageView ad2Container,final ImageView ad3Container,final ImageView customAdContainer) {
        if (mActivity == null) {
            return;
        }
        boolean wifiConnected = NetworkUtil.isWifiOk(mActivity);
        boolean cellConnected = NetworkUtil.isCellOk(mActivity);
        if (wifiConnected || cellConnected) {
            // Being online is not enough: VIP users, and anyone still under the play-count or time
            // limit, get no ads.
            if (isVip() || !isReachLimit()) {
                return;
            }

        } else {
            return;
        }

        // Exactly one of these two callbacks runs for a given answer from requestCustomAd:
        // loadCustomAd for a custom banner, or loadThirdAd for the third-party slots.
        requestCustomAd(new LoadAd() {
            @Override
            public void loadCustomAd(String str, final Banner banner) {
                customAdContainer.setVisibility(View.VISIBLE);
                // A non-numeric banner id is tracked as 0; for example "abc" gives 0 while "42"
                // gives 42.
                int bannerId = 0;
                try {
                    bannerId = Integer.parseInt(banner.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventTracker.track(pv, "custom.ad.show", new TrackerBE.Builder().add("title", banner.getTitle()).add("id", bannerId).build());
                ImageDisplayer.displayImage(banner.getImage_url(), 0, 0, "", "", customAdContainer, ImageView.ScaleType.FIT_XY, false, -1);
                StaticsEventUtil.statisAdActionInfo(banner.getId(),StatisBusiness.AdType.dd, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.v, StatisBusiness.Action.v);
                if (mActivity instanceof Activity){
                    int finalBannerId = bannerId;
                    // A tap opens the banner URL and is tracked only when the URL is non-empty;
                    // otherwise the tap does nothing.
                    customAdContainer.setOnClickListener(view -> {
                        if (!TextUtils.isEmpty(banner.getUrl())){
                            UrlUtils.openUrl(banner.getUrl());
                            EventTracker.track(pv, "custom.ad.click", new TrackerBE.Builder().add("title", banner.getTitle()).add("id", finalBannerId).build());
                            StaticsEventUtil.statisAdActionInfo(banner.getId(),StatisBusiness.AdType.dd, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.c, StatisBusiness.Action.c);
                        }
                    });
                }
                // In the custom path only the custom close button stays visible; the three banner
                // slots are not requested, but two Baidu small images are.
                showCustomAdClose();
                hideAd1Close();
                hideAdDeputyClose();
                hideAd2Close();
                hideAdThirdClose();
                // Both small images share ad2FailCount and ad2Timers, so their retries are pooled.
                addBaiduSmallBanner(mActivity, customAdContainer,ad2Container,"6505535",true);
                addBaiduSmallBanner(mActivity, customAdContainer,ad3Container,"6505536",true);
            }

            @Override
            public void loadThirdAd(String str) {
                hideAdView(adContainer,deputyAdContainer,thirdAdContainer,ad2Container,ad3Container,customAdContainer);
                String useAccount = Preferences.getPreferences(AppContextHolder.getApplication()).getStringByKey("key_ad_banner_use_account");
                if (Constants.AD_USE_ACCOUNT_BAIDU.equals(useAccount)) {
                    addBaiduAd(mActivity, adContainer);
                } else if (Constants.AD_USE_ACCOUNT_TENCENT.equals(useAccount)) {
                    addGDTAd(mActivity, adContainer);
                } else if (Constants.AD_USE_ACCOUNT_CSJ.equals(useAccount)) {
                    addCSJAd(mActivity, adContainer);
                }
                String deputyUseAccount = Preferences.getPreferences(AppContextHolder.getApplication()).getStringByKey("key_ad_banner_deputy_use_account");
                if (Constants.AD_USE_ACCOUNT_BAIDU.equals(deputyUseAccount)) {
                    addBaiduDeputyAd(mActivity, deputyAdContainer);
                } else if (Constants.AD_USE_ACCOUNT_CSJ.equals(deputyUseAccount)) {
                    addCSJDeputyAd(mActivity, deputyAdContainer);
                }
                String thirdUseAccount = Preferences.getPreferences(AppContextHolder.getApplication()).getStringByKey("key_ad_banner_use_account_third");
                if (Constants.AD_USE_ACCOUNT_BAIDU.equals(thirdUseAccount)) {
                    addBaiduThirdAd(mActivity, thirdAdContainer);
                } else if (Constants.AD_USE_ACCOUNT_CSJ.equals(thirdUseAccount)) {
                    addCSJThirdAd(mActivity, thirdAdContainer);
                }
            }
        });
    }

    /**
     * Accepts null for any container. It also hides the main, deputy, ad2 and custom close
     * buttons.
     */
    private void hideAdView(RelativeLayout adContainer,FrameLayout deputyAdContainer,FrameLayout thirdAdContainer,ImageView ad2Container,ImageView ad3Container,ImageView customAdContainer) {
        if (adContainer!=null){
            adContainer.setVisibility(View.GONE);
        }
        if (deputyAdContainer!=null){
            deputyAdContainer.setVisibility(View.GONE);
        }
        if (thirdAdContainer!=null){
            thirdAdContainer.setVisibility(View.GONE);
        }
        if (ad2Container!=null){
            ad2Container.setVisibility(View.GONE);
        }
        if (ad3Container!=null){
            ad3Container.setVisibility(View.GONE);
        }
        if (customAdContainer!=null){
            customAdContainer.setVisibility(View.GONE);
        }
        hideAd1Close();
        hideAdDeputyClose();
        hideAd2Close();
        hideCustomAdClose();
    }

    //**
    // 播放视频前的loading广告
    // */
    public void fetchPreAD(Activity activity, final PreAdInterface preAdInterface) {
        // Returns without any callback for VIP users or below the limit. Otherwise the Baidu
        // result and the 3.1 s timer race: each SDK callback cancels the timer first, and the
        // timer reports timeout if it finishes first.
        boolean viped = isVip();
        boolean reachLimit = isReachLimit();
        if (viped || !reachLimit) {
            return;
        }
        // Pre-roll events are tracked under the video.pre page instead of pv.
        EventTracker.track("video.pre", "baidu.ad.ready");
        AdSettings.setKey(new String[]{"baidu", "中国"});
        String useAccountId = "";
        AdView.setAppSid(activity, "");
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_COFFEE_THEME);
        preBaidu = new BaiduNative(activity, useAccountId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode arg0) {
                cancelTimer();
                // Failure still calls complete, with three empty strings, so the caller can
                // continue without an image.
                preAdInterface.complete("", "", "");
                EventTracker.track("video.pre", "baidu.ad.fail");
                StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.bd, StatisBusiness.AdPosition.vp1, StatisBusiness.Event.f, StatisBusiness.Action.f);
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                cancelTimer();
                String adPic = "";
                String baiduLogo = "";
                String adLogo = "";
                if (list != null && !list.isEmpty()) {
                    // One response is picked uniformly at random; for example, with 3 responses
                    // the index is 0, 1 or 2. It is kept in nativeResponse for the impression and
                    // click helpers.
                    int index = new Random().nextInt(list.size());
                    nativeResponse = list.get(index);
                    adPic = nativeResponse != null ? nativeResponse.getImageUrl() : "";
                    baiduLogo = nativeResponse != null ? nativeResponse.getBaiduLogoUrl() : "";
                    adLogo = nativeResponse != null ? nativeResponse.getAdLogoUrl() : "";
                }
                preAdInterface.complete(adPic, baiduLogo, adLogo);
            }

        });

        RequestParameters parameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        preBaidu.makeRequest(parameters);

        // loading is reported after makeRequest and before the timeout timer starts.
        preAdInterface.loading();
        startTimer(preAdInterface);
    }

    /**
     * Releases the pre-roll request; calling it again does nothing because the field is set to
     * null.
     */
    public void destroyPreAd() {
        if (preBaidu != null) {
            preBaidu.destroy();
            preBaidu = null;
        }
    }

    /**
     * Fetches custom promotions for the player's key. A null or empty list and any API failure
     * both lead to loadThirdAd with an empty proportion, so the third-party slots are tried
     * whenever no promotion is available.
     */
    private void requestCustomAd(final LoadAd listener) {
        Api.getConfigServiceStatic().promotionsCustom("promotion_video_player").enqueue(new BaseApiListener<Banner[]>() {
            @Override
            protected void onApiSuccess(Banner[] data) {
                if (data == null||data.length==0) {
                    listener.loadThirdAd("");
                    return;
                }
                parseBanner(data, listener);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {
                listener.loadThirdAd("");
                EventTracker.track(pv, "custom.ad.fail");
                StaticsEventUtil.statisAdActionInfo(null, StatisBusiness.AdType.dd, StatisBusiness.AdPosition.vb1, StatisBusiness.Event.f, StatisBusiness.Action.f);
            }
        });
    }

    /**
     * Picks one banner at random, then draws again to choose between custom and third-party ads,
     * using that banner's diy proportion as a weight out of 10.
     */
    private void parseBanner(Banner[] data, LoadAd listener) {
        if (data==null||data.length==0){
            listener.loadThirdAd("");
            return;
        }
        int count = data.length;
        int index = new Random().nextInt(count);
        Banner banner = data[index];
        if (banner == null){
            listener.loadThirdAd("");
            return;
        }
        String diyAdProportion = banner.getDiy_ad_proportion();//自定义广告占比
        String thirdAdProportion = banner.getThird_ad_proportion();//第三方广告占比
        int intDiyAdProportion = 0;
        try {
            // A missing or non-numeric proportion parses to 0, which never selects the custom ad.
            intDiyAdProportion = Integer.parseInt(diyAdProportion);
        } catch (Exception e){
            e.printStackTrace();
        }
        // Math.random()*10+1 lies in [1, 11). A proportion of 3 picks the custom ad when random <=
        // 0.2 (about 20% of the time), 10 picks it about 90% of the time, and 11 or more always
        // does.
        if (Math.random()*10+1 <= intDiyAdProportion) { // 自定义广告
            listener.loadCustomAd(diyAdProportion,banner);
        } else {
            listener.loadThirdAd(thirdAdProportion);
        }
    }

    /**
     * Reports the impression of the pre-roll response chosen in fetchPreAD, against the view where
     * the caller displays it.
     */
    public void setNativeRecord(RoundedImageView imageView) {
        if (nativeResponse!=null) {
            nativeResponse.recordImpression(imageView);
        }
    }

    /**
     * Forwards a click on the pre-roll image to the SDK.
     */
    public void setNativeAdClick(View view) {
        if (nativeResponse!=null){
            nativeResponse.handleClick(view);
        }
    }

    /**
     * One-shot delay of about 3.1 s before the deputy slot retries; ticks are ignored, and
     * onFinish clears the field before it reloads.
     */
    private void startDeputyBannerTimer(final LoadAdInterface loadAdInterface){
        deputyBannerTimer = new CountDownTimer(3100,1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                cancelDeputyBannerTimer();
                loadAdInterface.load();
            }
        };
        deputyBannerTimer.start();
    }

    private void cancelDeputyBannerTimer(){
        if (deputyBannerTimer!=null){
            deputyBannerTimer.cancel();
            deputyBannerTimer = null;
        }
    }

    /**
     * Same 3.1 s one-shot retry delay, for the third slot.
     */
    private void startThirdBannerTimer(final LoadAdInterface loadAdInterface){
        thirdBannerTimer = new CountDownTimer(3100,1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                cancelThirdBannerTimer();
                loadAdInterface.load();
            }
        };
        thirdBannerTimer.start();
    }

    private void cancelThirdBannerTimer(){
        if (thirdBannerTimer!=null){
            thirdBannerTimer.cancel();
            thirdBannerTimer = null;
        }
    }

    /**
     * Pre-roll timeout: after about 3.1 s it reports timeout unless cancelTimer has already run.
     */
    private void startTimer(final PreAdInterface preAdInterface) {
        mTimer = new CountDownTimer(3100, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                cancelTimer();
                preAdInterface.timeout();
            }
        };
        mTimer.start();
    }

    /**
     * Public so callers can also stop the timeout; the field is set to null whether or not a timer
     * was running.
     */
    public void cancelTimer() {
        if (null != mTimer) {
            mTimer.cancel();
        }
        mTimer = null;
    }

    /**
     * Delay of about 10.1 s before the main Baidu banner reloads. The field is cleared before load
     * runs, so it only ever refers to a pending timer or is null.
     */
    private void startAd1FailedTimer(final LoadAdInterface loadAdInterface) {
        ad1Timer = new CountDownTimer(10100, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                cancelAd1FailedTimer();
                loadAdInterface.load();
            }
        };
        ad1Timer.start();
    }

    public void cancelAd1FailedTimer() {
        if (ad1Timer != null) {
            ad1Timer.cancel();
            ad1Timer = null;
        }
    }

    /**
     * Unlike the other retry timers, this one is also kept in ad2Timers, because both small
     * banners use it and each would otherwise overwrite the other's reference; onFinish removes
     * itself from the list before reloading.
     */
    private void startAd2FailedTimer(final LoadAdInterface loadAdInterface) {
        ad2Timer = new CountDownTimer(10100, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                ad2Timers.remove(this);
                loadAdInterface.load();
            }
        };
        ad2Timers.add(ad2Timer);
        ad2Timer.start();
    }

    /**
     * Cancels every pending small-banner retry, not just the latest one.
     */
    public void cancelAd2FailedTimer() {
        for (CountDownTimer timer : ad2Timers) {
            timer.cancel();
        }
        ad2Timers.clear();
        if (ad2Timer != null) {
            ad2Timer.cancel();
            ad2Timer = null;
        }
    }

    /**
     * Delay of about 10.1 s before the GDT banner is rebuilt; onFinish clears the field before
     * loading.
     */
    private void startGdtFailedTimer(final LoadAdInterface loadAdInterface) {
        gdtTimer = new CountDownTimer(10100, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                cancelGdtFailedTimer();
                loadAdInterface.load();
            }
        };
        gdtTimer.start();
    }

    public void cancelGdtFailedTimer() {
        if (gdtTimer != null) {
            gdtTimer.cancel();
            gdtTimer = null;
        }
    }

    /**
     * Delay of about 10.1 s before the main CSJ banner is requested again.
     */
    private void startCsjFailedTimer(LoadAdInterface loadAdInterface){
        csjTimer = new CountDownTimer(10100,1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                cancelCsjFailedTimer();
                loadAdInterface.load();
            }
        };
        csjTimer.start();
    }

    public void cancelCsjFailedTimer(){
        if (csjTimer!=null){
            csjTimer.cancel();
            csjTimer = null;
        }
    }

    /**
     * Delay of about 10.1 s before the CSJ feed ads are requested again.
     */
    private void startCsjNativeFailedTimer(LoadAdInterface loadAdInterface){
        csjNativeTimer = new CountDownTimer(10100,1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                cancelCsjNativeTimer();
                loadAdInterface.load();
            }
        };
        csjNativeTimer.start();
    }

    private void cancelCsjNativeTimer(){
        if (csjNativeTimer!=null){
            csjNativeTimer.cancel();
            csjNativeTimer = null;
        }
    }

    /**
     * Visibility helpers for the close buttons passed in by the host; each does nothing while its
     * button has not been set.
     */
    private void showAd1Close() {
        if (adClose!=null){
            adClose.setVisibility(View.VISIBLE);
        }
    }

    private void hideAd1Close() {
        if (adClose!=null){
            adClose.setVisibility(View.GONE);
        }
    }

    private void hideAdDeputyClose() {
        if (adDeputyClose!=null){
            adDeputyClose.setVisibility(View.GONE);
        }
    }

    private void hideAdThirdClose() {
        if (adThirdClose!=null){
            adThirdClose.setVisibility(View.GONE);
        }
    }

    private void showAd2Close(){
        if (ad2Close!=null){
            ad2Close.setVisibility(View.VISIBLE);
        }
    }

    private void hideAd2Close(){
        if (ad2Close!=null){
            ad2Close.setVisibility(View.GONE);
        }
    }

    private void showCustomAdClose(){
        if (custom_ad_close!=null){
            custom_ad_close.setVisibility(View.VISIBLE);
        }
    }
    private void hideCustomAdClose(){
        if (custom_ad_close!=null){
            custom_ad_close.setVisibility(View.GONE);
        }
    }

    /**
     * The two outcomes of requestCustomAd: a custom banner together with its proportion string, or
     * the third-party path with the third proportion or an empty string.
     */
    private interface LoadAd {
        void loadCustomAd(String str,Banner banner);
        void loadThirdAd(String str);
    }

    /**
     * The four setters store sid and banner-id strings, and clearBannerConfig resets all four
     * through them.
     */
    public void setAdSid(String qd){
        this.adSid = qd;
    }

    public void setAdBannerId(String bannerId){
        this.adBannerId = bannerId;
    }

    public void setAd2Sid(String qd){
        this.ad2Sid = qd;
    }

    public void setAd2BannerId(String bannerId){
        this.ad2BannerId = bannerId;
    }

    public void clearBannerConfig(){
        setAdSid("");
        setAdBannerId("");
        setAd2Sid("");
        setAd2BannerId("");
    }

    /**
     * Attaches download tracking to a CSJ express ad. Each download status maps to one tracked
     * event, and mHasShowDownloadActive limits the downloading event.
     */
    private void bindDownloadListener(TTNativeExpressAd ad) {
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                EventTracker.track(pv,"TTAd.banner.download.ready");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    EventTracker.track(pv, "TTAd.banner.download.downloading");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                EventTracker.track(pv,"TTAd.banner.download.pause");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                EventTracker.track(pv,"TTAd.banner.download.retry");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                EventTracker.track(pv,"TTAd.banner.download.install.complete");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                EventTracker.track(pv,"TTAd.banner.download.install");
            }
        });
    }

    /**
     * Clears animations on whichever of the three Baidu banner views exist and skips the null
     * ones.
     */
    public void clearAdViewAnimation() {
        if (adView!=null){
            adView.clearAnimation();
        }
        if (adDeputyView!=null){
            adDeputyView.clearAnimation();
        }
        if (adThirdView!=null){
            adThirdView.clearAnimation();
        }
    }
}
