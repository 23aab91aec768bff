/*
 * Loads GDT (com.qq.e) unified native ads for banner slots and renders them. addBannerAdSource
 * passes straight to addGdtNativeAdMode2. That method checks the item's sid against the
 * initialized GDT app ID, requests show_count ads and keeps only those with an image URL. It
 * reports the result through AdLoadSuccessCallback, and every failure path goes through
 * handleFail. Later, showView builds the ad view with getAdView and puts it into child k of the
 * banner container, while showEmptyView only replays the close animation on what is already there.
 * Tracking events are sent only when MYAdManger returns a non-null tracker callback.
 */
package com.dalnotra.myadsdk.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnotra.myadsdk.MYAdManger;
import com.dalnotra.myadsdk.R;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.dalnotra.myadsdk.helper.listener.AdLoadSuccessCallback;
import com.dalnotra.myadsdk.model.AdCheatModel;
import com.dalnotra.myadsdk.model.AdItemModel;
import com.dalnotra.myadsdk.model.AdNativeResponse;
import com.dalnotra.myadsdk.util.AnimationUtil;
import com.dalnotra.myadsdk.util.ImageLoadUtil;
import com.dalnotra.myadsdk.util.ScreenUtils;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Single shared helper; callers reach it through getInstance rather than the private constructor.
 */
public class GdtAdHelper extends BaseAdHelper {

    //==============构造和单利创建===================
    private static GdtAdHelper instance = null;

