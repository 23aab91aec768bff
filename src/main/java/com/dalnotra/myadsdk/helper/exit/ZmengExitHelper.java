/*
 * Requests, renders and shows exit-screen feed ads, and falls back to a backup ad when a request
 * cannot be made or yields nothing. loadExitAd checks the item's ids against the SDK's init
 * credentials, then wires a ZmengExitFeedAdObserver to a new worker and starts the request. The
 * observer reports the outcome either to the caller's callback or to handlerFail. handlerFail
 * records a failed request and hands over to the inherited loadBackupExitAd. Later, show turns a
 * loaded AdExitResponse into a view inside the caller's container and records the display.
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
import com.zad.sdk.Oapi.ZadSdkApi;
import com.zad.sdk.Oapi.bean.ZadFeedDataAdBean;
import com.zad.sdk.Oapi.work.ZadFeedDataWorker;

import java.util.Map;

public class ZmengExitHelper extends BaseExitHelper {

    private static ZmengExitHelper instance;

    private ZmengExitHelper() {
    }

    /**
     * Lazily creates the single shared instance; the observer reaches handlerFail through it.
     */
    public static ZmengExitHelper getInstance() {
        if (instance == null) {
            synchronized (ZmengExitHelper.class) {
                if (instance == null) {
                    instance = new ZmengExitHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The failure is tracked only when a tracker is registered, but the backup load runs in every
     * case; with a tracker set, adItemModel must be non-null because its fields are read.
     */
    public void handlerFail(final Activity activity, final AdItemModel adItemModel, final MYAdExitCallBack myAdExitCallBack) {

        if (MYAdManger.getAdTrackerCallBack() != null) {
            MYAdManger.getAdTrackerCallBack().thirdTracker("exit.ad", "gdt.ad.fail");
            Map<String, Object> map = new TrackerBE.Builder()
                    .add("position", "exit")
                    .add("type", adItemModel.origin + "")
                    .add("s_id", adItemModel.sid)
                    .add("ad_id", adItemModel.aid)
                    .add("ad_request", 0)
                    .add("ad_display", 0)
                    .build();

            MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", map);
        }

        loadBackupExitAd(activity, adItemModel, myAdExitCallBack);
    }


    public void loadExitAd(final Activity activity, final AdItemModel adItemModel, final MYAdExitCallBack myAdExitCallBack) {

        // Expected to hold two entries, the init app id and then the token.
        String[] token = MYAdManger.getZmengAppIdAndToken();
        String sid = adItemModel.sid;
        String tokenStr = adItemModel.token;
        String feedID = adItemModel.aid;
        // the configured app id and token must match the ones the SDK was initialised with
        if (!MYAdManger.isInitZmeng() || TextUtils.isEmpty(sid) || TextUtils.isEmpty(tokenStr) || TextUtils.isEmpty(feedID) || token == null || token.length != 2 || TextUtils.isEmpty(token[0]) || TextUtils.isEmpty(token[1]) || !token[0].equals(sid) || !token[1].equals(tokenStr)) {
            // Any missing or mismatched value skips the network request and goes straight to
            // failure and backup; for example, a sid of A against an init app id of B fails here.
            handlerFail(activity, adItemModel, myAdExitCallBack);
            return;
        }
        // The observer is created first because the worker needs it, and it is filled in
        // afterwards because setParameter needs the worker.
        ZmengExitFeedAdObserver observer = new ZmengExitFeedAdObserver();

        ZadFeedDataWorker feedDataAdWorker = ZadSdkApi.getFeedDataAdWorker(activity, observer, feedID);
        observer.setParameter(feedDataAdWorker, activity, adItemModel, myAdExitCallBack);
        feedDataAdWorker.setRequestCount(4, 280);
        feedDataAdWorker.requestProviderAd();
    }

    /**
     * The layout is inflated with no parent, so show supplies the layout params when it adds the
     * view.
     */
    private View getAdView(final Context context, final AdExitResponse adExitResponse) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.dalnotra_ad_zmeng_exit_content_img_layout, null);
        ViewGroup adContainer = rootView.findViewById(R.id.dalnotra_ad_exit_ad_container);
        rootView.findViewById(R.id.dalnotra_ad_exit_ad_lay);

        TextView title = rootView.findViewById(R.id.dalnotra_ad_exit_title);
        ImageView logo = rootView.findViewById(R.id.dalnotra_ad_exit_logo);
        ImageView contentImg = rootView.findViewById(R.id.dalnotra_ad_exit_content_img);
        ZadFeedDataAdBean gdtBean = (ZadFeedDataAdBean) adExitResponse.nativeResponse;

        // The title wins over the description: with title X and description Y the text is X, with
        // an empty title it is Y, and when both are empty the title view is hidden.
        String contentText = "";
        if (!TextUtils.isEmpty(gdtBean.getDescription())) {
            contentText = gdtBean.getDescription();
        }
        if (!TextUtils.isEmpty(gdtBean.getTitle())) {
            contentText = gdtBean.getTitle();
        }
        if (!TextUtils.isEmpty(contentText)) {
            title.setText(contentText);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
        logo.setVisibility(View.GONE);
        // Element 0 is safe here only because the observer passes on only beans with a non-empty
        // image list.
        ImageLoadUtil.displayImage((String) gdtBean.getImageList().get(0), contentImg, MYAdManger.getPlaceHolderForExit());

        // The SDK renders into the ad container first, then the view is reported as shown on that
        // same container.
        gdtBean.renderAdView(adContainer);
        gdtBean.reportViewShow(adContainer);
        return rootView;
    }

    /**
     * The display is tracked before the view is built, and any exception, including one from
     * getAdView, is caught and printed rather than passed to the caller.
     */
    public void show(Context context, LinearLayout container, final AdExitResponse adExitResponse) {
        try {
            if (MYAdManger.getAdTrackerCallBack() != null && adExitResponse.adItemModel != null) {

                Map<String, Object> map = new TrackerBE.Builder()
                        .add("position", "exit")
                        .add("type", adExitResponse.adItemModel.origin + "")
                        .add("s_id", adExitResponse.adItemModel.sid)
                        .add("ad_id", adExitResponse.adItemModel.aid)
                        .add("ad_request", 0)
                        .add("ad_display", 1)
                        .build();

                MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", map);
            }
            View adView = getAdView(context, adExitResponse);
            // Old content is removed only after the new view is built, so a failure while building
            // leaves the container as it was.
            container.removeAllViews();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(adView, lp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
