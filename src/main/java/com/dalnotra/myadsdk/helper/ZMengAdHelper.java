/*
 * Loads banner feed ads from the ZadSdk feed worker and renders them into one slot of a
 * caller-supplied LinearLayout. addBannerAdSource checks the item's sid and token against the app
 * id and token held by MYAdManger, then starts a request whose result arrives asynchronously in a
 * ZmengFeedAdObserver. That observer passes usable responses to AdLoadSuccessCallback, or sends
 * failures back to handleFail here. showView and showEmptyView take the same container and slot
 * index; showView builds the ad view through getAdView and swaps it into the child at that index.
 * The failure paths in this file report onQueueHandel(false, mIndex) for the slot.
 */
package com.dalnotra.myadsdk.helper;

import android.app.Activity;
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

import com.dalnotra.myadsdk.MYAdManger;
import com.dalnotra.myadsdk.R;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.dalnotra.myadsdk.helper.listener.AdLoadSuccessCallback;
import com.dalnotra.myadsdk.model.AdItemModel;
import com.dalnotra.myadsdk.model.AdNativeResponse;
import com.dalnotra.myadsdk.util.AnimationUtil;
import com.dalnotra.myadsdk.util.ImageLoadUtil;
import com.dalnotra.myadsdk.util.ScreenUtils;
import com.zad.sdk.Oapi.ZadSdkApi;
import com.zad.sdk.Oapi.bean.ZadFeedDataAdBean;
import com.zad.sdk.Oapi.work.ZadFeedDataWorker;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ZMengAdHelper extends BaseAdHelper {

    /**
     * Lazily created single instance; the observer reaches handleFail through getInstance rather
     * than holding a helper reference.
     */
    private static ZMengAdHelper instance;
    private ArrayMap<Integer, ZadFeedDataAdBean> zmengNativeArrayMap = new ArrayMap<>();

    private ZMengAdHelper() {
    }

    public static ZMengAdHelper getInstance() {
        if (instance == null) {
            synchronized (ZMengAdHelper.class) {
                if (instance == null) {
                    instance = new ZMengAdHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Public entry point that delegates unchanged to the mode-2 native path, so all validation and
     * failure handling live there.
     */
    public void addBannerAdSource(SoftReference<Activity> activityWeakReference, SoftReference<LinearLayout> adLLContainer, AdItemModel adItemModle, AdItemModel originalAdItemModel, int mIndex, long indexTaskCounter, AdLoadSuccessCallback cb) {
        addZmengNativeAdMode2(activityWeakReference, adLLContainer, adItemModle, originalAdItemModel, mIndex, indexTaskCounter, cb);
    }

    /**
     * The container is resolved before the try block so that validation failures and exceptions
     * can still hand it to handleFail or the callback.
     */
    private void addZmengNativeAdMode2(SoftReference<Activity> activityWeakReference, SoftReference<LinearLayout> adLLContainer, AdItemModel adItemModle, AdItemModel originalAdItemModel, int mIndex, long indexTaskCounter, AdLoadSuccessCallback cb) {
        final LinearLayout myLLParent = getAdContainer(adLLContainer);
        try {
            // The array is expected to hold exactly two entries, app id first and token second; a
            // null, wrongly sized or empty array fails before any request is made.
            final String[] zmengIdAndToken = MYAdManger.getZmengAppIdAndToken();
            // sid and token of the item must match the app id and token the SDK was initialized with
            if (!MYAdManger.isInitZmeng() || TextUtils.isEmpty(adItemModle.sid) || TextUtils.isEmpty(adItemModle.token) || TextUtils.isEmpty(adItemModle.aid) || zmengIdAndToken == null
                    || zmengIdAndToken.length != 2 || TextUtils.isEmpty(zmengIdAndToken[0]) || TextUtils.isEmpty(zmengIdAndToken[1])
                    || !zmengIdAndToken[0].equals(adItemModle.sid) || !zmengIdAndToken[1].equals(adItemModle.token)) {
                // A failed check is treated as a load failure, so a configured backup item can
                // still be tried.
                handleFail(myLLParent, adItemModle, originalAdItemModel, mIndex, indexTaskCounter, cb);
                return;
            }
            // The SDK worker is created against this activity, so a finishing or destroyed
            // activity, or a missing container, takes the same failure route as bad configuration.
            if (activityWeakReference != null && activityWeakReference.get() != null && !activityWeakReference.get().isFinishing() && !activityWeakReference.get().isDestroyed() && myLLParent != null) {
                if (MYAdManger.getAdTrackerCallBack() != null) {
                    MYAdManger.getAdTrackerCallBack().thirdTracker("banner.ad", "zmeng.ad.request");
                }
                Activity act = activityWeakReference.get();
                // The observer must exist before the worker because the factory takes it, and
                // setParameter runs once the worker exists because onAdReady reads it; both happen
                // before requestProviderAd so the callbacks find their state set.
                ZmengFeedAdObserver observer = new ZmengFeedAdObserver();
                ZadFeedDataWorker feedWorker = ZadSdkApi.getFeedDataAdWorker(act, observer, adItemModle.aid);
                observer.setParameter(feedWorker, myLLParent, adItemModle, originalAdItemModel, mIndex, indexTaskCounter, cb);
                feedWorker.setRequestCount(4, 280);
                // On this path the method returns without touching the callback; the outcome
                // arrives later through the observer.
                feedWorker.requestProviderAd();
            } else {
                handleFail(myLLParent, adItemModle, originalAdItemModel, mIndex, indexTaskCounter, cb);
            }
        } catch (Exception e) {
            cb.onCommonComplete(adItemModle, originalAdItemModel, myLLParent, null, mIndex, indexTaskCounter);
            cb.onQueueHandel(false, mIndex);
        }
    }

    @Override
    public void destoryAD() {
        // Exceptions from the base cleanup are swallowed so teardown never throws to the caller.
        try {
            super.destoryAD();
        } catch (Exception ex) {
        }
    }

    private void destoryNative(int index) {
    }


    /**
     * Shared failure route for validation here and for empty or imageless results in the observer.
     * It logs zero requests and zero displays with a one-based position, so mIndex 0 is reported
     * as "banner1".
     */
    public void handleFail(LinearLayout myLLParent, AdItemModel adItemModle, AdItemModel originalAdItemModel, int mIndex, long indexTaskCounter, AdLoadSuccessCallback cb) {
        if (MYAdManger.getAdTrackerCallBack() != null) {
            MYAdManger.getAdTrackerCallBack().thirdTracker("banner.ad", "zmeng.ad.fail");
            Map<String, Object> map = new TrackerBE.Builder()
                    .add("position", "banner" + (mIndex + 1))
                    .add("type", "" + adItemModle.origin)
                    .add("s_id", adItemModle.sid)
                    .add("ad_id", adItemModle.aid)
                    .add("ad_request", 0)
                    .add("ad_display", 0).build();
            MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", map);
        }
        // The backup is used only when it has both a sid and an aid; otherwise the slot completes
        // with null responses. In both branches the queue is told false for this index.
        AdItemModel adItemModelBackup = adItemModle.backup;
        if (adItemModelBackup == null || TextUtils.isEmpty(adItemModelBackup.sid) || TextUtils.isEmpty(adItemModle.backup.aid)) {
            cb.onCommonComplete(adItemModle, originalAdItemModel, myLLParent, null, mIndex, indexTaskCounter);
            cb.onQueueHandel(false, mIndex);
        } else {
            cb.onCreateBackUpTask(adItemModle.backup, originalAdItemModel, myLLParent, mIndex);
            cb.onQueueHandel(false, mIndex);
        }
    }

    /**
     * Plays the close animation on the child already at mIndex without replacing its content.
     * Nothing happens when the index is past the child count or the child has no close view, and
     * exceptions are only printed.
     */
    public void showEmptyView(LinearLayout parent, int mIndex) {
        try {
            // The parent holds one child per slot, so mIndex must be below the child count; the
            // child is cast to LinearLayout.
            if (parent != null && parent.getChildCount() > mIndex) {
                LinearLayout myLL = (LinearLayout) parent.getChildAt(mIndex);
                if (myLL != null) {
                    View viewCloseNative = myLL.findViewById(R.id.dalnotra_ad_native_close);
                    if (viewCloseNative != null) {
                        AnimationUtil.play4BigBanner(myLL, viewCloseNative, myLL);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showView(LinearLayout parent, Context mContext, int mIndex, AdItemModel adItemModle, List<AdNativeResponse> nativeResponse, View.OnClickListener mOnClickListener) {

        // An empty response list does nothing at all, not even tracking; otherwise the display
        // count logged equals the list size.
        if (nativeResponse.size() > 0) {
            if (MYAdManger.getAdTrackerCallBack() != null) {
                Map<String, Object> map = new TrackerBE.Builder().add("position", "banner" + (mIndex + 1)).add("type", "" + adItemModle.origin).add("s_id", adItemModle.sid).add("ad_id", adItemModle.aid).add("ad_request", 0).add("ad_display", nativeResponse.size()).build();
                MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", map);
            }
            // The view is inflated before the parent is checked, so it is built even when the slot
            // is missing and then discarded.
            View adView = getAdView(mContext, mIndex, adItemModle, nativeResponse, mOnClickListener);
            if (parent != null && parent.getChildCount() > mIndex) {
                LinearLayout myLL = (LinearLayout) parent.getChildAt(mIndex);
                // Old content of the slot is removed first, so repeated calls do not stack ad
                // views.
                myLL.removeAllViews();
                myLL.addView(adView);
                View viewCloseNative = adView.findViewById(R.id.dalnotra_ad_native_close);
                if (viewCloseNative != null) {
                    try {
                        AnimationUtil.play4BigBanner(myLL, viewCloseNative, myLL);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Inflates the frame, picks a random background, appends one item view per usable response and
     * then sets the logo. The close button gets the caller's listener.
     */
    private View getAdView(Context mContext, int mIndex, AdItemModel adItemModle, List<AdNativeResponse> nativeResponse, View.OnClickListener mOnClickListener) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View adView = inflater.inflate(R.layout.dalnotra_ad_native_layout_new, null);

        RelativeLayout adViewLayout = (RelativeLayout) adView.findViewById(R.id.dalnotra_ad_native_layout);

        // The same random index picks the background and, in mode 2, the title colour: 0 gives
        // black, 1 and 2 give white, and any other value gives black.
        int index = new Random().nextInt(AdsHelper.AD_BGS.length);
        adViewLayout.setBackgroundResource(AdsHelper.AD_BGS[index]);

        ImageView logoIv = (ImageView) adView.findViewById(R.id.dalnotra_ad_native_logo);

        ImageView closeIv = (ImageView) adView.findViewById(R.id.dalnotra_ad_native_close);
        closeIv.setOnClickListener(mOnClickListener);
        LinearLayout llContent = (LinearLayout) adView.findViewById(R.id.dalnotra_ad_native_content);
        llContent.removeAllViews();

        String logoUrl = "";
        // Null entries, null payloads and payloads of other types are skipped. When several beans
        // carry a logo URL, the last non-empty one wins.
        for (int i = 0; i < nativeResponse.size(); i++) {
            AdNativeResponse responseItem = nativeResponse.get(i);
            if (responseItem == null) {
                continue;
            }
            Object nativeResponseO = responseItem.nativeResponse;
            if (nativeResponseO == null) {
                continue;
            }
            if (!(nativeResponseO instanceof ZadFeedDataAdBean)) {
                continue;
            }
            ZadFeedDataAdBean nativeResponseItem = (ZadFeedDataAdBean) nativeResponseO;
            if (!TextUtils.isEmpty(nativeResponseItem.getAdLogoUrl())) {
                logoUrl = nativeResponseItem.getAdLogoUrl();
            }
            ViewGroup container = null;
            View adItemView = null;
            // Mode 2 adds an image-and-title row filling the content area; any other mode adds an
            // image-only tile 75dp wide with weight 1, so tiles share the row equally.
            if (adItemModle.mode == 2) {
                adItemView = inflater.inflate(R.layout.dalnotra_ad_zmeng_native_content_img_txt_layout, null);
                container =
                        (ViewGroup) adItemView.findViewById(R.id.dalnotra_ad_native_ad_container_lay);
                ImageView iconIv = (ImageView) adItemView.findViewById(R.id.dalnotra_ad_native_content_img_txt_img);
                TextView titleTv = (TextView) adItemView.findViewById(R.id.dalnotra_ad_native_content_img_txt_title);
                // Reading image 0 relies on the observer keeping only beans with a non-empty image
                // list; a list built elsewhere without that check could fail here.
                ImageLoadUtil.displayImage((String) nativeResponseItem.getImageList().get(0), iconIv);
                String title = nativeResponseItem.getTitle();
                // When the title is empty the description is shown instead.
                if (TextUtils.isEmpty(title)) {
                    title = nativeResponseItem.getDescription();
                }
                titleTv.setText(title);
                if (index == 0) {
                    titleTv.setTextColor(mContext.getResources().getColor(R.color.dalnotra_color_black));
                } else if (index == 1) {
                    titleTv.setTextColor(mContext.getResources().getColor(R.color.dalnotra_color_white));
                } else if (index == 2) {
                    titleTv.setTextColor(mContext.getResources().getColor(R.color.dalnotra_color_white));
                } else {
                    titleTv.setTextColor(mContext.getResources().getColor(R.color.dalnotra_color_black));
                }
                llContent.addView(adItemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                adItemView = inflater.inflate(R.layout.dalnotra_ad_zmeng_native_content_img_layout, null);
                container =
                        (ViewGroup) adItemView.findViewById(R.id.dalnotra_ad_native_ad_container_lay);
                ImageView iconIv = (ImageView) adItemView.findViewById(R.id.dalnotra_ad_native_content_img);
                ImageLoadUtil.displayImage((String) nativeResponseItem.getImageList().get(0), iconIv);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.dp2px(mContext, 75), ViewGroup.LayoutParams.MATCH_PARENT);
                lp.weight = 1;
                llContent.addView(adItemView, lp);
            }

            // Each bean is rendered into, and reported as shown on, the inner container view
            // rather than the whole item view.
            nativeResponseItem.renderAdView(container);
            nativeResponseItem.reportViewShow(container);

        }

        // The logo is hidden when no usable response supplied a logo URL.
        if (!TextUtils.isEmpty(logoUrl)) {
            logoIv.setVisibility(View.VISIBLE);
            ImageLoadUtil.displayImage(logoUrl, logoIv);
        } else {
            logoIv.setVisibility(View.GONE);
        }

        return adView;
    }

}
