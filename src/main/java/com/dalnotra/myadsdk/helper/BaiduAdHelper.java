/*
 * Requests Baidu native feed ads for one banner slot and renders them into that slot.
 * addBannerAdSource starts a load for a slot index, and the feed callback keeps only the responses
 * that have an image URL and passes them to the AdLoadSuccessCallback. Any failure goes through
 * handleFail, which either reports an empty result or asks the callback to create a task for the
 * backup ad item. showView later builds the banner with getAdView, binds impression and click
 * tracking for each item, and swaps the banner into the child layout at the slot index. Managers
 * created for each slot stay in baiduNativeArrayMap until destoryAD clears them together with the
 * base timers.
 */
package com.dalnotra.myadsdk.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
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

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Singleton, so one instance shares baiduNativeArrayMap and the inherited per-slot timer maps
 * across all slots.
 */
public class BaiduAdHelper extends BaseAdHelper {

    private static BaiduAdHelper instance;

    private BaiduAdHelper() {
    }

    /**
     * Lazily creates the single instance. The second null check inside the class lock stops two
     * threads that both saw null from each creating one.
     */
    public static BaiduAdHelper getInstance() {
        if (null == instance) {
            synchronized (BaiduAdHelper.class) {
                if (null == instance) {
                    instance = new BaiduAdHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Issues one feed request for slot index. The container is held through a SoftReference and
     * may already be collected. indexTaskCounter is passed through unchanged to every callback so
     * the caller can match the result to its task.
     */
    private void addBaiduNativeAdMode2(final Context mContext, SoftReference<LinearLayout> container, final AdItemModel adItemModel, final AdItemModel firstAd, final int index, final long indexTaskCounter, final AdLoadSuccessCallback adLoadSuccessCallback) {
        final String sdkAppId = adItemModel.sid;
        final String posid = adItemModel.aid;
        final LinearLayout mAdMatrialLinearLayout = getAdContainer(container);
        // A missing app id, a missing placement id or a collected container goes straight to the
        // fail path with no request made; in the last case handleFail receives a null container.
        if (TextUtils.isEmpty(sdkAppId) || TextUtils.isEmpty(posid) || mAdMatrialLinearLayout == null) {
            handleFail(mAdMatrialLinearLayout, adItemModel, firstAd, index, indexTaskCounter, adLoadSuccessCallback);
            return;
        }

        // The tracker is optional; every tracking call in this class is skipped when it is absent.
        if (MYAdManger.getAdTrackerCallBack() != null) {
            MYAdManger.getAdTrackerCallBack().thirdTracker("banner.ad","baidu.ad.request");
        }
        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(mContext, posid);
        mBaiduNativeManager.setAppSid(sdkAppId);
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        mBaiduNativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                List<AdNativeResponse> adNativeResponseList = new ArrayList<>();
                if (list != null) {
                    for (NativeResponse nativeResponse : list) {
                        // Responses without an image URL are dropped because both item layouts in
                        // getAdView display getImageUrl. For example, if 3 responses return and 1
                        // has no image, 2 are kept and "ad_request" reports 2.
                        if (!TextUtils.isEmpty(nativeResponse.getImageUrl())) {
                            // Each kept response is wrapped together with its load time in
                            // milliseconds.
                            adNativeResponseList.add(new AdNativeResponse(System.currentTimeMillis(), nativeResponse));
                        }
                    }
                }
                // A list that the filter emptied is treated the same as receiving no ad.
                if (adNativeResponseList.size() > 0) {
                    //匹配到广告
                    if (MYAdManger.getAdTrackerCallBack() != null) {
                        MYAdManger.getAdTrackerCallBack().thirdTracker("banner.ad","baidu.ad.success");
                        // ad_display is 0 here because nothing has been shown yet; showView
                        // reports the display count separately. The position is 1-based, so index
                        // 0 is logged as "banner1".
                        Map<String, Object> requestMap = new TrackerBE.Builder().add("position", "banner" + (index + 1)).add("type", adItemModel.origin + "").add("s_id", adItemModel.sid).add("ad_id", adItemModel.aid).add("ad_request", adNativeResponseList.size()).add("ad_display",0).build();
                        MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display","ad_request_display",requestMap);
                    }
                    // The filtered list is passed on, and the queue is then told that this slot
                    // succeeded.
                    adLoadSuccessCallback.onCommonComplete(adItemModel, firstAd, mAdMatrialLinearLayout, adNativeResponseList, index, indexTaskCounter);
                    adLoadSuccessCallback.onQueueHandel(true, index);
                } else {
                    handleFail(mAdMatrialLinearLayout, adItemModel, firstAd, index, indexTaskCounter, adLoadSuccessCallback);
                }
            }

            @Override
            public void onNativeFail(int reason, String message) {
                // Both error callbacks share handleFail; their reason codes are ignored.
                handleFail(mAdMatrialLinearLayout, adItemModel, firstAd, index, indexTaskCounter, adLoadSuccessCallback);
            }

            @Override
            public void onNoAd(int error, String reason) {
                handleFail(mAdMatrialLinearLayout, adItemModel, firstAd, index, indexTaskCounter, adLoadSuccessCallback);
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onLpClosed() {

            }
        });

        // The manager is recorded after loadFeedAd is issued, keyed by slot. Repeated loads for
        // the same slot append to that slot's list rather than replacing it.
        if (baiduNativeArrayMap.containsKey(index)) {
            baiduNativeArrayMap.get(index).add(mBaiduNativeManager);
        } else {
            List<BaiduNativeManager> baiduNativeManagers = new ArrayList<>();
            baiduNativeManagers.add(mBaiduNativeManager);
            baiduNativeArrayMap.put(index, baiduNativeManagers);
        }
    }

    /**
     * Builds one banner. It picks a random background, adds one item view per usable response, and
     * shows the network logo if any response supplies one.
     */
    private View getAdView(final Context mContext, final int index, final AdItemModel adItemModel, List<AdNativeResponse> adNativeResponseList, View.OnClickListener onClickListener) {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = mInflater.inflate(R.layout.dalnotra_ad_native_layout_new, null);
        RelativeLayout mNativeLayout = convertView.findViewById(R.id.dalnotra_ad_native_layout);
        ImageView mLogo = convertView.findViewById(R.id.dalnotra_ad_native_logo);
        ImageView mClose = convertView.findViewById(R.id.dalnotra_ad_native_close);
        mClose.setOnClickListener(onClickListener);
        LinearLayout mAdMaterialsttLinearLayout = convertView.findViewById(R.id.dalnotra_ad_native_content);
        // Clears any children the inflated layout declares, so only the ad items added below
        // appear.
        mAdMaterialsttLinearLayout.removeAllViews();
        Random mRandom = new Random();
        // backgroundIndex falls in 0 to AD_BGS.length - 1 and also chooses the text colour for
        // mode 2 below.
        int backgroundIndex = mRandom.nextInt(AdsHelper.AD_BGS.length);
        mNativeLayout.setBackgroundResource(AdsHelper.AD_BGS[backgroundIndex]);
        String logoUrl = "";
        for (int i = 0; i < adNativeResponseList.size(); i++) {
            AdNativeResponse adNativeResponse = adNativeResponseList.get(i);
            if (adNativeResponse != null && adNativeResponse.nativeResponse != null && adNativeResponse.nativeResponse instanceof NativeResponse) {
                final NativeResponse nativeResponse = (NativeResponse) adNativeResponse.nativeResponse;
                // When several responses carry a logo URL, the last non-empty one wins.
                if (!TextUtils.isEmpty(nativeResponse.getBaiduLogoUrl())) {
                    logoUrl = nativeResponse.getBaiduLogoUrl();
                }
                View bannerView = null;
                // Mode 2 adds an image-and-title item that fills the row. Any other mode adds
                // image-only tiles with a 75dp base width and weight 1, so for example 3 responses
                // become three tiles sharing the row.
                if (adItemModel.mode == 2) {
                    bannerView = mInflater.inflate(R.layout.dalnotra_ad_native_content_img_txt_layout, null);
                    ImageView mImg = bannerView.findViewById(R.id.dalnotra_ad_native_content_img_txt_img);
                    ImageLoadUtil.displayImage(nativeResponse.getImageUrl(), mImg);
                    TextView mTxt = bannerView.findViewById(R.id.dalnotra_ad_native_content_img_txt_title);
                    // Falls back to the description when the title is empty.
                    String description = nativeResponse.getTitle();
                    if (TextUtils.isEmpty(description)) {
                        description = nativeResponse.getDesc();
                    }
                    mTxt.setText(description);
                    // Backgrounds 1 and 2 get white text; background 0 and any other index get
                    // black.
                    if (backgroundIndex == 0) {
                        mTxt.setTextColor(mContext.getResources().getColor(R.color.dalnotra_color_black));
                    } else if (backgroundIndex == 1) {
                        mTxt.setTextColor(mContext.getResources().getColor(R.color.dalnotra_color_white));
                    } else if (backgroundIndex == 2) {
                        mTxt.setTextColor(mContext.getResources().getColor(R.color.dalnotra_color_white));
                    } else {
                        mTxt.setTextColor(mContext.getResources().getColor(R.color.dalnotra_color_black));
                    }
                    mAdMaterialsttLinearLayout.addView(bannerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } else {
                    bannerView = mInflater.inflate(R.layout.dalnotra_ad_native_content_img_layout, null);
                    ImageView mImg = bannerView.findViewById(R.id.dalnotra_ad_native_content_img);
                    ImageLoadUtil.displayImage(nativeResponse.getImageUrl(), mImg);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dp2px(mContext, 75f), ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.weight = 1f;
                    mAdMaterialsttLinearLayout.addView(bannerView, layoutParams);
                }
                // Each item view gets its own impression record and click listener.
                handleAdClick(bannerView, nativeResponse, index, adItemModel);
            }
        }
        // The logo view is hidden when no response supplied a logo URL.
        if (!TextUtils.isEmpty(logoUrl)) {
            mLogo.setVisibility(View.VISIBLE);
            ImageLoadUtil.displayImage(logoUrl, mLogo);
        } else {
            mLogo.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Maps a slot index to every BaiduNativeManager created for that slot.
     */
    private ArrayMap<Integer, List<BaiduNativeManager>> baiduNativeArrayMap = new ArrayMap<>();

    private void destoryNative(int index) {
    }

    /**
     * The base call cancels the timers and sets isDestory; then the manager lists and the map are
     * emptied. Any exception in the block is swallowed.
     */
    @Override
    public void destoryAD() {
        try {
            super.destoryAD();
            for (int index : baiduNativeArrayMap.keySet()) {
                List<BaiduNativeManager> baiduNativeManagers = baiduNativeArrayMap.get(index);
                if (baiduNativeManagers != null) {
                    baiduNativeManagers.clear();
                }
            }
            baiduNativeArrayMap.clear();
        } catch (Exception e) {

        }
    }

    /**
     * Logs a failure with ad_request 0, then either completes the slot with no ads or hands off to
     * the backup item. The backup is used only when it exists and both its sid and aid are
     * non-empty. In both cases the queue is told that this slot failed.
     */
    private void handleFail(LinearLayout mAdMatrialLinearLayout, AdItemModel adItemModel, AdItemModel firstAd, int index, long indexTaskCounter, AdLoadSuccessCallback adLoadSuccessCallback) {
        if (MYAdManger.getAdTrackerCallBack() != null) {
            MYAdManger.getAdTrackerCallBack().thirdTracker("banner.ad","baidu.ad.fail");
            Map<String, Object> requestMap = new TrackerBE.Builder().add("position", "banner" + (index + 1)).add("type", adItemModel.origin + "").add("s_id", adItemModel.sid).add("ad_id", adItemModel.aid).add("ad_request", 0).add("ad_display",0).build();
            MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display","ad_request_display",requestMap);
        }
        AdItemModel backUpAdItem = adItemModel.backup;
        if ((backUpAdItem == null || TextUtils.isEmpty(backUpAdItem.sid) || TextUtils.isEmpty(adItemModel.backup.aid))) {
            // A null list tells onCommonComplete that there is nothing to show.
            adLoadSuccessCallback.onCommonComplete(adItemModel, firstAd, mAdMatrialLinearLayout, null, index, indexTaskCounter);
            adLoadSuccessCallback.onQueueHandel(false, index);
        } else {
            // The backup task receives firstAd and the container, but not indexTaskCounter.
            adLoadSuccessCallback.onCreateBackUpTask(adItemModel.backup, firstAd, mAdMatrialLinearLayout, index);
            adLoadSuccessCallback.onQueueHandel(false, index);
        }
    }


    /**
     * Public entry point for a Baidu banner source; it only delegates to the feed loader.
     */
    public void addBannerAdSource(Context mContext, SoftReference<LinearLayout> llAd, AdItemModel adItemModel, AdItemModel firstAd, int index, long indexTaskCounter, final AdLoadSuccessCallback adLoadSuccessCallback) {
        addBaiduNativeAdMode2(mContext, llAd, adItemModel, firstAd, index, indexTaskCounter, adLoadSuccessCallback);
    }

    /**
     * Called by getAdView for each item view. The impression is recorded as soon as the view is
     * bound, before it is attached to the screen. A click forwards to the SDK first and is then
     * logged. If nativeResponseObj is not a NativeResponse, the cast throws and the exception is
     * swallowed, so the view stays unbound.
     */
    public void handleAdClick(final View view, final Object nativeResponseObj, final int index, final AdItemModel adItemModel) {
        try {
            final NativeResponse nativeResponse = (NativeResponse) nativeResponseObj;
            nativeResponse.recordImpression(view);
            view.setClickable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nativeResponse.handleClick(view);
                    if (MYAdManger.getAdTrackerCallBack() != null) {
                        MYAdManger.getAdTrackerCallBack().thirdTracker("banner.ad","baidu.ad.click");
                        Map<String, Object> clickMap = new TrackerBE.Builder().add("position", "banner" + (index + 1)).add("type", adItemModel.origin + "").add("s_id", adItemModel.sid).add("ad_id", adItemModel.aid).add("click", 1).build();
                        MYAdManger.getAdTrackerCallBack().myTracker("ad_click","ad_click",clickMap);
                        // When the AdCheatModel flag is set and the last recorded screen touch
                        // came less than 100 ms before this click, a "cheat_ad" event logs the
                        // touch coordinates and the ad view bounds. For example, a touch at 1000
                        // ms and a click at 1080 ms gives 80, which is logged.
                        if (AdCheatModel.CLICK_SCREEN_NOT_IN_ADVIEW) {
                            long time = System.currentTimeMillis() - AdCheatModel.CLICK_SCREEN_TIMESTAMP;
                            if (time < 100) {
                                Map<String, Object> cheatMap = new TrackerBE.Builder().add("position", "banner" + (index + 1)).add("type", adItemModel.origin + "").add("s_id", adItemModel.sid).add("ad_id", adItemModel.aid).add("c_x", AdCheatModel.CLICK_SCREEN_COORDINATE_X).add("c_y", AdCheatModel.CLICK_SCREEN_COORDINATE_Y).add("v_x", AdCheatModel.CLICK_SCREEN_ADVIEW_X).add("v_y", AdCheatModel.CLICK_SCREEN_ADVIEW_Y).add("v_w", AdCheatModel.CLICK_SCREEN_ADVIEW_W).add("v_h", AdCheatModel.CLICK_SCREEN_ADVIEW_H).build();
                                MYAdManger.getAdTrackerCallBack().myTracker("cheat_ad","cheat_ad",cheatMap);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Replays the close-button animation on the slot's existing child without rebuilding its
     * content. The child must be a LinearLayout, or the cast throws and the stack trace is
     * printed.
     */
    public void showEmptyView(final LinearLayout adLayout, final int index) {
        try {
            if (adLayout == null) {
                return;
            }
            // An index beyond the current child count does nothing.
            if (adLayout.getChildCount() > index) {
                final LinearLayout childLinearLayout = (LinearLayout) adLayout.getChildAt(index);
                if (childLinearLayout == null) {
                    return;
                }
                View mClose = childLinearLayout.findViewById(R.id.dalnotra_ad_native_close);
                if (mClose != null) {
                    AnimationUtil.play4BigBanner(childLinearLayout, mClose, childLinearLayout);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports ad_display as the list size with ad_request 0, so request counts and display counts
     * arrive as separate events. An empty list does nothing. The banner is built before the layout
     * is checked, and it is discarded when adLayout is null or has too few children.
     */
    public void showView(final LinearLayout adLayout, final Context mContext, final int index, final AdItemModel adItemModel, final List<AdNativeResponse> adNativeResponses, View.OnClickListener onClickListener) {
        if (adNativeResponses.size() > 0) {
            if (MYAdManger.getAdTrackerCallBack() != null) {
                Map<String, Object> requestMap = new TrackerBE.Builder().add("position", "banner" + (index + 1)).add("type", adItemModel.origin + "").add("s_id", adItemModel.sid).add("ad_id", adItemModel.aid).add("ad_request", 0).add("ad_display", adNativeResponses.size()).build();
                MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display","ad_request_display",requestMap);
            }
            View childView = getAdView(mContext, index, adItemModel, adNativeResponses, onClickListener);
            if (adLayout != null && adLayout.getChildCount() > index) {
                LinearLayout childLinearLayout = ((LinearLayout) adLayout.getChildAt(index));
                // Replaces whatever banner the slot showed before.
                childLinearLayout.removeAllViews();
                childLinearLayout.addView(childView);
                View mClose = childView.findViewById(R.id.dalnotra_ad_native_close);
                if (mClose != null) {
                    try {
                        // A failed animation is ignored, so the banner stays in place.
                        AnimationUtil.play4BigBanner(childLinearLayout, mClose, childLinearLayout);
                    } catch (Exception e) {

                    }
                }
            }
        }
    }
}
