/*
 * Handles the feed ad SDK's callbacks for one exit-screen ad request, reports tracking events and
 * passes the result to the caller's exit callback. setParameter must run before the worker
 * delivers any callback, because the handlers read the shared fields it sets. onAdReady picks the
 * first returned ad that has an image and wraps it in an AdExitResponse. When no ad is returned or
 * none has an image, control goes to ZmengExitHelper.handlerFail, which tries the backup ad.
 */
package com.dalnotra.myadsdk.helper.exit;

import android.app.Activity;

import com.dalnotra.myadsdk.MYAdExitCallBack;
import com.dalnotra.myadsdk.MYAdManger;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.dalnotra.myadsdk.model.AdExitResponse;
import com.dalnotra.myadsdk.model.AdItemModel;
import com.zad.sdk.Oapi.bean.ZadFeedDataAdBean;
import com.zad.sdk.Oapi.callback.ZadFeedDataAdObserver;
import com.zad.sdk.Oapi.work.ZadFeedDataWorker;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZmengExitFeedAdObserver extends ZadFeedDataAdObserver {

    /**
     * The worker that issued the request; onAdReady reads the loaded ad beans from it, so it must
     * be set before results arrive.
     */
    public ZadFeedDataWorker feedWorker;
    public Activity activity;
    public AdItemModel adItemModel;
    public MYAdExitCallBack myAdExitCallBack;

    /**
     * loadExitAd calls this right after the worker is created with this observer and before
     * requestProviderAd, so the fields are in place before any result comes back.
     */
    public void setParameter(ZadFeedDataWorker feedWorker, Activity activity, AdItemModel adItemModel, MYAdExitCallBack myAdExitCallBack) {
        this.feedWorker = feedWorker;
        this.activity = activity;
        this.adItemModel = adItemModel;
        this.myAdExitCallBack = myAdExitCallBack;
    }

    @Override
    public void onAdShow(String message, String aid) {

    }

    @Override
    public void onAdClick(String message, String aid) {
        // Tracking happens only when a tracker callback is registered; a click is reported twice,
        // once as a third-party event and once as an own event with click set to 1.
        if (MYAdManger.getAdTrackerCallBack() != null) {
            MYAdManger.getAdTrackerCallBack().thirdTracker("exit.ad", "zmeng.ad.click");

            Map<String, Object> map = new TrackerBE.Builder()
                    .add("position", "exit")
                    .add("type", adItemModel.origin + "")
                    .add("s_id", adItemModel.sid)
                    .add("ad_id", adItemModel.aid)
                    .add("click", 1)
                    .build();

            MYAdManger.getAdTrackerCallBack().myTracker("ad_click", "ad_click", map);
        }
    }

    @Override
    public void onAdReady(String message, int errCode, String aid) {
        // A null list, an empty list, or a list with no imaged bean leaves adBean null and takes
        // the failure path; for beans with no image, two images and one image, the second one is
        // chosen.
        List<ZadFeedDataAdBean> adList = feedWorker.getAdBeans();
        ZadFeedDataAdBean adBean = null;
        if (adList != null) {
            Iterator iterator = adList.iterator();

            // pick the first ad that has at least one image
            while(iterator.hasNext()) {
                ZadFeedDataAdBean zadAdBean = (ZadFeedDataAdBean)iterator.next();
                // An image is required because ZmengExitHelper.getAdView loads element 0 of the
                // image list without checking it.
                if (zadAdBean.getImageList() != null && zadAdBean.getImageList().size() > 0) {
                    adBean = zadAdBean;
                    break;
                }
            }
        }
        if (adBean != null) {

            if (MYAdManger.getAdTrackerCallBack() != null) {
                MYAdManger.getAdTrackerCallBack().thirdTracker("exit.ad", "zmeng.ad.success");

                // The load is recorded with ad_request 1 and ad_display 0; the display is reported
                // separately by ZmengExitHelper.show.
                Map<String, Object> map = new TrackerBE.Builder()
                        .add("position", "exit")
                        .add("type", adItemModel.origin + "")
                        .add("s_id", adItemModel.sid)
                        .add("ad_id", adItemModel.aid)
                        .add("ad_request", 1)
                        .add("ad_display", 0)
                        .build();

                MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", map);
            }

            if (myAdExitCallBack != null) {
                // The response carries the load time, the chosen bean and the ad item, which show
                // later reads back.
                myAdExitCallBack.onload(new AdExitResponse(System.currentTimeMillis(), adBean, adItemModel));
            }
        } else {
            // A result with no usable image is handled the same as an empty result.
            ZmengExitHelper.getInstance().handlerFail(activity, adItemModel, myAdExitCallBack);

        }

    }

    @Override
    public void onAdEmpty(String message, String aid) {
        // An empty result records a failed request and falls back to the backup ad through the
        // shared helper.
        ZmengExitHelper.getInstance().handlerFail(activity, adItemModel, myAdExitCallBack);
    }
}
