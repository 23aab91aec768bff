/*
 * Requests one ByteDance open-SDK native express banner ad for a numbered banner position and
 * renders it into that position's slot inside a host LinearLayout. addBannerAdSource forwards to
 * addCsjNativeAdMode2, which validates the configuration, loads one ad and hands the wrapped
 * results to the AdLoadSuccessCallback; every failure goes through handleFail, which either
 * reports an empty result or asks the callback to start the item's backup. The caller later passes
 * those results to showView, which binds listeners, renders the ad and keeps it per position in
 * csjNativeArrayMap. A successful render calls templateComplete, which wraps the ad view in a
 * template and swaps it into the slot, and destoryAD destroys all kept ads.
 */
package com.dalnotra.myadsdk.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dalnotra.myadsdk.MYAdManger;
import com.dalnotra.myadsdk.R;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.dalnotra.myadsdk.helper.listener.AdLoadSuccessCallback;
import com.dalnotra.myadsdk.model.AdCheatModel;
import com.dalnotra.myadsdk.model.AdItemModel;
import com.dalnotra.myadsdk.model.AdNativeResponse;
import com.dalnotra.myadsdk.util.AnimationUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * One shared instance holds the per-position ad map, so every caller sees and destroys the same
 * ads.
 */
public class CsjAdHelper extends BaseAdHelper {

    /********************************************************
     * 穿山甲广告
     ********************************************************/
    private static CsjAdHelper instance;

    /**
     * Lazily creates the single helper; the constructor is private, so this is the only way to
     * obtain it.
     */
    public static CsjAdHelper getInstance() {
        if (instance == null) {
            synchronized (CsjAdHelper.class) {
                if (instance == null) {
                    instance = new CsjAdHelper();
                }
            }
        }
        return instance;
    }

    private CsjAdHelper() {

    }

    /**
     * Maps a banner position to the express ad last rendered there; showView writes it, replacing
     * and destroying the older ad, and destoryAD empties it.
     */
    private ArrayMap<Integer, TTNativeExpressAd> csjNativeArrayMap = new ArrayMap<>();

