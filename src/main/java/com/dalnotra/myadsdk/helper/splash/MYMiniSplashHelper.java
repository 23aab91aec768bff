/*
 * Loads and shows a splash ad through the MYMini ad SDK for one ad config item, using a lazily
 * created singleton that extends BaseSplashHelper. loadSplashAd requires that MYMini is
 * initialised and that the item has a non-empty sid and aid. Unlike the GDT helper, it does not
 * compare the sid with an init app ID. If a check fails it calls the inherited handlerFail.
 * Otherwise it clears the container, tracks the request and builds a slot with the skip button
 * off. The SDK then loads into the container, and its listener sends tracker events and routes
 * no-fill to the same handlerFail.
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
import com.dalnotra.myminiadsdk.MYMiniAdSdk;
import com.dalnotra.myminiadsdk.MYMiniAdSlot;
import com.dalnotra.myminiadsdk.listener.SplashAdListener;

import java.util.Map;

/**
 * 描述：MYMini 小程序开屏
 */
public class MYMiniSplashHelper extends BaseSplashHelper {

    //单例模式
    private static MYMiniSplashHelper instance;
    private MYMiniSplashHelper(){}
    /**
     * Creates the instance on the first call; the second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static MYMiniSplashHelper getInstance(){
        if(instance == null){
            synchronized (MYMiniSplashHelper.class){
                if(instance == null){
                    instance = new MYMiniSplashHelper();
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
        if( !MYAdManger.isInitMYMini()
                || adItemModel == null
                || TextUtils.isEmpty(adItemModel.sid)
                || TextUtils.isEmpty(adItemModel.aid)
        ){
            // The listener's onNoAD makes this same handlerFail call, so an invalid item and a
            // no-fill take one failure route.
            handlerFail(activity,container,container4Footer,adItemModel,splashAdLoadCallback,myAdSplashCallBack);
            return;
        }
        // Clears views left from any earlier ad before the SDK fills the container.
        container.removeAllViews();
        // The tracker callback may be null, so every tracking call here is guarded.
        if(null != MYAdManger.getAdTrackerCallBack()) {
            MYAdManger.getAdTrackerCallBack().thirdTracker("splash.ad", "dalnotra.ad.request");
        }

        //创建开屏广告
        SplashAdListener splashADListener = new SplashAdListener(){

            // Skip, since the slot below turns the skip button off, and loaded are not acted on.
            @Override
            public void onAdSkip() {

            }

            @Override
            public void onADLoaded() {

            }

            @Override
            public void onADDismissed() {
                // Only tracks the dismissal; the caller gets no callback when the ad closes.
                if(null != MYAdManger.getAdTrackerCallBack()){
                    MYAdManger.getAdTrackerCallBack().thirdTracker("splash.ad", "dalnotra.ad.dismiss");
                }
            }

            @Override
            public void onNoAD(String adError) {
                if(null != MYAdManger.getAdTrackerCallBack()) {
                    MYAdManger.getAdTrackerCallBack().thirdTracker("splash.ad", "dalnotra.ad.fail");

                    // ad_request 0 and ad_display 0 mark a failed request; onADPresent sends the
                    // same event name with both set to 1. The type is origin as a string, for
                    // example 3 becomes "3".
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
                // Called outside the tracker check, so the failure is passed on even with no
                // tracker set.
                handlerFail(activity,container,container4Footer,adItemModel,splashAdLoadCallback,myAdSplashCallBack);
            }

            @Override
            public void onADPresent() {
                if(null != MYAdManger.getAdTrackerCallBack()) {
                    // Success and present are both sent at display time.
                    MYAdManger.getAdTrackerCallBack().thirdTracker("splash.ad", "dalnotra.ad.success");
                    MYAdManger.getAdTrackerCallBack().thirdTracker("splash.ad", "dalnotra.ad.present");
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
                    MYAdManger.getAdTrackerCallBack().thirdTracker("splash.ad", "dalnotra.ad.click");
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
                // The click reaches the caller after tracking, and only if a caller callback was
                // given.
                if(null != myAdSplashCallBack){
                    myAdSplashCallBack.onAdClicked();
                }
            }

        };
        // The item's sid is the app ID and its aid the code ID. setShowSkip(false) asks the SDK
        // for no skip button. container4Footer is not used on this path and is only passed to
        // handlerFail.
        MYMiniAdSlot adSlot = new MYMiniAdSlot.Builder()
                .setAppId(adItemModel.sid)
                .setCodeId(adItemModel.aid)
                .setShowSkip(false)
                .build();
        // Chains native creation, splash load and fetchAndShowIn in one call; results arrive later
        // through the listener, so this method returns before the outcome is known.
        MYMiniAdSdk.getMyAdManger().createAdNative(activity).loadSplashAd(activity,adSlot,splashADListener).fetchAndShowIn(container);

    }

}
