/*
 * Loads and shows a full-screen splash ad through the qq.e SplashAD SDK for one ad config item,
 * using a lazily created singleton that extends BaseSplashHelper. loadSplashAd first requires that
 * GDT is initialised and that the item has a non-empty sid and aid, with the sid equal to the app
 * ID used at init; if any check fails it calls the inherited handlerFail at once. Otherwise it
 * clears the container, reports a request event and builds a listener. The listener's callbacks
 * send tracker events, and on no-fill they call the same handlerFail.
 */
package com.dalnotra.myadsdk.helper.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.dalnotra.myadsdk.MYAdManger;
import com.dalnotra.myadsdk.MYAdSplashCallBack;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.dalnotra.myadsdk.helper.listener.SplashAdLoadCallback;
import com.dalnotra.myadsdk.model.AdItemModel;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * 描述：广点通 启屏
 */
public class GdtSplashHelper extends BaseSplashHelper {

    //单例模式
    private static GdtSplashHelper instance;
    private GdtSplashHelper(){}
    /**
     * Creates the instance on the first call; the second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static GdtSplashHelper getInstance(){
        if(instance == null){
            synchronized (GdtSplashHelper.class){
                if(instance == null){
                    instance = new GdtSplashHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 拉取并展示开屏广告
     * */
    @Override
    public void loadSplashAd(final Activity activity, ViewGroup container, ViewGroup container4Footer, final AdItemModel adItemModel, final SplashAdLoadCallback splashAdLoadCallback, final MYAdSplashCallBack myAdSplashCallBack){
        //没有初始化或配置无效
        if( !MYAdManger.isInitGdt()
                || adItemModel == null
                || TextUtils.isEmpty(adItemModel.sid)
                || TextUtils.isEmpty(adItemModel.aid)
                //广点通
                || ! adItemModel.sid.equals(MYAdManger.getGdtInitAppID())
        ){
            // The listener's onNoAD makes this same handlerFail call, so a bad config and an SDK
            // no-fill both reach the base class by one route.
            handlerFail(activity,container,container4Footer,adItemModel,splashAdLoadCallback,myAdSplashCallBack);
            return;
        }
        // Empties the host container before the SDK adds its splash view, so views left from an
        // earlier ad do not remain under the new one.
        container.removeAllViews();
        // The tracker callback is optional; every tracking call in this class sits behind a null
        // check on it.
        if(null != MYAdManger.getAdTrackerCallBack()) {
            MYAdManger.getAdTrackerCallBack().thirdTracker("splash.ad", "gdt.ad.request");
        }
        String appId = adItemModel.sid;
        String sloatId = adItemModel.aid;

        //创建开屏广告
        SplashADListener splashADListener = new SplashADListener(){
            // Only records the dismissal; no caller callback is made when the ad closes.
            @Override
            public void onADDismissed() {
                if(null != MYAdManger.getAdTrackerCallBack()){
                    MYAdManger.getAdTrackerCallBack().thirdTracker("splash.test", "gdt.ad.dismissed");
                }
            }
            @Override
            public void onNoAD(AdError adError) {
                if(null != MYAdManger.getAdTrackerCallBack()) {
                    MYAdManger.getAdTrackerCallBack().thirdTracker("splash.ad", "gdt.ad.fail");

                    // ad_request 0 and ad_display 0 mark a request that neither filled nor showed;
                    // onADPresent sends the same event name with both set to 1. The type value is
                    // origin turned into a string, so origin 2 becomes "2".
                    Map<String,Object> map = new TrackerBE.Builder()
                            .add("position","splash")
                            .add("type", ""+adItemModel.origin)
                            .add("s_id", adItemModel.sid)
                            .add("ad_id",adItemModel.aid)
                            .add("ad_request",0)
                            .add("ad_display", 0)
                            .build();
                    MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display","ad_request_display",map);

                }
                // This sits outside the tracker null check, so the failure is still handed on when
                // no tracker is set.
                handlerFail(activity,container,container4Footer,adItemModel,splashAdLoadCallback,myAdSplashCallBack);
            }

            @Override
            public void onADPresent() {
                if(null != MYAdManger.getAdTrackerCallBack()) {
                    // Success and present are both reported when the ad is displayed; onADLoaded
                    // sends nothing.
                    MYAdManger.getAdTrackerCallBack().thirdTracker("splash.ad", "gdt.ad.success");
                    MYAdManger.getAdTrackerCallBack().thirdTracker("splash.ad", "gdt.ad.present");
                    Map<String,Object> map = new TrackerBE.Builder()
                            .add("position","splash")
                            .add("type", ""+adItemModel.origin)
                            .add("s_id", adItemModel.sid)
                            .add("ad_id",adItemModel.aid)
                            .add("ad_request",1)
                            .add("ad_display", 1)
                            .build();
                    MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display","ad_request_display",map);

                }
            }

            @Override
            public void onADClicked() {
                if(null != MYAdManger.getAdTrackerCallBack()) {
                    MYAdManger.getAdTrackerCallBack().thirdTracker("splash.ad", "gdt.ad.click");
                    // A click event carries click=1 and no request or display keys.
                    Map<String,Object> map = new TrackerBE.Builder()
                            .add("position","splash")
                            .add("type", ""+adItemModel.origin)
                            .add("s_id", adItemModel.sid)
                            .add("ad_id",adItemModel.aid)
                            .add("click",1)
                            .build();
                    MYAdManger.getAdTrackerCallBack().myTracker("ad_click","ad_click",map);

                }
                // The click is forwarded to the caller after tracking, and only if a caller
                // callback was given.
                if(null != myAdSplashCallBack){
                    myAdSplashCallBack.onAdClicked();
                }
            }

            // Exposure, tick and loaded callbacks are not acted on.
            @Override
            public void onADExposure() {

            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADLoaded(long l) {

            }
        };

        // Builds the SDK splash object with the footer container, the item's sid as app ID and its
        // aid as slot ID; every SDK event reaches the listener above.
        SplashAD splashAD = new SplashAD(activity, container4Footer, appId, sloatId, splashADListener, 0);

        // fetchAndShowIn requests the ad and places it into container; results arrive later
        // through the listener, so this method returns before the ad is shown or fails.
        splashAD.fetchAndShowIn(container);
    }

}
