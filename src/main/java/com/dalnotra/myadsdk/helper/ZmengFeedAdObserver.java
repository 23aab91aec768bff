/*
 * Receives the feed SDK's callbacks for one banner request and turns them into tracking events and
 * AdLoadSuccessCallback calls. ZMengAdHelper creates it, hands it to the worker factory and then
 * fills its fields through setParameter before the request starts. Ready results with at least one
 * imaged bean go to onCommonComplete and onQueueHandel(true, index); an empty result from
 * onAdReady or from onAdEmpty goes to ZMengAdHelper.handleFail. Clicks are tracked, and a click
 * flagged outside the ad view shortly after a screen touch also logs a separate event.
 */
package com.dalnotra.myadsdk.helper;

import android.widget.LinearLayout;

import com.dalnotra.myadsdk.MYAdManger;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.dalnotra.myadsdk.helper.listener.AdLoadSuccessCallback;
import com.dalnotra.myadsdk.model.AdCheatModel;
import com.dalnotra.myadsdk.model.AdItemModel;
import com.dalnotra.myadsdk.model.AdNativeResponse;
import com.zad.sdk.Oapi.bean.ZadFeedDataAdBean;
import com.zad.sdk.Oapi.callback.ZadFeedDataAdObserver;
import com.zad.sdk.Oapi.work.ZadFeedDataWorker;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZmengFeedAdObserver extends ZadFeedDataAdObserver {

    public ZadFeedDataWorker feedWorker;
    /**
     * Held by SoftReference, so get() may return null by the time a callback runs; that null is
     * passed on unchanged to the callback or handleFail.
     */
    public SoftReference<LinearLayout> adContainer;
    public AdItemModel adItemModel;
    public AdItemModel originalAdItemModel;
    public int index;
    public long indexTaskCounter;
    public AdLoadSuccessCallback adLoadSuccessCallback;

    /**
     * Must run before the request starts, since every callback reads these fields and onAdReady
     * dereferences feedWorker.
     */
    public void setParameter(ZadFeedDataWorker feedWorker, LinearLayout adContainer, AdItemModel adItemModel, AdItemModel originalAdItemModel, int index, long indexTaskCounter, AdLoadSuccessCallback adLoadSuccessCallback) {
        this.feedWorker = feedWorker;
        this.adContainer = new SoftReference<>(adContainer);
        this.adItemModel = adItemModel;
        this.originalAdItemModel = originalAdItemModel;
        this.index = index;
        this.indexTaskCounter = indexTaskCounter;
        this.adLoadSuccessCallback = adLoadSuccessCallback;
    }

    @Override
    public void onAdShow(String message, String aid) {}

    @Override
    public void onAdClick(String message, String aid) {
        if (MYAdManger.getAdTrackerCallBack() != null) {
            MYAdManger.getAdTrackerCallBack().thirdTracker("banner.ad", "zmeng.ad.click");
            Map<String, Object> map = new TrackerBE.Builder()
                    .add("position", "banner"+(index+1))
                    .add("type", ""+adItemModel.origin)
                    .add("s_id", adItemModel.sid)
                    .add("ad_id", adItemModel.aid)
                    .add("click", 1).build();
            MYAdManger.getAdTrackerCallBack().myTracker("ad_click", "ad_click", map);
            // Logs an extra event when the screen touch was flagged outside the ad view less than
            // 100 ms before this callback; a touch stamped 40 ms earlier is logged, one 150 ms
            // earlier is not.
            if (AdCheatModel.CLICK_SCREEN_NOT_IN_ADVIEW && System.currentTimeMillis() - AdCheatModel.CLICK_SCREEN_TIMESTAMP < 100) {
                Map<String, Object> cheatMap = new TrackerBE.Builder()
                        .add("position", "banner" + (index + 1))
                        .add("type", "" + adItemModel.origin)
                        .add("s_id", adItemModel.sid)
                        .add("ad_id", adItemModel.aid)
                        .add("c_x", AdCheatModel.CLICK_SCREEN_COORDINATE_X)
                        .add("c_y", AdCheatModel.CLICK_SCREEN_COORDINATE_Y)
                        .add("v_x", AdCheatModel.CLICK_SCREEN_ADVIEW_X)
                        .add("v_y", AdCheatModel.CLICK_SCREEN_ADVIEW_Y)
                        .add("v_w", AdCheatModel.CLICK_SCREEN_ADVIEW_W)
                        .add("v_h", AdCheatModel.CLICK_SCREEN_ADVIEW_H).build();
                MYAdManger.getAdTrackerCallBack().myTracker("cheat_ad", "cheat_ad", cheatMap);
            }
        }
    }

    @Override
    public void onAdReady(String message, int errCode, String aid) {
        // Only beans with at least one image are kept, which getAdView relies on when reading
        // image 0; each kept bean is wrapped with the current time.
        List<ZadFeedDataAdBean> controls = feedWorker.getAdBeans();
        List<AdNativeResponse> models = new ArrayList<>();
        if (controls != null) {
            for (ZadFeedDataAdBean model : controls) {
                if (model.getImageList() != null && model.getImageList().size() > 0) {
                    AdNativeResponse item = new AdNativeResponse(System.currentTimeMillis(),model);
                    models.add(item);
                }
            }
        }

        // The logged request count is the number kept, so 4 returned beans of which 3 have images
        // are reported as 3.
        if (models.size() > 0) {
            if (MYAdManger.getAdTrackerCallBack() != null) {
                MYAdManger.getAdTrackerCallBack().thirdTracker("banner.ad", "zmeng.ad.success");
                Map<String, Object> map = new TrackerBE.Builder().add("position", "banner" + (index + 1)).add("type", "" + adItemModel.origin).add("s_id", adItemModel.sid).add("ad_id", adItemModel.aid).add("ad_request", models.size()).add("ad_display", 0).build();
                MYAdManger.getAdTrackerCallBack().myTracker("ad_request_display", "ad_request_display", map);
            }
            adLoadSuccessCallback.onCommonComplete(adItemModel, originalAdItemModel, adContainer.get(), models, index, indexTaskCounter);
            adLoadSuccessCallback.onQueueHandel(true, index);
        } else {
            // A ready result with no usable beans is treated like onAdEmpty, so a backup item may
            // still be tried.
            ZMengAdHelper.getInstance().handleFail(adContainer.get(), adItemModel, originalAdItemModel, index, indexTaskCounter, adLoadSuccessCallback);
        }
    }

    @Override
    public void onAdEmpty(String message, String aid) {
        // An empty result goes through the helper's shared failure route with this request's
        // stored parameters.
        ZMengAdHelper.getInstance().handleFail(adContainer.get(), adItemModel, originalAdItemModel, index, indexTaskCounter, adLoadSuccessCallback);
    }
}
