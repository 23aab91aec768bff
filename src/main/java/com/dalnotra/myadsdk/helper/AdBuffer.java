/*
 * Buffers native ads per ad position between the provider SDK callbacks and the views that show
 * them. Each position has a normal pool, a list of batches each kept as its own list, and a repeat
 * pool of Baidu ads whose image URL matched another ad. addNativeResByIndex files a newly loaded
 * batch and, if an earlier lookup found nothing, serves the waiting container at once;
 * getNativeResByIndex serves from the pool if it can and always asks the producer for more. Ads
 * older than twenty minutes are dropped, and all public methods are synchronized on the buffer.
 */
package com.dalnotra.myadsdk.helper;

import android.widget.LinearLayout;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.dalnotra.myadsdk.config.Constants;
import com.dalnotra.myadsdk.model.AdItemModel;
import com.dalnotra.myadsdk.model.AdNativeResponse;
import com.dalnotra.myadsdk.model.AdPoolMode;
import com.dalnotra.myadsdk.model.AdPoolRepeatMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdBuffer {

    /**
     * Called by getNativeResByIndex at the end of every lookup, served or not, to load more ads
     * for the position.
     */
    public interface AdProducer {
        /**
         * @param adContainer     当前的广告容器view
         * @param position        广告位#1开屏,2视频#
         * @param adItemModel     AdItemModel当前广告源策略
         * @param orginAdItemModel AdData原始广告请求数据
         */
        void onProduce(LinearLayout adContainer, int position, AdItemModel adItemModel, AdItemModel orginAdItemModel);
    }

    /**
     * Gets the ads picked for a container, or onConsumeEmpty when a round's last expected batch
     * still leaves nothing to show.
     */
    public interface AdConsumer {
        /**
         * @param adContainer    当前的广告容器view
         * @param position      广告位#1开屏,2视频#
         * @param adItemModel   AdItemModel当前广告源策略
         * @param orginAdItemModel AdData原始广告请求数据
         * @param adDataList    nativeAds数据
         */
        void onConsume(LinearLayout adContainer, int position, AdItemModel adItemModel, AdItemModel orginAdItemModel, List<AdNativeResponse> adDataList);


        /**
         *
         * @param adContainer 当前的广告容器view
         * @param position   广告位#1开屏,2视频#
         * @param adItemModel AdItemModel当前广告源策略
         * @param orginAdItemModel AdData原始广告请求数据
         */
        void onConsumeEmpty(LinearLayout adContainer, int position, AdItemModel adItemModel, AdItemModel orginAdItemModel);
    }

    private AdProducer adProducer;
    private AdConsumer adConsumer;


    /**
     * Neither argument is checked for null, yet getNativeResByIndex always calls the producer and
     * any serve calls the consumer.
     */
    public AdBuffer(AdProducer adProducer, AdConsumer adConsumer) {
        this.adProducer = adProducer;
        this.adConsumer = adConsumer;
    }

    /**
     * 广告位池子
     */
    private Map<Integer, AdPoolMode> adNativeResPoolMap = new HashMap<>();
    /**
     * Per position, ads set aside because their image URL matched another ad; drawn on only when
     * the normal pool gives too few.
     */
    private Map<Integer, AdPoolRepeatMode> adNativeResPoolRepeatMap = new HashMap<>();
    /**
     * 广告位已要求数据,但后台并未返回合理数据
     */
    private Map<Integer, Boolean> adTryMap = new HashMap<>();
    /**
     * 广告的请求次数
     */
    private Map<Integer, Long> indexTaskCounterMap = new HashMap<>();
    /**
     * 池内每个广告源的请求次数
     */
    private Map<Integer, Integer> poolCountMap = new HashMap<>();
    /**
     * 广告最大保留时间
     */
    private final long MAX_ADVERT_KEEP_TIME =  20 * 60 * 1000;


    private void showLog(AdPoolMode adPoolMode, int position, AdItemModel adItemModel) {
    }
    private int getPoolAdCount(AdPoolMode adPoolMode) {
        int count = 0;
        if (adPoolMode == null) {
            return 0;
        } else if (adPoolMode.list == null || adPoolMode.list.size() == 0) {
            return 0;
        } else {
            for (List<AdNativeResponse> nativeAdItem : adPoolMode.list) {
                if (nativeAdItem == null) {
                    continue;
                }
                count = count + nativeAdItem.size();
            }
        }
        return count;
    }
    /**
     * 获取池子内的广告源
     * @param adPoolMode
     * @param nativeAdResponseList
     * @param adItemModel
     */
    private void getShowAdData(AdPoolMode adPoolMode, List<AdNativeResponse> nativeAdResponseList, AdItemModel adItemModel) {
        if (adPoolMode == null) {
            return;
        }
        if (adPoolMode.list == null || adPoolMode.list.size() == 0) {
            return;
        }

        // Each pass takes the first ad of every batch in order, so one pass gives at most one ad
        // per batch, and batches emptied on the way are removed. Example: batches [A1, A2] and
        // [B1] with show_count 3 give A1 and B1 on the first pass, leaving [A2]; the recursive
        // call then adds A2.
        Iterator<List<AdNativeResponse>> iterator = adPoolMode.list.iterator();
        while (iterator.hasNext()) {
            List<AdNativeResponse> item = iterator.next();
            if (item != null && item.size() > 0) {
                nativeAdResponseList.add(item.get(0));
                item.remove(0);
            }
            if (item == null || item.size() == 0){
                iterator.remove();
            }
            //取到指定数量数据 立即返回
            if(nativeAdResponseList.size() == adItemModel.show_count){
                break;
            }
        }
        // Baidu (origin 1) in mode 2 stops after one pass; every other case recurses until
        // show_count is met or the pool is empty. Each pass removes at least one ad or batch, so
        // the recursion ends. With show_count 0 or less the size check never matches and a single
        // full pass is made.
        if((adItemModel.origin != 1 || adItemModel.mode != 2) && nativeAdResponseList.size() < adItemModel.show_count){//不满足展示数量，递归获取
            getShowAdData(adPoolMode, nativeAdResponseList, adItemModel);
        }
    }
    private void getShowAdRepeatData(AdPoolRepeatMode adPoolRepeatMode, List<AdNativeResponse> nativeAdResponseList, AdItemModel adItemModel) {
        if (adPoolRepeatMode == null) {
            return;
        }
        if (adPoolRepeatMode.list == null || adPoolRepeatMode.list.size() == 0) {
            return;
        }
        // Takes one ad from the front per call, in the order they were added; Baidu mode 2 takes a
        // single ad, other cases continue until show_count is met or the list is empty.
        nativeAdResponseList.add(adPoolRepeatMode.list.get(0));
        adPoolRepeatMode.list.remove(0);
        //不满足展示数量，递归获取
        if((adItemModel.origin != 1 || adItemModel.mode != 2) && nativeAdResponseList.size() < adItemModel.show_count){
            getShowAdRepeatData(adPoolRepeatMode, nativeAdResponseList, adItemModel);
        }
    }

    /**
     * A null entry counts as expired, so every sweep drops it. Otherwise an ad expires once more
     * than MAX_ADVERT_KEEP_TIME, 20 × 60 × 1000 = 1,200,000 ms, has passed since its timestamp; at
     * exactly that age it is still kept.
     */
    private boolean isOverdue(AdNativeResponse data){
        if (data == null) {
            return true;
        }
        //已过期
        return System.currentTimeMillis() - data.timestamp > MAX_ADVERT_KEEP_TIME;
    }
    /**
     * Says whether the pick from the normal pool is enough. Any origin other than 1 counts as
     * enough, so only Baidu ever tops up from the repeat pool; Baidu mode 2 needs one ad, other
     * Baidu modes need show_count, e.g. 2 picked with show_count 3 returns false.
     */
    private boolean rightShowDataCount(List<AdNativeResponse> nativeAdResponseList,AdItemModel adItemModel) {
        if(adItemModel.origin != 1){
            return true;
        }

        //百度的模式2表示 + 单图 + 一图多展
        if(adItemModel.mode == 2){
            return nativeAdResponseList.size() >= 1;
        }else{
            return nativeAdResponseList.size() >= adItemModel.show_count;
        }
    }

    /**
     * 添加指定广告位的广告数据,因为广告SDK出来的数据均与广告位挂钩,
     * 所以同一广告位前一次未使用完,因该渲染下一个广告容器中 (bug 1.如果对过期时间有严格要求  2.如果万一有重复id的广告 请注意)
     *
     * @param adContainer        当前的广告容器view
     * @param position           广告位#1开屏,2视频#
     */
    public synchronized void addNativeResByIndex(LinearLayout adContainer, int position, long indexTaskCounter, List<AdNativeResponse> nativeAds, AdItemModel adItemModel, AdItemModel orginAdItemModel) {
        try {
            AdPoolMode adPoolMode;
            if (adNativeResPoolMap.containsKey(position)) {
                adPoolMode = adNativeResPoolMap.get(position);
            } else {
                adPoolMode = new AdPoolMode(adItemModel.origin);
                adNativeResPoolMap.put(position, adPoolMode);
            }
            // A position whose origin changed drops its old ads, so one pool never mixes
            // providers; the repeat pool below follows the same rule.
            if (adPoolMode.type != adItemModel.origin) {
                adPoolMode.type = adItemModel.origin;
                adPoolMode.list.clear();
            }
            AdPoolRepeatMode adPoolRepeatMode;
            if (adNativeResPoolRepeatMap.containsKey(position)) {
                adPoolRepeatMode = adNativeResPoolRepeatMap.get(position);
            } else {
                adPoolRepeatMode = new AdPoolRepeatMode(adItemModel.origin);
                adNativeResPoolRepeatMap.put(position, adPoolRepeatMode);
            }
            if (adPoolRepeatMode.type != adItemModel.origin) {
                adPoolRepeatMode.type = adItemModel.origin;
                adPoolRepeatMode.list.clear();
            }
            long counter = 0;
            if (indexTaskCounterMap.containsKey(position)) {
                counter = indexTaskCounterMap.get(position);
            }
            int count = 0;
            if (poolCountMap.containsKey(position)) {
                count = poolCountMap.get(position);
            }
            // A counter different from the last one stored for the position starts a new round:
            // both pools are emptied and the batch count restarts at 1, while the same counter
            // adds one. Example: counters 7, 7, 8 give counts 1, 2, 1. A first call with counter 0
            // matches the default 0 and counts 1 without clearing.
            if (counter != indexTaskCounter) {
                adPoolMode.list.clear();
                adPoolRepeatMode.list.clear();
                count = 1;
            } else {
                count = count + 1;
            }
            poolCountMap.put(position, count);
            indexTaskCounterMap.put(position, indexTaskCounter);

            //去重
            List<AdNativeResponse> uniqueSourceList = new ArrayList<>();
            //百度进行去重
            if (null != nativeAds) {
                // Baidu ads are deduplicated by image URL within the batch: the first ad with a
                // URL goes to uniqueSourceList and any later match goes to the repeat pool. Each
                // ad is removed from nativeAds as it is read, so the caller's list ends up empty.
                // If a comparison throws, for example on a null URL or another response type, that
                // pair counts as not matching.
                if (Constants.KEY_AD_BAIDU == adItemModel.origin) {
                    Iterator<AdNativeResponse> nativeIterator = nativeAds.iterator();
                    while (nativeIterator.hasNext()) {
                        AdNativeResponse nativeRes = nativeIterator.next();
                        Iterator<AdNativeResponse> iterator = uniqueSourceList.iterator();
                        boolean exists = false;
                        while (iterator.hasNext()) {
                            AdNativeResponse item = iterator.next();
                            try {
                                if (((NativeResponse) item.nativeResponse).getImageUrl().equals(((NativeResponse) nativeRes.nativeResponse).getImageUrl())) {
                                    exists = true;
                                    break;
                                }
                            } catch (Exception e) {

                            }
                        }
                        if (exists) {
                            adPoolRepeatMode.list.add(nativeRes);
                        } else {
                            uniqueSourceList.add(nativeRes);
                        }
                        nativeIterator.remove();
                    }
                } else {
                    // Other providers keep the whole batch, duplicates included, and nativeAds is
                    // left as it was.
                    uniqueSourceList.addAll(nativeAds);
                }
            }
            // Sweeps the stored batches: expired ads are removed, and for Baidu each new ad whose
            // image URL matches a still pooled ad is moved from the new batch to the repeat pool.
            // Batches left empty are dropped.
            Iterator<List<AdNativeResponse>> iterator = adPoolMode.list.iterator();
            while (iterator.hasNext()) {
                List<AdNativeResponse> item = iterator.next();
                Iterator<AdNativeResponse> adIterator = item.iterator();
                while (adIterator.hasNext()) {
                    AdNativeResponse nativeRes = adIterator.next();
                    //过期剔除
                    if (isOverdue(nativeRes)) {//已过期
                        adIterator.remove();
                        continue;
                    }
                    //如果后面再次请求的广告与之前的广告有重复,直接将其放置参展队列
                    if (Constants.KEY_AD_BAIDU == adItemModel.origin && nativeRes.nativeResponse != null && nativeRes.nativeResponse instanceof NativeResponse) {
                        Iterator<AdNativeResponse> iterator2 = uniqueSourceList.iterator();
                        while (iterator2.hasNext()) {
                            try {
                                AdNativeResponse item2 = iterator2.next();
                                if (((NativeResponse) item2.nativeResponse).getImageUrl().equals(((NativeResponse) nativeRes.nativeResponse).getImageUrl())) {
                                    adPoolRepeatMode.list.add(item2);
                                    iterator2.remove();
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }
                if (item.size() == 0) {
                    iterator.remove();
                }
            }
            // The repeat pool is swept after those moves, so it is left holding only unexpired
            // ads.
            Iterator<AdNativeResponse> it = adPoolRepeatMode.list.iterator();
            while (it.hasNext()) {
                AdNativeResponse nativeAdResponse = it.next();
                //过期剔除
                if (isOverdue(nativeAdResponse)) {//已过期
                    it.remove();
                }
            }
            // Unique new ads form one new batch at the end, and an empty one is not added; since
            // getShowAdData walks batches in order, older batches give their ad first in each
            // pass.
            if (uniqueSourceList.size() > 0) {
                adPoolMode.list.add(uniqueSourceList);
            }
            //同一池子对广告进行分开依次展示
            boolean containsKey = adTryMap.containsKey(position) ? adTryMap.get(position) : false;
            // adTryMap true means an earlier lookup for this position found nothing to show; only
            // then, and with a container, is the new stock served at once. Otherwise the batch
            // waits in the pool for the next getNativeResByIndex.
            if (containsKey && adContainer != null) {
                List<AdNativeResponse> nativeAdResponseList = new ArrayList<>();
                showLog(adPoolMode, position, adItemModel);
                //从普通池里获取广告源数据
                getShowAdData(adPoolMode, nativeAdResponseList, adItemModel);
                //不满足展示数量，从重复池里获取广告源数据
                if (!rightShowDataCount(nativeAdResponseList,adItemModel)){
                    getShowAdRepeatData(adPoolRepeatMode, nativeAdResponseList,adItemModel);
                }
                showLog(adPoolMode, position, adItemModel);
                if (nativeAdResponseList.size() > 0) {//如果有充足的网络广告返回
                    adConsumer.onConsume(adContainer, position, adItemModel, orginAdItemModel, nativeAdResponseList);
                    adNativeResPoolMap.put(position, adPoolMode);//更新
                    adTryMap.put(position, false);//不标记未处理
                } else {//否则反馈空
                    // Only the batch whose number in the round equals pull_count reports empty, so
                    // a round with more batches than pull_count reports nothing after that. The
                    // try flag stays set, so a later batch that brings ads still serves the
                    // container passed with it.
                    if (poolCountMap.get(position) == adItemModel.pull_count ){//1次广告那就在第1条为空时回调即可,2次广告就在第2条为空时回调即可
                        adConsumer.onConsumeEmpty(adContainer, position, adItemModel, orginAdItemModel);
                    }
                    adTryMap.put(position, true);//标记未处理
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null adItemModel, is only printed, and pools may be left
            // partly updated.
            e.printStackTrace();
        }
    }

    /**
     * 清除之前的历史数据
     */
    public synchronized void cleanPool(){
        // Synchronized like add and get. The cleared counter reads as 0 afterwards, so the
        // next add with a non-zero counter starts a new round.
        adNativeResPoolMap.clear();
        adNativeResPoolRepeatMap.clear();
        adTryMap.clear();
        indexTaskCounterMap.clear();
        poolCountMap.clear();
    }
    /**
     * Sweeps expired ads, serves the container if the normal pool has stock, and always ends with
     * onProduce, so every lookup triggers a new load whether or not ads were shown.
     */
    public synchronized void getNativeResByIndex(LinearLayout adContainer, int position, AdItemModel adItemModel, AdItemModel orginAdItemModel) {
        AdPoolMode adPoolMode;
        if (adNativeResPoolMap.containsKey(position)) {
            adPoolMode = adNativeResPoolMap.get(position);
        } else {
            // A missing normal pool is created empty here but not stored in the map;
            // addNativeResByIndex creates the stored one.
            adPoolMode = new AdPoolMode(adItemModel.origin);
        }
        if (adPoolMode.type != adItemModel.origin) {
            adPoolMode.type = adItemModel.origin;
            adPoolMode.list.clear();
        }
        AdPoolRepeatMode adPoolRepeatMode;
        if (adNativeResPoolRepeatMap.containsKey(position)) {
            adPoolRepeatMode = adNativeResPoolRepeatMap.get(position);
        } else {
            adPoolRepeatMode = new AdPoolRepeatMode(adItemModel.origin);
            adNativeResPoolRepeatMap.put(position, adPoolRepeatMode);
        }
        if (adPoolRepeatMode.type != adItemModel.origin) {
            adPoolRepeatMode.type = adItemModel.origin;
            adPoolRepeatMode.list.clear();
        }

        Iterator<List<AdNativeResponse>> iterator = adPoolMode.list.iterator();
        //广告过期剔除
        while (iterator.hasNext()) {
            List<AdNativeResponse> item = iterator.next();
            Iterator<AdNativeResponse> adIterator = item.iterator();
            while (adIterator.hasNext()) {
                AdNativeResponse nativeRes = adIterator.next();
                //过期剔除
                if (isOverdue(nativeRes)) {//已过期
                    adIterator.remove();
                }
            }
            if (item.size() == 0) {
                iterator.remove();
            }
        }
        Iterator<AdNativeResponse> it = adPoolRepeatMode.list.iterator();
        while (it.hasNext()) {
            AdNativeResponse nativeAdResponse = it.next();
            //过期剔除
            if (isOverdue(nativeAdResponse)) {//已过期
                it.remove();
            }
        }

        // The repeat pool is used only as a top-up, so an empty normal pool means nothing is shown
        // even if repeat ads exist. The try flag then makes the next batch added for this position
        // be shown at once.
        if (adContainer != null && adPoolMode.list.size() > 0) {
            List<AdNativeResponse> nativeAdResponseList = new ArrayList<>();
            showLog(adPoolMode, position, adItemModel);
            getShowAdData(adPoolMode, nativeAdResponseList, adItemModel);
            //不满足展示数量，从重复池里获取广告源数据
            if (!rightShowDataCount(nativeAdResponseList,adItemModel)){
                getShowAdRepeatData(adPoolRepeatMode, nativeAdResponseList,adItemModel);
            }
            showLog(adPoolMode, position, adItemModel);
            if (nativeAdResponseList.size() > 0) {//如果有充足的网络广告返回
                adConsumer.onConsume(adContainer, position, adItemModel, orginAdItemModel, nativeAdResponseList);
                adNativeResPoolMap.put(position, adPoolMode);//更新
                adTryMap.put(position, false);//不标记未处理
            } else {//否则反馈空
                //广告源为空也不找其他广告源
                adTryMap.put(position, true);//标记未处理
            }
        } else {
            adTryMap.put(position, true);//标记未处理
        }
        //只要未处理那么就会请求
        adProducer.onProduce(adContainer, position, adItemModel, orginAdItemModel);
    }
}
