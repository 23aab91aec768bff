/*
 * Loads and renders a GDT unified native ad for the exit slot through one shared instance.
 * loadExitAd requests nothing unless the GDT SDK is initialised and the item's sid matches the app
 * id it was initialised with. It then asks NativeUnifiedAD for show_count ads and passes the first
 * one with an image to the callback's onload. Failures go through handlerFail, which reports them
 * and offers the item's backup. show counts a display and builds the view, binding the ad to its
 * NativeAdContainer so that clicks come back through the SDK's event listener.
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
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GdtExitHelper extends BaseExitHelper {

    private GdtExitHelper() {

    }

    private static GdtExitHelper instance;

    /**
     * Double-checked lazy creation of the single instance; the private constructor leaves this as
     * the only way to get one.
     */
    public static GdtExitHelper getInstance() {
        if (instance == null) {
            synchronized (GdtExitHelper.class) {
                if (instance == null) {
                    instance = new GdtExitHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Uses its own layout, whose NativeAdContainer is passed to bindAdToView; the cast assumes the
     * response came from this helper's loadExitAd.
     */
    private View getAdView(Context context, final AdExitResponse adExitResponse) {
        View adView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dalnotra_ad_gdt_exit_content_img_layout, null, false);
        NativeAdContainer qqAdContentView = adView.findViewById(R.id.dalnotra_ad_exit_ad_container);
        View adLayout = adView.findViewById(R.id.dalnotra_ad_exit_ad_lay);
        TextView tvTitle = adView.findViewById(R.id.dalnotra_ad_exit_title);
        ImageView ivLogo = adView.findViewById(R.id.dalnotra_ad_exit_logo);
        final ImageView ivImage = adView.findViewById(R.id.dalnotra_ad_exit_content_img);
        NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) adExitResponse.nativeResponse;

        // Same title-over-description rule as the other exit helpers: title "Toys" wins, and a
        // title of "" falls back to the desc. If both are empty, the title is hidden.
        String des = (TextUtils.isEmpty(nativeUnifiedADData.getDesc()) ? "" : nativeUnifiedADData.getDesc());
        des = (TextUtils.isEmpty(nativeUnifiedADData.getTitle()) ? des : nativeUnifiedADData.getTitle());
        if (!TextUtils.isEmpty(des)) {
            tvTitle.setText(des);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        // The logo is always hidden for GDT ads; no logo URL is read.
        ivLogo.setVisibility(View.GONE);
        // The image URL is non-empty here, because onADLoaded only accepts ads that have one.
        ImageLoadUtil.displayImage(nativeUnifiedADData.getImgUrl(), ivImage, MYAdManger.getPlaceHolderForExit());

        // Only adLayout is listed as a click view, not the whole container.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adLayout);
        // Binding happens before the listener is set; clicks reach the tracker only through
        // onADClicked below.
        nativeUnifiedADData.bindAdToView(context, qqAdContentView, null, clickViewList);
        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {

            }

            // Builds the ad_click event with click=1 from the item in adExitResponse; exposure,
            // errors and status changes are ignored.
            @Override
            public void onADClicked() {
                if (MYAdManger.getAdTrackerCallBack() != null) {
                    MYAdManger.getAdTrackerCallBack().thirdTracker("exit.ad", "gdt.ad.click");
                    Map<String, Object> map = new TrackerBE.Builder().add("position", "exit").add("type", adExitResponse.adItemModel.origin + "").add("s_id", adExitResponse.adItemModel.sid).add("ad_id", adExitResponse.adItemModel.aid).add("click", 1).build();
                    MYAdManger.getAdTrackerCallBack().myTracker("ad_click", "ad_click", map);
                }
            }

            @Override
            public void onADError(AdError adError) {

            }

            @Override
            public void onADStatusChanged() {

            }
        });
        return adView;
    }

    /**
     * When a tracker is present, adItemModel is read without a null check, so callers must pass a
     * non-null item; loadExitAd already reads its fields before any call here.
     */
    private void handlerFail(Activity activity,AdItemModel adItemModel, MYAdExitCallBack myAdExitCallBack) {
        if (MYAdManger.getAdTrackerCallBack() != null) {
            MYAdManger.getAdTrackerCallBack().thirdTracker("exit.ad", "gdt.ad.fail");
            Map<String, Object> map = new TrackerBE.Builder().add("position", "exit").add("type", adItemModel.origin + "").add("s_id", adItemModel.sid).add("ad_id", adItemModel.aid).add("ad_request", 0).add("ad_display", 0).build();
            MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", map);
        }
        loadBackupExitAd(activity, adItemModel, myAdExitCallBack);
    }


    /**
     * Returns nothing: the outcome reaches the caller only through myAdExitCallBack.
     */
    public void loadExitAd(final Activity context, final AdItemModel adItemModel, final MYAdExitCallBack myAdExitCallBack) {
        final String appid = adItemModel.sid;
        String alterId = adItemModel.aid;
        // show_count sets how many ads to request, and 0 is treated as 1: show_count 3 asks for 3,
        // while 0 asks for 1. Only the first ad with an image is used.
        int loadAdCount = adItemModel.show_count;
        if (adItemModel.show_count == 0) {
            loadAdCount = 1;
        }

        // Without GDT initialisation the request is skipped and counted as a failure, which still
        // offers the backup.
        if (!MYAdManger.isInitGdt()) {
            handlerFail(context,adItemModel,myAdExitCallBack);
            return;
        }

        // The ad's app id must match the one the GDT SDK was initialised with
        if (TextUtils.isEmpty(appid)
                || TextUtils.isEmpty(alterId)
                || !appid.equals(MYAdManger.getGdtInitAppID())) {
            handlerFail(context,adItemModel,myAdExitCallBack);
            return;
        }
        // alterId, the item's aid, is the placement id given to NativeUnifiedAD; appid is only
        // checked, not passed.
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(context, alterId, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> adList) {
                // Use the first ad that has an image
                NativeUnifiedADData ready = null;
                if (adList != null) {
                    for (NativeUnifiedADData nativeUnifiedADData : adList) {
                        if (!TextUtils.isEmpty(nativeUnifiedADData.getImgUrl())) {
                            ready = nativeUnifiedADData;
                            break;
                        }
                    }
                }
                // Success sends gdt.ad.success with ad_request=1 and ad_display=0; the display is
                // counted later by show. A null callback drops the ad.
                if (ready != null) {
                    if (MYAdManger.getAdTrackerCallBack() != null) {
                        MYAdManger.getAdTrackerCallBack().thirdTracker("exit.ad", "gdt.ad.success");
                        Map<String, Object> map = new TrackerBE.Builder().add("position", "exit").add("type", adItemModel.origin + "").add("s_id", adItemModel.sid).add("ad_id", adItemModel.aid).add("ad_request", 1).add("ad_display", 0).build();
                        MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", map);
                    }
                    if (myAdExitCallBack != null) {
                        myAdExitCallBack.onload(new AdExitResponse(System.currentTimeMillis(), ready, adItemModel));
                    }
                } else {
                    handlerFail(context,adItemModel,myAdExitCallBack);
                }
            }

            // No fill or a load error: report the failure and offer the backup.
            @Override
            public void onNoAD(AdError adError) {
                handlerFail(context,adItemModel,myAdExitCallBack);
            }
        });
        // Starts the request for loadAdCount ads; results come back only through the listener
        // above.
        nativeUnifiedAD.loadData(loadAdCount);
    }

    /**
     * Follows the same steps as the Baidu show: display event first, then the new view replaces
     * the container's contents. Errors are printed and swallowed, and the container is unchanged
     * if building the view fails.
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
