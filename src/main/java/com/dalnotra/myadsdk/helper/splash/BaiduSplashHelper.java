/*
 * Loads and shows a splash ad through the Baidu SplashAd API directly into the caller's container.
 * loadSplashAd checks the item, clears the container, records the request and builds a listener
 * that reports tracking events and forwards clicks to the caller. The SplashAd is then created
 * with the placement id, the app sid is set, and loadAndShow starts loading. A failure reported by
 * the SDK, or an item missing its ids, goes to the inherited handlerFail, which passes the backup
 * item to the SplashAdLoadCallback.
 */
package com.dalnotra.myadsdk.helper.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.dalnotra.myadsdk.MYAdManger;
import com.dalnotra.myadsdk.MYAdSplashCallBack;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.dalnotra.myadsdk.helper.listener.SplashAdLoadCallback;
import com.dalnotra.myadsdk.model.AdItemModel;

import java.util.Map;

public class BaiduSplashHelper extends BaseSplashHelper {

    private static BaiduSplashHelper instance;

    private BaiduSplashHelper() {
    }

    /**
     * Lazily creates the single shared instance used for every Baidu splash request.
     */
    public static BaiduSplashHelper getInstance() {
        if (instance == null) {
            synchronized (BaiduSplashHelper.class) {
                if (instance == null) {
                    instance = new BaiduSplashHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadSplashAd(final Activity activity, final ViewGroup container, final ViewGroup adSkipContainer,
                             final AdItemModel adItemModel, final SplashAdLoadCallback splashAdLoadCallback, final MYAdSplashCallBack myAdSplashCallBack) {

        // An item with no sid or aid never reaches the SDK; handlerFail also ends quietly when the
        // item itself is null.
        if (adItemModel == null || TextUtils.isEmpty(adItemModel.sid) || TextUtils.isEmpty(adItemModel.aid)) {
            handlerFail(activity, container, adSkipContainer, adItemModel, splashAdLoadCallback, myAdSplashCallBack);
            return;
        }

        // The container is cleared only after validation, so the failure path leaves whatever was
        // shown before.
        container.removeAllViews();

        if (MYAdManger.getAdTrackerCallBack() != null) {
            MYAdManger.getAdTrackerCallBack().thirdTracker("splash.ad", "baidu.ad.request");
        }

        // sid becomes the app sid set on the SplashAd, and aid is the placement id passed to its
        // constructor.
        String sid = adItemModel.sid;
        String bid = adItemModel.aid;
        SplashInteractionListener listener = new SplashInteractionListener() {
            @Override
            public void onAdDismissed() {
                // Dismissal is tracked only; the caller's splash callback is not told here.
                if (MYAdManger.getAdTrackerCallBack() != null) {
                    MYAdManger.getAdTrackerCallBack().thirdTracker("splash.ad", "baidu.ad.dismiss");
                }
            }

            @Override
            public void onAdPresent() {
                if (MYAdManger.getAdTrackerCallBack() != null) {
                    MYAdManger.getAdTrackerCallBack().thirdTracker("splash.ad", "baidu.ad.success");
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

            @Override
            public void onAdClick() {
                if (MYAdManger.getAdTrackerCallBack() != null) {
                    MYAdManger.getAdTrackerCallBack().thirdTracker("splash.ad", "baidu.ad.click");
                    Map<String, Object> map = new TrackerBE.Builder()
                            .add("position", "splash")
                            .add("type", adItemModel.origin + "")
                            .add("s_id", adItemModel.sid)
                            .add("ad_id", adItemModel.aid)
                            .add("click", 1)
                            .build();

                    MYAdManger.getAdTrackerCallBack().myTracker("ad_click", "ad_click", map);
                }
                // The caller hears about the click after tracking, and only when it supplied a
                // callback.
                if (myAdSplashCallBack != null) {
                    myAdSplashCallBack.onAdClicked();
                }
            }

            @Override
            public void onAdFailed(String reason) {
                if (MYAdManger.getAdTrackerCallBack() != null) {
                    MYAdManger.getAdTrackerCallBack().thirdTracker("splash.ad", "baidu.ad.fail");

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

            @Override
            public void onLpClosed() {
            }

            // Loading and landing-page close are not tracked; presentation alone marks success.
            @Override
            public void onADLoaded() {
            }

        };

        // 创建开屏广告请求参数对象
        final RequestParameters requestParameters = new RequestParameters.Builder()
                .addExtra("timeout", "4200")
                .addExtra("displayDownloadInfo", "true")
                .addExtra("region_click", "false")
                .addExtra("display_region", "true")
                .addExtra("use_dialog_frame", "true")
                .build();
        // 创建开屏广告实例
        final SplashAd mSplashAd = new SplashAd(activity, bid, requestParameters, listener);
        // 设置Splash的appsid
        mSplashAd.setAppSid(sid);
        // 在指定容器中加载和展示广告
        mSplashAd.loadAndShow(container);
    }
}
