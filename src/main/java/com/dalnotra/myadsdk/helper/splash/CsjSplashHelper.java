/*
 * Loads and shows a splash ad through the TTAdSdk native API. loadSplashAd first checks that the
 * SDK was initialised and that the item's sid matches the init app id, and otherwise falls back to
 * the backup through the inherited handlerFail. It then builds an AdSlot and requests a splash ad.
 * Errors and timeouts record a failure and try the backup. A loaded ad has its view put into the
 * container, the SDK countdown turned off and an interaction listener attached, which reports
 * shows and clicks.
 */
package com.dalnotra.myadsdk.helper.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dalnotra.myadsdk.MYAdManger;
import com.dalnotra.myadsdk.MYAdSplashCallBack;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.dalnotra.myadsdk.helper.listener.SplashAdLoadCallback;
import com.dalnotra.myadsdk.model.AdItemModel;

import java.util.Map;

public class CsjSplashHelper extends BaseSplashHelper {

    private static CsjSplashHelper instance;

    private CsjSplashHelper() {
    }

    /**
     * Lazily creates the single shared instance used for every splash request to this network.
     */
    public static CsjSplashHelper getInstance() {
        if (instance == null) {
            synchronized (CsjSplashHelper.class) {
                if (instance == null) {
                    instance = new CsjSplashHelper();
                }
            }
        }
        return instance;
    }

    //创建通用ADSlot对象，用于请求广告
    @Override
    public void loadSplashAd(final Activity activity, final ViewGroup container, final ViewGroup adSkipContainer, final AdItemModel adItemModel, final SplashAdLoadCallback splashAdLoadCallback, final MYAdSplashCallBack myAdSplashCallBack) {
        // For example, an item with sid A while the SDK was initialised with app id B skips the
        // request and goes to the backup, as does any call made before init.
        if (!MYAdManger.isInitCsj() || adItemModel == null || TextUtils.isEmpty(adItemModel.sid) || TextUtils.isEmpty(adItemModel.aid) || !adItemModel.sid.equals(MYAdManger.getCsjInitAppID())) {
            handlerFail(activity, container, adSkipContainer, adItemModel, splashAdLoadCallback, myAdSplashCallBack);
            return;
        }

        // The container is cleared only after the checks pass, so the failure path leaves earlier
        // content in place.
        container.removeAllViews();

        if (MYAdManger.getAdTrackerCallBack() != null) {
            MYAdManger.getAdTrackerCallBack().thirdTracker("splash.ad", "tt.ad.request");
        }

        String sid = adItemModel.sid;
        String bid = adItemModel.aid;
        // A new native ad object is created for each call and bound to the given activity.
        TTAdManager adManger = TTAdSdk.getAdManager();
        //创建TTAdNative对象
        final TTAdNative mTTAdNative = adManger.createAdNative(activity);
        // The item's aid is the code id; deep links are off and the slot asks for a 1080 by 1920
        // image.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bid) //广告位id
                .setSupportDeepLink(false)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            // The request is made with a 3000 ms timeout; an error records a failure with both
            // counts at 0 and tries the backup, ignoring the code and message.
            @MainThread
            @Override
            public void onError(int code, String message) {
                if (MYAdManger.getAdTrackerCallBack() != null) {
                    MYAdManger.getAdTrackerCallBack().thirdTracker("splash.ad", "tt.ad.fail");
                    Map<String, Object> map = new TrackerBE.Builder()
                            .add("position", "splash")
                            .add("type", adItemModel.origin + "")
                            .add("s_id", adItemModel.sid)
                            .add("ad_id", adItemModel.aid)
                            .add("ad_request", 0)
                            .add("ad_display", 0)
                            .build();
                    MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", map);
                }
                handlerFail(activity, container, adSkipContainer, adItemModel, splashAdLoadCallback, myAdSplashCallBack);
            }

            @MainThread
            @Override
            public void onTimeout() {
                if (MYAdManger.getAdTrackerCallBack() != null) {
                    MYAdManger.getAdTrackerCallBack().thirdTracker("splash.ad", "tt.ad.fail");
                    Map<String, Object> map = new TrackerBE.Builder()
                            .add("position", "splash")
                            .add("type", adItemModel.origin + "")
                            .add("s_id", adItemModel.sid)
                            .add("ad_id", adItemModel.aid)
                            .add("ad_request", 0)
                            .add("ad_display", 0)
                            .build();
                    MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", map);
                }
                handlerFail(activity, container, adSkipContainer, adItemModel, splashAdLoadCallback, myAdSplashCallBack);
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // Success is tracked before the null checks, so a null ad or a null view still
                // counts as success, and then returns without showing anything or trying the
                // backup.
                if (MYAdManger.getAdTrackerCallBack() != null) {
                    MYAdManger.getAdTrackerCallBack().thirdTracker("splash.ad", "tt.ad.success");
                }
                //获取SplashView
                if (ad == null) {
                    return;
                }
                View view = ad.getSplashView();
                if (view == null) {
                    return;
                }
                // Clearing again makes the splash view the only child of the container before it
                // is added.
                container.removeAllViews();
                //把SplashView 添加到ViewGroup中
                container.addView(view);
                //设置不开启开屏广告倒计时功能以及不显示跳过按钮
                ad.setNotAllowSdkCountdown();

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // Clicks are tracked first and then passed to the caller, when one was
                        // given.
                        if (MYAdManger.getAdTrackerCallBack() != null) {
                            MYAdManger.getAdTrackerCallBack().thirdTracker("splash.ad", "tt.ad.click");
                            Map<String, Object> map = new TrackerBE.Builder()
                                    .add("position", "splash")
                                    .add("type", adItemModel.origin + "")
                                    .add("s_id", adItemModel.sid)
                                    .add("ad_id", adItemModel.aid)
                                    .add("click", 1)
                                    .build();
                            MYAdManger.getAdTrackerCallBack().myTracker("ad_click", "ad_click", map);
                        }
                        if (myAdSplashCallBack != null) {
                            myAdSplashCallBack.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (MYAdManger.getAdTrackerCallBack() != null) {
                            // The display record with both counts at 1 is written here on show;
                            // the load itself was recorded in onSplashAdLoad.
                            MYAdManger.getAdTrackerCallBack().thirdTracker("splash.ad", "baidu.ad.present");
                            Map<String, Object> map = new TrackerBE.Builder()
                                    .add("position", "splash")
                                    .add("type", adItemModel.origin + "")
                                    .add("s_id", adItemModel.sid)
                                    .add("ad_id", adItemModel.aid)
                                    .add("ad_request", 1)
                                    .add("ad_display", 1)
                                    .build();
                            MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", map);
                        }

                    }

                    // Skip and time-over events are neither tracked nor passed to the caller; with
                    // the SDK countdown off, ending the splash is left to other code.
                    @Override
                    public void onAdSkip() {
                    }

                    @Override
                    public void onAdTimeOver() {
                    }
                });
            }
        }, 3000);
    }
}
