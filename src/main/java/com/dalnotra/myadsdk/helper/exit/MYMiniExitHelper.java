/*
 * Loads and renders an ad from MYMiniAdSdk for the exit slot through one shared instance.
 * loadExitAd checks that the mini SDK is initialised and that the item has a sid and an aid,
 * requests a feed with them as app id and code id, and passes the first model with an image to
 * onload. Failures report through handlerFail and offer the item's backup. show builds the view
 * and binds it to the model. Unlike the Baidu and GDT helpers, show sends no display event itself:
 * the display is counted from the SDK's onADExposed callback, next to click tracking.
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

import com.dalnotra.myadsdk.MYAdExitCallBack;
import com.dalnotra.myadsdk.MYAdManger;
import com.dalnotra.myadsdk.R;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.dalnotra.myadsdk.model.AdExitResponse;
import com.dalnotra.myadsdk.model.AdItemModel;
import com.dalnotra.myadsdk.util.ImageLoadUtil;
import com.dalnotra.myminiadsdk.MYMiniAdSdk;
import com.dalnotra.myminiadsdk.MYMiniAdSlot;
import com.dalnotra.myminiadsdk.listener.NativeADEventListener;
import com.dalnotra.myminiadsdk.listener.NativeAdListener;
import com.dalnotra.myminiadsdk.model.MYNativeADModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MYMiniExitHelper extends BaseExitHelper {

    private MYMiniExitHelper() {

    }

    private static MYMiniExitHelper instance;

    /**
     * Double-checked lazy creation of the single instance; the private constructor leaves this as
     * the only way to get one.
     */
    public static MYMiniExitHelper getInstance() {
        if (instance == null) {
            synchronized (MYMiniExitHelper.class) {
                if (instance == null) {
                    instance = new MYMiniExitHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the MYNativeADModel saved by loadExitAd and uses the same title-over-description rule:
     * title "" with desc "Sale" shows "Sale".
     */
    private View getAdView(Context context, AdExitResponse adExitResponse) {
        View adView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dalnotra_ad_exit_content_img_layout, null, false);
        TextView tvTitle = adView.findViewById(R.id.dalnotra_ad_exit_title);
        ImageView ivLogo = adView.findViewById(R.id.dalnotra_ad_exit_logo);
        ImageView ivImage = adView.findViewById(R.id.dalnotra_ad_exit_content_img);
        MYNativeADModel dalnotraResponse = (MYNativeADModel) adExitResponse.nativeResponse;
        String des = (TextUtils.isEmpty(dalnotraResponse.getDesc()) ? "" : dalnotraResponse.getDesc());
        des = (TextUtils.isEmpty(dalnotraResponse.getTitle()) ? des : dalnotraResponse.getTitle());
        if (!TextUtils.isEmpty(des)) {
            tvTitle.setText(des);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        // The model's icon fills the logo slot when present; otherwise the slot is hidden with
        // GONE.
        if (!TextUtils.isEmpty(dalnotraResponse.getIcon())) {
            ivLogo.setVisibility(View.VISIBLE);
            ImageLoadUtil.displayImage(dalnotraResponse.getIcon(), ivLogo);
        } else {
            ivLogo.setVisibility(View.GONE);
        }
        // The image URL is non-empty here, because onFeedAdLoad only accepts models that have one.
        ImageLoadUtil.displayImage(dalnotraResponse.getImage(), ivImage, MYAdManger.getPlaceHolderForExit());
        handleAdClick(adView, dalnotraResponse, adExitResponse.adItemModel);
        return adView;
    }

    /**
     * Binds the whole inflated view as both the ad view and its only click view. Exposure sends
     * dalnotra.ad.present with ad_request=0 and ad_display=1, which is how this helper counts
     * displays. Clicks send dalnotra.ad.click and ad_click with click=1. SDK errors and exceptions
     * during binding are ignored.
     */
    private void handleAdClick(final View adView, final MYNativeADModel nativeResponse, final AdItemModel adItemModel) {
        try {
            List<View> viewList = new ArrayList<>();
            viewList.add(adView);
            NativeADEventListener nativeADEventListener = new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    if (MYAdManger.getAdTrackerCallBack() != null) {
                        MYAdManger.getAdTrackerCallBack().thirdTracker("exit.ad", "dalnotra.ad.present");
                        Map<String, Object> map = new TrackerBE.Builder().add("position", "exit").add("type", adItemModel.origin + "").add("s_id", adItemModel.sid).add("ad_id", adItemModel.aid).add("ad_request", 0).add("ad_display", 1).build();
                        MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", map);
                    }
                }

                @Override
                public void onADClicked() {
                    if (MYAdManger.getAdTrackerCallBack() != null) {
                        MYAdManger.getAdTrackerCallBack().thirdTracker("exit.ad", "dalnotra.ad.click");
                        Map<String, Object> map = new TrackerBE.Builder().add("position", "exit").add("type", adItemModel.origin + "").add("s_id", adItemModel.sid).add("ad_id", adItemModel.aid).add("click", 1).build();
                        MYAdManger.getAdTrackerCallBack().myTracker("ad_click", "ad_click", map);
                    }
                }

                @Override
                public void onADError(String s) {

                }
            };
            nativeResponse.bindAdToView(adView, viewList, nativeADEventListener);
        } catch (Exception e) {
        }
    }

    /**
     * With a tracker registered, adItemModel must be non-null; loadExitAd returns early on null
     * before it can get here.
     */
    private void handlerFail(Activity context, AdItemModel adItemModel, final MYAdExitCallBack myAdCallBack) {
        if (MYAdManger.getAdTrackerCallBack() != null) {
            MYAdManger.getAdTrackerCallBack().thirdTracker("exit.ad", "dalnotra.ad.fail");
            Map<String, Object> map = new TrackerBE.Builder().add("position", "exit").add("type", adItemModel.origin + "").add("s_id", adItemModel.sid).add("ad_id", adItemModel.aid).add("ad_request", 0).add("ad_display", 0).build();
            MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", map);
        }
        loadBackupExitAd(context, adItemModel, myAdCallBack);
    }


    /**
     * Returns nothing: the outcome reaches the caller only through myAdExitCallBack.
     */
    public void loadExitAd(final Activity context, final AdItemModel adItemModel, final MYAdExitCallBack myAdExitCallBack) {
        // A missing item ends quietly. An uninitialised SDK or an empty sid or aid fails without a
        // request. All checks run before any listener is created.
        if (adItemModel == null) {
            return;
        }
        if (!MYAdManger.isInitMYMini() || adItemModel == null || TextUtils.isEmpty(adItemModel.sid) || TextUtils.isEmpty(adItemModel.aid)) {
            handlerFail(context, adItemModel, myAdExitCallBack);
            return;
        }

        // onError and a result with no image both end in handlerFail.
        NativeAdListener splashAdListener = new NativeAdListener() {
            @Override
            public void onError(String s) {
                handlerFail(context, adItemModel, myAdExitCallBack);
            }

            @Override
            public void onFeedAdLoad(List<MYNativeADModel> list) {
                // Use the first ad that has an image
                MYNativeADModel ready = null;
                if (list != null) {
                    for (MYNativeADModel readyObject : list) {
                        if (!TextUtils.isEmpty(readyObject.getImage())) {
                            ready = readyObject;
                            break;
                        }
                    }
                }
                // Success sends dalnotra.ad.success with ad_request=1 and ad_display=0; a null
                // callback drops the loaded model.
                if (ready != null) {
                    if (MYAdManger.getAdTrackerCallBack() != null) {
                        MYAdManger.getAdTrackerCallBack().thirdTracker("exit.ad", "dalnotra.ad.success");
                        Map<String, Object> map = new TrackerBE.Builder().add("position", "exit").add("type", adItemModel.origin + "").add("s_id", adItemModel.sid).add("ad_id", adItemModel.aid).add("ad_request", 1).add("ad_display", 0).build();
                        MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", map);
                    }
                    if (myAdExitCallBack != null) {
                        myAdExitCallBack.onload(new AdExitResponse(System.currentTimeMillis(), ready, adItemModel));
                    }
                } else {
                    handlerFail(context, adItemModel, myAdExitCallBack);
                }
            }

        };
        // A new loader is created from the activity for each request, with sid as the slot's app
        // id and aid as its code id. Results come back only through the listener.
        MYMiniAdSdk.getMyAdManger().createAdNative(context).loadFeedAd(new MYMiniAdSlot.Builder()
                .setAppId(adItemModel.sid)
                .setCodeId(adItemModel.aid).build(), splashAdListener);
    }

    /**
     * No display event is sent here; onADExposed sends it once the SDK reports exposure. Errors
     * are printed and swallowed, leaving the container unchanged if building the view fails.
     */
    public void show(Context context, LinearLayout linearLayout, AdExitResponse adExitResponse) {
        try {
            View adView = getAdView(context, adExitResponse);
            linearLayout.removeAllViews();
            linearLayout.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