    /**
     * 添加在线穿山甲广告
     */
    private void addCsjNativeAdMode2(final Context objectContext,
                                     SoftReference<LinearLayout> containerT,
                                     final AdItemModel adBanner,
                                     final AdItemModel mainBanner,
                                     final int position,
                                     final long requestTag,
                                     final AdLoadSuccessCallback adLoadSuccessCallback) {
        // The item's sid is used as the app id checked against SDK init, and aid as the ad code id
        // for the slot.
        final String appId = adBanner.sid;
        final String codeID = adBanner.aid;
        final LinearLayout adLayout = getAdContainer(containerT);
        // Any of these conditions skips the network request: SDK not initialised, either id empty,
        // an app id different from the one the SDK was started with, or no container layout.
        // handleFail still runs, so a backup can be tried even when adLayout is null.
        if (!MYAdManger.isInitCsj()
                || TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(codeID)
                || !appId.equals(MYAdManger.getCsjInitAppID())
                || adLayout == null) {
            handleFail(adLayout, adBanner, mainBanner, position, requestTag, adLoadSuccessCallback);
            return;
        }
        /* 请求 */
        if (MYAdManger.getAdTrackerCallBack() != null) {
            MYAdManger.getAdTrackerCallBack().thirdTracker("banner.ad", "tt.ad.request");
        }
        //step2:创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(objectContext);

        //step3:创建信息流广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(1)
                .setExpressViewAcceptedSize(375f, 102f)
                .build();

        //step4:请求广告，调用feed广告异步请求接口，加载到广告后，拿到广告素材自定义渲染
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // Load errors take the same fail path as a bad configuration, so tracking and backup
            // selection stay identical.
            @Override
            public void onError(int code, String message) {
                handleFail(adLayout, adBanner, mainBanner, position, requestTag, adLoadSuccessCallback);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                //step5:填充容器
                List<AdNativeResponse> responseList = new ArrayList<>();
                // A null list and an empty list are treated alike: both leave responseList empty
                // and end in handleFail.
                if (ads != null) {
                    for (TTNativeExpressAd ttNativeExpressAd : ads) {
                        // Each ad is stamped with its load time when it arrives, not when it is
                        // later shown.
                        AdNativeResponse adNativeResponse = new AdNativeResponse(System.currentTimeMillis(), ttNativeExpressAd);
                        responseList.add(adNativeResponse);
                    }
                }
                if (responseList.size() == 0) {
                    handleFail(adLayout, adBanner, mainBanner, position, requestTag, adLoadSuccessCallback);
                } else {
                    if (MYAdManger.getAdTrackerCallBack() != null) {
                        MYAdManger.getAdTrackerCallBack().thirdTracker("banner.ad", "tt.ad.success");
                    }
                    // The callback receives the whole list, but showView uses only its first
                    // element; completion is reported before the queue is told this position
                    // succeeded.
                    adLoadSuccessCallback.onCommonComplete(adBanner, mainBanner, adLayout, responseList, position, requestTag);
                    adLoadSuccessCallback.onQueueHandel(true, position);
                }
            }
        });
    }


    /**
     * Attaches the click, render and (for download ads) download listeners; showView calls this
     * before render(), so the render callbacks are in place before rendering starts. Tracking uses
     * the fields of the passed AdItemModel and reports the position as "banner" plus position + 1,
     * so position 0 becomes "banner1".
     */
    private void bindAdListener(final Context objectContext,
                                TTNativeExpressAd ttNativeExpressAd,
                                final LinearLayout elementLayout,
                                final int position,
                                final AdItemModel adItemModel,
                                final View.OnClickListener onClickCloseListener) {
        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // Clicks are only tracked when a tracker callback is registered; with none, the
                // click is ignored here.
                if (MYAdManger.getAdTrackerCallBack() != null) {
                    MYAdManger.getAdTrackerCallBack().thirdTracker("banner.ad", "tt.ad.click");

                    Map<String, Object> post = new TrackerBE.Builder()
                            .add("position", ("banner" + (position + 1)))
                            .add("type", ("" + adItemModel.origin))
                            .add("s_id", adItemModel.sid)
                            .add("ad_id", adItemModel.aid)
                            .add("click", 1)
                            .build();
                    MYAdManger.getAdTrackerCallBack().myTracker("ad_click", "ad_click", post);
                    // A click is also reported as cheat_ad when the AdCheatModel flag is set and
                    // its recorded screen-tap time is under 100 ms before this callback. For
                    // example, a tap stamped at 5000 and a callback at 5060 give lastTime 60,
                    // which is reported; a callback at 5100 gives 100 and is not.
                    if (AdCheatModel.CLICK_SCREEN_NOT_IN_ADVIEW) {
                        long lastTime = System.currentTimeMillis() - AdCheatModel.CLICK_SCREEN_TIMESTAMP;
                        if (lastTime < 100) {
                            Map<String, Object> postC = new TrackerBE.Builder()
                                    .add("position", ("banner" + (position + 1)))
                                    .add("type", ("" + adItemModel.origin))
                                    .add("s_id", adItemModel.sid)
                                    .add("ad_id", adItemModel.aid)
                                    .add("c_x", AdCheatModel.CLICK_SCREEN_COORDINATE_X)
                                    .add("c_y", AdCheatModel.CLICK_SCREEN_COORDINATE_Y)
                                    .add("v_x", AdCheatModel.CLICK_SCREEN_ADVIEW_X)
                                    .add("v_y", AdCheatModel.CLICK_SCREEN_ADVIEW_Y)
                                    .add("v_w", AdCheatModel.CLICK_SCREEN_ADVIEW_W)
                                    .add("v_h", AdCheatModel.CLICK_SCREEN_ADVIEW_H)
                                    .build();
                            MYAdManger.getAdTrackerCallBack().myTracker("cheat_ad", "cheat_ad", postC);
                        }
                    }
                }
            }

            @Override
            public void onAdShow(View view, int i) {
            }

            // A render failure is only tracked as requested but not displayed; it does not trigger
            // handleFail or a backup, and the slot keeps its previous content.
            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (MYAdManger.getAdTrackerCallBack() != null) {
                    Map<String, Object> post = new TrackerBE.Builder()
                            .add("position", ("banner" + (position + 1)))
                            .add("type", ("" + adItemModel.origin))
                            .add("s_id", adItemModel.sid)
                            .add("ad_id", adItemModel.aid)
                            .add("ad_request", 1)
                            .add("ad_display", 0)
                            .build();
                    MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", post);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (MYAdManger.getAdTrackerCallBack() != null) {
                    Map<String, Object> post = new TrackerBE.Builder()
                            .add("position", ("banner" + (position + 1)))
                            .add("type", ("" + adItemModel.origin))
                            .add("s_id", adItemModel.sid)
                            .add("ad_id", adItemModel.aid)
                            .add("ad_request", 1)
                            .add("ad_display", 1)
                            .build();
                    MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", post);
                }
                // Only a successful render puts the ad view on screen; the slot is untouched until
                // this point.
                templateComplete(objectContext, adItemModel, elementLayout, view, position, onClickCloseListener);
            }
        });
        // 仅下载类广告设置下载监听
        if (ttNativeExpressAd.getInteractionType() != 4) {
            return;
        }
        // Every download callback is empty, so download progress and installs have no effect in
        // this helper.
        ttNativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    /**
     * Public entry point for one banner position; it forwards all arguments unchanged to the load
     * routine.
     */
    public void addBannerAdSource(Context objectContext,
                                  SoftReference<LinearLayout> containerT,
                                  AdItemModel adBannerItem,
                                  AdItemModel mainBannerItem,
                                  int position,
                                  long requestTag,
                                  AdLoadSuccessCallback callBack) {
        addCsjNativeAdMode2(objectContext, containerT, adBannerItem, mainBannerItem, position, requestTag, callBack);
    }

    /**
     * Places the rendered ad into the child of adLayout at index position, so the host must
     * already hold one LinearLayout child per banner; for position 2 at least three children are
     * needed, otherwise the template is built but never attached.
     */
    private void templateComplete(Context objectContext, final AdItemModel adItemModel, final LinearLayout adLayout,
                                  View view, final int position, final View.OnClickListener onClickCloseListener) {
        if (adItemModel == null)
            return;
        if (view == null)
            return;
        // The template is inflated before the bounds check, so it is discarded when the slot does
        // not exist.
        View templateView = getTemplateView(objectContext, position, view, adItemModel, onClickCloseListener);
        if (adLayout != null && adLayout.getChildCount() > position) {
            LinearLayout containerView = (LinearLayout) adLayout.getChildAt(position);
            // Clearing first makes a new ad replace whatever the slot showed before rather than
            // stacking under it.
            containerView.removeAllViews();
            containerView.addView(templateView);
            View closeView = templateView.findViewById(R.id.dalnotra_ad_native_close);
            if (closeView != null) {
                // Animation errors are swallowed so the ad stays in place even if the close
                // animation cannot start.
                try {
                    AnimationUtil.play4BigBanner(
                            containerView,
                            closeView,
                            containerView);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 条目抽取
     *
     * @param objectContext 上下文
     * @param position      顺序
     * @param adView        广告条目
     * @param adItemModel   广告数据
     * @return view
     */
    private View getTemplateView(Context objectContext, int position, View adView, AdItemModel adItemModel, final View.OnClickListener onClickCloseListener) {
        // Inflating with a null parent means the template's root layout attributes are not applied
        // until the view is added to a container.
        View templateView = ((LayoutInflater) objectContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dalnotra_ad_native_layout_new, null);

        RelativeLayout dalnotraAdNativeLayout = (RelativeLayout) templateView.findViewById(R.id.dalnotra_ad_native_layout);
        ImageView dalnotraAdNativeLogo = (ImageView) templateView.findViewById(R.id.dalnotra_ad_native_logo);
        ImageView dalnotraAdNativeClose = (ImageView) templateView.findViewById(R.id.dalnotra_ad_native_close);

        // The close button is wired straight to the caller's listener; this helper does not remove
        // the ad on close itself.
        dalnotraAdNativeClose.setOnClickListener(onClickCloseListener);

        LinearLayout dalnotraAdNativeContent = (LinearLayout) templateView.findViewById(R.id.dalnotra_ad_native_content);
        dalnotraAdNativeContent.removeAllViews();
        dalnotraAdNativeContent.addView(adView);
        // AD_BGS must be non-empty, since Random.nextInt throws for a bound of zero; each template
        // gets one of its backgrounds picked at random.
        int rid = new Random().nextInt(AdsHelper.AD_BGS.length);
        dalnotraAdNativeLayout.setBackgroundResource(AdsHelper.AD_BGS[rid]);
        return templateView;
    }

    /**
     * 失败处理
     */
    private void handleFail(LinearLayout adLayout,
                            AdItemModel adBanner,
                            AdItemModel mainBanner,
                            int position,
                            long requestTag,
                            AdLoadSuccessCallback adLoadSuccessCallback) {
        if (MYAdManger.getAdTrackerCallBack() != null) {
            MYAdManger.getAdTrackerCallBack().thirdTracker("banner.ad", "tt.ad.fail");

            Map<String, Object> post = new TrackerBE.Builder()
                    .add("position", ("banner" + (position + 1)))
                    .add("type", ("" + adBanner.origin))
                    .add("s_id", adBanner.sid)
                    .add("ad_id", adBanner.aid)
                    .add("ad_request", 0)
                    .add("ad_display", 0)
                    .build();
            MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", post);

        }

        // A backup is used only if it exists and has both sid and aid; otherwise the callback gets
        // a null ad list for this position. In both branches the queue is told this position
        // failed.
        if (adBanner.backup == null || TextUtils.isEmpty(adBanner.backup.sid) || TextUtils.isEmpty(adBanner.backup.aid)) {
            adLoadSuccessCallback.onCommonComplete(adBanner, mainBanner, adLayout, null, position, requestTag);
            adLoadSuccessCallback.onQueueHandel(false, position);
        } else {
            adLoadSuccessCallback.onCreateBackUpTask(adBanner.backup, mainBanner, adLayout, position);
            adLoadSuccessCallback.onQueueHandel(false, position);
        }
    }

    /**
     * Runs the base cleanup first and then destroys every ad kept per position before clearing the
     * map, so later showView calls start with no previous ad to destroy.
     */
    @Override
    public void destoryAD() {
        try {
            super.destoryAD();
            //移除 冗余ad
            Set<Integer> nativeSet = csjNativeArrayMap.keySet();
            for (int i : nativeSet) {
                csjNativeArrayMap.get(i).destroy();
            }
            csjNativeArrayMap.clear();
        } catch (Exception e) {
        }
    }

    /**
     * Used when a position has no ad: it plays the same close animation as templateComplete on the
     * slot's existing close view, and does nothing if the slot is missing or holds no such view.
     */
    public void showEmptyView(LinearLayout adLayout, int position) {
        try {
            if (adLayout == null || adLayout.getChildCount() <= position)
                return;

            LinearLayout containerView = (LinearLayout) adLayout.getChildAt(position);
            if (containerView == null)
                return;
            View closeView = containerView.findViewById(R.id.dalnotra_ad_native_close);
            if (closeView != null) {
                AnimationUtil.play4BigBanner(
                        containerView,
                        closeView,
                        containerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first response is shown, and only if it wraps a TTNativeExpressAd; other types or
     * an empty list leave the slot unchanged. mainBanner, not the item that actually loaded, is
     * the model used for click and render tracking.
     */
    public void showView(LinearLayout adLayout, Context objectContext, int position, AdItemModel mainBanner, List<AdNativeResponse> adNativeResponses, final View.OnClickListener onClickCloseListener) {
        if (adNativeResponses.size() > 0) {
            AdNativeResponse response = adNativeResponses.get(0);
            if (response != null && response.nativeResponse != null && response.nativeResponse instanceof TTNativeExpressAd) {
                TTNativeExpressAd ttNativeExpressAd = (TTNativeExpressAd) response.nativeResponse;
                bindAdListener(objectContext, ttNativeExpressAd, adLayout, position, mainBanner, onClickCloseListener);
                // render() is asynchronous; the view reaches the screen later through
                // onRenderSuccess and templateComplete.
                ttNativeExpressAd.render();
                // put returns the ad previously stored for this position; it is destroyed only if
                // it is a different object, so showing the same ad twice does not destroy the ad
                // being shown.
                TTNativeExpressAd previousAd = csjNativeArrayMap.put(position, ttNativeExpressAd);
                if (previousAd != null && previousAd != ttNativeExpressAd) {
                    previousAd.destroy();
                }
            }
        }
    }
}
