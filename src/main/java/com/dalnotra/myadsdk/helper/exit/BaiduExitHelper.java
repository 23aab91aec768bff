/*
 * Loads and renders a Baidu native ad for the exit slot through one shared instance. loadExitAd
 * checks the item's sid and aid, requests a feed through BaiduNativeManager, and hands the first
 * response that has an image to the callback's onload inside an AdExitResponse. Every failure path
 * goes through handlerFail, which reports the failure and passes the item's backup to the
 * callback. The caller later gives that AdExitResponse to show, which counts a display, builds the
 * title, logo and image view, records the impression and installs the click handler. Tracker
 * events are sent only when MYAdManger has a tracker callback.
 */
package com.dalnotra.myadsdk.helper.exit;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.dalnotra.myadsdk.MYAdExitCallBack;
import com.dalnotra.myadsdk.MYAdManger;
import com.dalnotra.myadsdk.R;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.dalnotra.myadsdk.model.AdExitResponse;
import com.dalnotra.myadsdk.model.AdItemModel;
import com.dalnotra.myadsdk.util.ImageLoadUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Singleton; the private constructor leaves getInstance as the only way to get an instance.
 */
public class BaiduExitHelper extends BaseExitHelper {

    private BaiduExitHelper() {

    }

    private static BaiduExitHelper instance;