    private GdtAdHelper() {
    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each creating one.
     */
    public static GdtAdHelper getInstance() {
        if (instance == null) {
            synchronized (GdtAdHelper.class) {
                if (instance == null) {
                    instance = new GdtAdHelper();
                }
            }
        }
        return instance;
    }

    //=================资源回收===================
    @Override
    public void destoryAD() {
        try {
            super.destoryAD();
        } catch (Exception e) {
        }
    }

    private void destoryNative(int bannerPosion) {
    }

    /**
     * Returns nothing useful; results arrive later and asynchronously through callback, using the
     * same slot index k and task id passed in here.
     */
    public void addBannerAdSource(Context context, SoftReference<LinearLayout> bannerView, AdItemModel adItemModel, AdItemModel parentAdItem, int k, long currentTaskID, AdLoadSuccessCallback callback) {
        addGdtNativeAdMode2(context, bannerView, adItemModel, parentAdItem, k, currentTaskID, callback);
    }


    //============广点通创建一体化广告=====================

    private void addGdtNativeAdMode2(Context context, SoftReference<LinearLayout> bannerViews, AdItemModel adItemModel, AdItemModel parentAdItem, int k, long currentTaskID, AdLoadSuccessCallback callback) {

        String sId = adItemModel.sid;
        String adId = adItemModel.aid;
        int adRequest = adItemModel.show_count;

        // At least one ad is always requested: show_count 0 becomes 1, while other values pass
        // through unchanged, so 3 requests 3.
        if (adRequest == 0) { //有可能解析不到，都是1
            adRequest = 1;
        }

        LinearLayout bannerLayout = getAdContainer(bannerViews);

        //初始化检查初始化，sid和aid判断是否为空和有问题
        if (MYAdManger.isInitGdt() && !TextUtils.isEmpty(sId) && !TextUtils.isEmpty(adId)
                && sId.equals(MYAdManger.getGdtInitAppID()) && bannerLayout != null) {
            //开始创建gdt
            if (MYAdManger.getAdTrackerCallBack() != null) {
                // Logged before the SDK call; the listener below later logs either a success or a
                // fail event for this request.
                MYAdManger.getAdTrackerCallBack().thirdTracker("banner.ad", "gdt.ad.request");
            }


            // bannerLayout, k, currentTaskID and the item models are captured by the listener and
            // passed back unchanged to the callback.
            NativeUnifiedAD adManager = new NativeUnifiedAD(context, adId, new NativeADUnifiedListener() {
                @Override
                public void onADLoaded(List<NativeUnifiedADData> nativeADDataList) {
                    List<AdNativeResponse> adNativeResponses = new ArrayList<>();
                    if (nativeADDataList != null){
                        // Ads without an image URL are dropped because getAdView loads each ad's
                        // picture from getImgUrl; if every ad is dropped, the load counts as a
                        // failure.
                        for (NativeUnifiedADData infoFlowAd : nativeADDataList) {
                            String imgUrl = infoFlowAd.getImgUrl();
                            if (TextUtils.isEmpty(imgUrl)) {
                                continue;
                            }
                            AdNativeResponse rsp = new AdNativeResponse(System.currentTimeMillis(), infoFlowAd);
                            adNativeResponses.add(rsp);
                        }
                    }
                    if (adNativeResponses.size() > 0) {
                        if (MYAdManger.getAdTrackerCallBack() != null) {
                            MYAdManger.getAdTrackerCallBack().thirdTracker("banner.ad", "gdt.ad.success");


                            // ad_request is the count left after filtering, e.g. 3 loaded with one
                            // lacking an image gives 2, and position is 1-based, so k 0 is
                            // reported as banner1.
                            Map<String, Object> map = new TrackerBE.Builder().add("position", "banner" + (k + 1)).add("type", adItemModel.origin + "").add("s_id", adItemModel.sid).add("ad_id", adItemModel.aid).add("ad_request", adNativeResponses.size()).add("ad_display", 0).build();
                            MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", map);

                        }
                        // The ads go to onCommonComplete before onQueueHandel(true, k) is called;
                        // handleFail keeps the same order with false.
                        callback.onCommonComplete(adItemModel, parentAdItem, bannerLayout, adNativeResponses, k, currentTaskID);
                        callback.onQueueHandel(true, k);

                    } else {
                        handleFail(bannerLayout, adItemModel, parentAdItem, k, currentTaskID, callback);
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    // An SDK error is handled exactly like an empty result; the AdError itself is
                    // not reported.
                    handleFail(bannerLayout, adItemModel, parentAdItem, k, currentTaskID, callback);
                }
            });
            // Starts the asynchronous load; results only reach the listener above.
            adManager.loadData(adRequest);


        } else {
            // Reached when GDT is not initialized, sid or aid is empty, sid differs from the GDT
            // app ID, or no container is available, so no SDK request or request event happens.
            handleFail(bannerLayout, adItemModel, parentAdItem, k, currentTaskID, callback);
        }
    }

    /**
     * Reports a failed load and picks the next step. If the item has a backup with both sid and
     * aid set, the callback is asked to create a backup task for the same slot; otherwise the slot
     * completes with a null ad list. In both branches onQueueHandel is then called with false.
     */
    private void handleFail(LinearLayout bannerLayout, AdItemModel adItemModel, AdItemModel parentAdItem, int k, long currentTaskID, AdLoadSuccessCallback callback) {
        if (MYAdManger.getAdTrackerCallBack() != null) {
            MYAdManger.getAdTrackerCallBack().thirdTracker("banner.ad", "gdt.ad.fail");
            // ad_request is 0 here, which separates failure events from success events that carry
            // the usable ad count.
            Map<String, Object> map = new TrackerBE.Builder().add("position", "banner" + (k + 1)).add("type", adItemModel.origin + "").add("s_id", adItemModel.sid).add("ad_id", adItemModel.aid).add("ad_request", 0).add("ad_display", 0).build();
            MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", map);

        }


        if (adItemModel.backup != null && !TextUtils.isEmpty(adItemModel.backup.sid) && !TextUtils.isEmpty(adItemModel.backup.aid)) {

            // Unlike onCommonComplete, the backup task request does not receive currentTaskID.
            callback.onCreateBackUpTask(adItemModel.backup, parentAdItem, bannerLayout, k);
            callback.onQueueHandel(false, k);
        } else {
            callback.onCommonComplete(adItemModel, parentAdItem, bannerLayout, null, k, currentTaskID);
            callback.onQueueHandel(false, k);
        }
    }


    /**
     * Turns the whole ad list into one view and puts it in place of the contents of the k-th child
     * of bannerLayout. An empty list does nothing. With a null layout or fewer than k+1 children,
     * the view is still built and the display event tracked, but nothing is attached.
     */
    public void showView(LinearLayout bannerLayout, Context context, int k, AdItemModel adItemModel, List<AdNativeResponse> adNativeResponses, View.OnClickListener closeClickListener) {
        if (adNativeResponses.size() > 0) {
            if (MYAdManger.getAdTrackerCallBack() != null) {
                // ad_display is the number of ads passed in, e.g. 2 responses gives 2; ad_request
                // is 0 so request and display counts are logged as separate events.
                Map<String, Object> map = new TrackerBE.Builder().add("position", "banner" + (k + 1)).add("type", adItemModel.origin + "").add("s_id", adItemModel.sid).add("ad_id", adItemModel.aid).add("ad_request", 0).add("ad_display", adNativeResponses.size()).build();
                MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", map);

            }
            View adView = getAdView(context, k, adItemModel, adNativeResponses, closeClickListener);
            if (bannerLayout != null && bannerLayout.getChildCount() > k) {
                // Each child of bannerLayout is cast to LinearLayout, so a child of another type
                // would throw ClassCastException here.
                LinearLayout itemView = (LinearLayout) bannerLayout.getChildAt(k);
                itemView.removeAllViews();
                itemView.addView(adView);
                // The animation runs only if the inflated layout has a close button, and any
                // exception from it is swallowed so the attached ad stays in place.
                View closeView = adView.findViewById(R.id.dalnotra_ad_native_close);
                if (closeView != null) {
                    try {
                        AnimationUtil.play4BigBanner(itemView, closeView, itemView);
                    } catch (Exception e) {
                    }
                }
            }
        }

    }

    /**
     * Used when there is no ad to show: the slot's views are not replaced, and the close animation
     * plays only if the k-th child already contains a close button.
     */
    public void showEmptyView(LinearLayout bannerLayout, int k) {
        try {
            if (bannerLayout != null && bannerLayout.getChildCount() > k) {
                LinearLayout itemView = (LinearLayout) bannerLayout.getChildAt(k);
                if (itemView != null) {
                    View closeView = itemView.findViewById(R.id.dalnotra_ad_native_close);
                    if (closeView != null) {
                        AnimationUtil.play4BigBanner(itemView, closeView, itemView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one container holding every usable ad in the list and binds each one to the SDK for
     * click reporting. A background index is picked at random from AdsHelper.AD_BGS on each call
     * and also decides the title colour. Null responses and payloads that are not
     * NativeUnifiedADData are skipped.
     */
    private View getAdView(Context context, int k, AdItemModel adItemModel, List<AdNativeResponse> adNativeResponses, View.OnClickListener closeClickListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent because showView attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.dalnotra_ad_native_layout_new, null);

        RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.dalnotra_ad_native_layout);
        ImageView logo = rootView.findViewById(R.id.dalnotra_ad_native_logo);
        ImageView close = rootView.findViewById(R.id.dalnotra_ad_native_close);
        close.setOnClickListener(closeClickListener);
        LinearLayout linearLayoutContent = (LinearLayout) rootView.findViewById(R.id.dalnotra_ad_native_content);
        // Cleared so the content area ends up holding only the ad views added in the loop below.
        linearLayoutContent.removeAllViews();
        // The index falls in 0 to AD_BGS.length - 1 and is reused below to choose the text colour
        // in mode 2.
        int AD_BG = new Random().nextInt(AdsHelper.AD_BGS.length);
        rl.setBackgroundResource(AdsHelper.AD_BGS[AD_BG]);
        for (int i = 0; i < adNativeResponses.size(); i++) {
            AdNativeResponse adNativeResponse = adNativeResponses.get(i);
            if (adNativeResponse == null) {
                continue;
            }
            Object rspObject = adNativeResponse.nativeResponse;
            if (rspObject == null) {
                continue;
            }
            if (rspObject instanceof NativeUnifiedADData) {
                NativeUnifiedADData unifiedADData = (NativeUnifiedADData) rspObject;

                NativeAdContainer parentContainer = null;
                List<View> clickViews = new ArrayList<>();
                View clickView = null;

                // Mode 2 uses an image-and-title layout that fills the content area. Any other
                // mode uses an image-only layout 75dp wide with weight 1, so several image ads
                // share the row evenly.
                if (adItemModel.mode == 2) {

                    View childRootView = inflater.inflate(R.layout.dalnotra_ad_gdt_ad_native_content_img_txt_layout, null);
                    parentContainer = (NativeAdContainer) childRootView.findViewById(R.id.dalnotra_ad_native_ad_container);
                    clickView = childRootView.findViewById(R.id.dalnotra_ad_native_ad_container_lay);
                    ImageView img = (ImageView) childRootView.findViewById(R.id.dalnotra_ad_native_content_img_txt_img);
                    ImageLoadUtil.displayImage(unifiedADData.getImgUrl(), img);
                    TextView tvNew = (TextView) childRootView.findViewById(R.id.dalnotra_ad_native_content_img_txt_title);

                    String title = unifiedADData.getTitle();
                    // An empty title falls back to the ad's description.
                    if (TextUtils.isEmpty(title)) {
                        title = unifiedADData.getDesc();
                    }

                    tvNew.setText(title);
                    // Index 0 gives black text, 1 and 2 give white, and any higher index gives
                    // black.
                    if (AD_BG == 0) {
                        tvNew.setTextColor(context.getResources().getColor(R.color.dalnotra_color_black));
                    } else {
                        if (AD_BG == 1) {
                            tvNew.setTextColor(context.getResources().getColor(R.color.dalnotra_color_white));
                        } else if (AD_BG == 2) {
                            tvNew.setTextColor(context.getResources().getColor(R.color.dalnotra_color_white));
                        } else {
                            tvNew.setTextColor(context.getResources().getColor(R.color.dalnotra_color_black));
                        }

                    }
                    linearLayoutContent.addView(childRootView, new LinearLayout.LayoutParams(-1, -1));
                } else {

                    View childRootView = inflater.inflate(R.layout.dalnotra_ad_gdt_ad_native_content_img_layout, null);
                    parentContainer = (NativeAdContainer) childRootView.findViewById(R.id.dalnotra_ad_native_ad_container);
                    clickView = childRootView.findViewById(R.id.dalnotra_ad_native_ad_container_lay);
                    ImageView img = (ImageView) childRootView.findViewById(R.id.dalnotra_ad_native_content_img);
                    ImageLoadUtil.displayImage(unifiedADData.getImgUrl(), img);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dp2px(context, 75), -1);
                    layoutParams.weight = 1;
                    linearLayoutContent.addView(childRootView, layoutParams);

                }

                // The inner container view is the only view handed to the SDK as clickable.
                clickViews.add(clickView);

                // Binds the ad data to its NativeAdContainer with no custom layout params and the
                // single click view.
                unifiedADData.bindAdToView(context, parentContainer, null, clickViews);

                unifiedADData.setNativeAdEventListener(new NativeADEventListener() {
                    @Override
                    public void onADExposed() {

                    }

                    @Override
                    public void onADClicked() {
                        // Click events, including the cheat check, are only recorded when a
                        // tracker callback exists.
                        if (MYAdManger.getAdTrackerCallBack() != null) {


                            MYAdManger.getAdTrackerCallBack().thirdTracker("banner.ad", "gdt.ad.click");


                            Map<String, Object> map = new TrackerBE.Builder().add("position", "banner" + (k + 1)).add("type", adItemModel.origin + "").add("s_id", adItemModel.sid).add("ad_id", adItemModel.aid).add("click", 1).build();
                            MYAdManger.getAdTrackerCallBack().myTracker("ad_click", "ad_click", map);

                            if (AdCheatModel.CLICK_SCREEN_NOT_IN_ADVIEW) { //点击坐标不在view范围内 100毫秒
                                // Time since the last recorded screen touch; e.g. 60 ms sends
                                // cheat_ad with the touch point and view bounds, while 150 ms
                                // sends nothing extra.
                                long sp = System.currentTimeMillis() - AdCheatModel.CLICK_SCREEN_TIMESTAMP;
                                if (sp < 100) {
                                    Map<String, Object> cheat = new TrackerBE.Builder().add("position", "banner" + (k + 1)).add("type", adItemModel.origin + "").add("s_id", adItemModel.sid).add("ad_id", adItemModel.aid).add("c_x", AdCheatModel.CLICK_SCREEN_COORDINATE_X).add("c_y", AdCheatModel.CLICK_SCREEN_COORDINATE_Y).add("v_x", AdCheatModel.CLICK_SCREEN_ADVIEW_X).add("v_y", AdCheatModel.CLICK_SCREEN_ADVIEW_Y).add("v_w", AdCheatModel.CLICK_SCREEN_ADVIEW_W).add("v_h", AdCheatModel.CLICK_SCREEN_ADVIEW_H).build();
                                    MYAdManger.getAdTrackerCallBack().myTracker("cheat_ad", "cheat_ad", cheat);
                                }
                            }
                        }
                    }

                    @Override
                    public void onADError(AdError error) {

                    }

                    @Override
                    public void onADStatusChanged() {

                    }
                });

            }
        }
        // The logo is hidden after all ads have been added.
        logo.setVisibility(View.GONE);
        return rootView;
    }
}