    /**
     * Double-checked lazy creation: the outer test skips the lock once the instance exists, and
     * the inner test stops two threads that both saw null from each building one.
     */
    public static BaiduExitHelper getInstance() {
        if (instance == null) {
            synchronized (BaiduExitHelper.class) {
                if (instance == null) {
                    instance = new BaiduExitHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the exit view from the NativeResponse stored in adExitResponse; the cast assumes the
     * response came from this helper's loadExitAd. The layout is inflated without a parent, so
     * show supplies the layout params.
     */
    private View getAdView(Context context, AdExitResponse adExitResponse) {
        View adView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dalnotra_ad_exit_content_img_layout, null, false);
        TextView tvTitle = adView.findViewById(R.id.dalnotra_ad_exit_title);
        ImageView ivLogo = adView.findViewById(R.id.dalnotra_ad_exit_logo);
        ImageView ivImage = adView.findViewById(R.id.dalnotra_ad_exit_content_img);
        NativeResponse nativeResponse = (NativeResponse) adExitResponse.nativeResponse;
        // Title wins over description: desc "Sale" with title "" gives "Sale", title "Toys" gives
        // "Toys" whatever the desc, and both empty leaves "" and hides the title row.
        String des = (TextUtils.isEmpty(nativeResponse.getDesc()) ? "" : nativeResponse.getDesc());
        des = (TextUtils.isEmpty(nativeResponse.getTitle()) ? des : nativeResponse.getTitle());
        if (!TextUtils.isEmpty(des)) {
            tvTitle.setText(des);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // The logo row is shown only when Baidu supplies a logo URL; otherwise GONE removes it
        // from the layout.
        if (!TextUtils.isEmpty(nativeResponse.getBaiduLogoUrl())) {
            ivLogo.setVisibility(View.VISIBLE);
            ImageLoadUtil.displayImage(nativeResponse.getBaiduLogoUrl(), ivLogo);
        } else {
            ivLogo.setVisibility(View.GONE);
        }
        // No emptiness check is needed, because onNativeLoad only accepts responses with a
        // non-empty image URL; the exit placeholder shows until the image loads.
        ImageLoadUtil.displayImage(nativeResponse.getImageUrl(), ivImage, MYAdManger.getPlaceHolderForExit());
        // Impression and click wiring happen here, before show adds the view to the container.
        handleAdClick(adView, nativeResponse, adExitResponse.adItemModel);
        return adView;
    }

    /**
     * Records the impression for this built view and makes the whole inflated view the click
     * target. Each click goes to Baidu's handleClick first and is then reported as
     * exit.ad/baidu.ad.click plus an ad_click event with click=1. Exceptions during setup are
     * caught and ignored, so getAdView still returns the view.
     */
    private void handleAdClick(final View adView, final NativeResponse nativeResponse, final AdItemModel adItemModel) {
        try {
            nativeResponse.recordImpression(adView);
            adView.setClickable(true);
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nativeResponse.handleClick(adView);
                    if (MYAdManger.getAdTrackerCallBack() != null) {
                        MYAdManger.getAdTrackerCallBack().thirdTracker("exit.ad", "baidu.ad.click");
                        // origin becomes a string by concatenation; the position, type, s_id and
                        // ad_id keys are shared by every event this helper sends.
                        Map<String, Object> map = new TrackerBE.Builder().add("position", "exit").add("type", adItemModel.origin + "").add("s_id", adItemModel.sid).add("ad_id", adItemModel.aid).add("click", 1).build();
                        MYAdManger.getAdTrackerCallBack().myTracker("ad_click", "ad_click", map);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Sends the fail event (ad_request 0, ad_display 0) only when a tracker is registered. The
     * backup is tried whenever there is an item.
     */
    private void handlerFail(Activity context, final AdItemModel adItemModel, final MYAdExitCallBack myAdCallBack) {
        if (MYAdManger.getAdTrackerCallBack() != null) {
            MYAdManger.getAdTrackerCallBack().thirdTracker("exit.ad", "baidu.ad.fail");
            // The null checks matter because loadExitAd also lands here when adItemModel itself is
            // null.
            if (adItemModel != null) {
                Map<String, Object> map = new TrackerBE.Builder().add("position", "exit").add("type", adItemModel.origin + "").add("s_id", adItemModel.sid).add("ad_id", adItemModel.aid).add("ad_request", 0).add("ad_display", 0).build();
                MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", map);
            }
        }
        if (adItemModel != null) {
            loadBackupExitAd(context, adItemModel, myAdCallBack);
        }
    }


    /**
     * Returns nothing: the outcome reaches the caller only through myAdExitCallBack, either as
     * onload with the chosen ad or, through handlerFail, as a backup request.
     */
    public void loadExitAd(final Activity context, final AdItemModel adItemModel, final MYAdExitCallBack myAdExitCallBack) {
        // An item without sid or aid is reported as failed without contacting Baidu.
        if (adItemModel == null || TextUtils.isEmpty(adItemModel.sid) || TextUtils.isEmpty(adItemModel.aid)) {
            handlerFail(context, adItemModel, myAdExitCallBack);
            return;
        }
        // A new manager is made for each load, with aid as the placement id and sid set as the app
        // id.
        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(context, adItemModel.aid);
        mBaiduNativeManager.setAppSid(adItemModel.sid);
        RequestParameters mRequestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1).build();
        // onNativeFail, onNoAd and a result with no image all end in handlerFail; the video and
        // landing-page callbacks do nothing.
        BaiduNativeManager.FeedAdListener mFeedAdListener = new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeFail(int reason, String message) {
                handlerFail(context, adItemModel, myAdExitCallBack);
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // Use the first ad that has an image
                NativeResponse readyObject = null;
                if (list != null) {
                    Iterator<NativeResponse> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        NativeResponse readyObject1 = iterator.next();
                        if (!TextUtils.isEmpty(readyObject1.getImageUrl())) {
                            readyObject = readyObject1;
                            break;
                        }
                    }
                }
                // Success sends baidu.ad.success with ad_request=1 and ad_display=0; the display
                // is counted later by show.
                if (readyObject != null) {
                    if (MYAdManger.getAdTrackerCallBack() != null) {
                        MYAdManger.getAdTrackerCallBack().thirdTracker("exit.ad", "baidu.ad.success");
                        Map<String, Object> map = new TrackerBE.Builder().add("position", "exit").add("type", adItemModel.origin + "").add("s_id", adItemModel.sid).add("ad_id", adItemModel.aid).add("ad_request", 1).add("ad_display", 0).build();
                        MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", map);
                    }
                    if (myAdExitCallBack != null) {
                        // The AdExitResponse stamps the load time with System.currentTimeMillis();
                        // with a null callback the loaded ad is dropped.
                        myAdExitCallBack.onload(new AdExitResponse(System.currentTimeMillis(), readyObject, adItemModel));
                    }
                } else {
                    handlerFail(context, adItemModel, myAdExitCallBack);
                }
            }

            @Override
            public void onNoAd(int i, String s) {
                handlerFail(context, adItemModel, myAdExitCallBack);
            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onLpClosed() {

            }
        };

        // The request starts only after the listener exists, and results come back only through
        // that listener.
        mBaiduNativeManager.loadFeedAd(mRequestParameters, mFeedAdListener);
    }

    /**
     * Renders a loaded ad into linearLayout, replacing whatever it held, with the ad filling the
     * container. The ad_request=0, ad_display=1 event goes first, and only when both the tracker
     * and the item exist. Exceptions are printed; if getAdView throws, removeAllViews is never
     * reached and the container keeps its old content.
     */
    public void show(Context context, LinearLayout linearLayout, AdExitResponse adExitResponse) {
        try {
            if (MYAdManger.getAdTrackerCallBack() != null && adExitResponse.adItemModel != null) {
                Map<String, Object> map = new TrackerBE.Builder().add("position", "exit").add("type", adExitResponse.adItemModel.origin + "").add("s_id", adExitResponse.adItemModel.sid).add("ad_id", adExitResponse.adItemModel.aid).add("ad_request", 0).add("ad_display", 1).build();
                MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", map);
            }
            View adView = getAdView(context, adExitResponse);
            linearLayout.removeAllViews();
            linearLayout.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
