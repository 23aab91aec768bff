/*
 * Measures how long each video item stays fully on screen in a home list and batches the results
 * for reporting. Each reCalculateItemShowTimeTemp pass snapshots the visible items into newMap,
 * carrying start times over from oldMap. Ids that were in oldMap but are missing from newMap are
 * finished, and those shown for over 1 s go into resultDatas. newMap then becomes oldMap, so
 * durations are only measured across repeated calls. Once more than ten results collect, they are
 * sent and cleared.
 */
package com.lorvevia.ergedd.statistics;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.data.StatisHomeItem;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.VideoCollectionAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AiListVideoHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.VideoListVideoHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 静止下列表中的元素展示时长
 */
public class StaticItemShowTime {
    /**
     * Created once by the synchronized getInstance; the collections below have no locking of their
     * own.
     */
    private static StaticItemShowTime mInstance;
    /**
     * Items fully visible in the current pass, keyed by video id as a string. It is emptied at the
     * end of each pass.
     */
    private HashMap<String, StatisHomeItem> newMap = new HashMap<String, StatisHomeItem>();
    /**
     * The previous pass's items with their first-seen start time st, compared against newMap to
     * find items that left.
     */
    private HashMap<String, StatisHomeItem> oldMap = new HashMap<String, StatisHomeItem>();
    private List<StatisHomeItem> resultDatas = new ArrayList<>();
    /**
     * Ids of the entries added to resultDatas, cleared together with it when a batch is sent.
     */
    private List<String> reslutMap = new ArrayList<>();

    private StaticItemShowTime() {

    }

    public static synchronized StaticItemShowTime getInstance() {
        if (mInstance == null) {
            mInstance = new StaticItemShowTime();
        }
        return mInstance;
    }

    /**
     * Drops pending results and tracked items without reporting them, so every item's timer
     * restarts on the next pass.
     */
    public void cleanData() {
        resultDatas.clear();
        reslutMap.clear();
        newMap.clear();
        oldMap.clear();
    }

    public void reCalculateItemShowTimeTemp(RecyclerView recyclerView, LinearLayoutManager linearLayoutManager, VideoCollectionAdapter adapter) {
        // An exception silently ends the pass before the rollover below, leaving oldMap unchanged
        // and possibly a partial newMap.
        try {
            Rect baseRect = new Rect();
            recyclerView.getGlobalVisibleRect(baseRect);
            int startPositon = linearLayoutManager.findFirstVisibleItemPosition();
            int endPositon = linearLayoutManager.findLastVisibleItemPosition();
            for (int i = startPositon; i <= endPositon; i++) {
                RecyclerView.ViewHolder childHolder = recyclerView.findViewHolderForLayoutPosition(i);
                if (childHolder instanceof VideoListVideoHolder) {
                    View itemView = childHolder.itemView;
                    Rect childRect = new Rect();
                    itemView.getGlobalVisibleRect(childRect);
                    // An item counts only if its global visible rect lies entirely inside the
                    // list's rect; a partly clipped item is skipped.
                    if (childRect.bottom <= baseRect.bottom && childRect.top >= baseRect.top) {
                        Object videoItem = adapter.getVideoItem(i);
                        if (videoItem instanceof HomeItem) {
                            HomeItem item = (HomeItem) videoItem;
                            if (item != null && item.getVideo() != null) {
                                String id = item.getVideo().getId() + "";
                                // An item that stays visible keeps the start time from the call
                                // that first saw it, so its duration covers its whole show time.
                                newMap.put(id, oldMap.containsKey(id) ? oldMap.get(id) : new StatisHomeItem(id, item.getAi_recommend_type(), System.currentTimeMillis()));
                            }
                        }
                    }
                } else if (childHolder instanceof AiListVideoHolder) {
                    // A nested list: its own visible range is walked, but each child is tested
                    // against the outer list's bounds.
                    LinearLayoutManager llm = ((AiListVideoHolder) childHolder).layoutManager;
                    BaseRecyclerAdapter adapterTemp = ((AiListVideoHolder) childHolder).adapter;
                    int first = llm.findFirstVisibleItemPosition();
                    int last = llm.findLastVisibleItemPosition();
                    for (int childStart = first; childStart <= last; childStart++) {
                        View itemView = llm.findViewByPosition(childStart);
                        if (itemView == null) {
                            continue;
                        }
                        Rect childRect = new Rect();
                        itemView.getGlobalVisibleRect(childRect);
                        if (childRect.bottom <= baseRect.bottom && childRect.top >= baseRect.top) {
                            Object childItem = adapterTemp.getItems().get(childStart);
                            if (childItem instanceof HomeItem) {
                                HomeItem item = (HomeItem) childItem;
                                if (item != null && item.getVideo() != null) {
                                    String id = item.getVideo().getId() + "";
                                    newMap.put(id, oldMap.containsKey(id) ? oldMap.get(id) : new StatisHomeItem(id, item.getAi_recommend_type(), System.currentTimeMillis()));
                                }
                            }
                        }
                    }
                }
            }
            //比较每次取到的视频是否在之前已经存在了
            if (oldMap.size() > 0) {
                Set<String> keys2 = oldMap.keySet();
                for (String existId : keys2) {
                    if (!newMap.containsKey(existId)) {
                        // Measured from the start time of the first pass that saw it to now, e.g. seen at
                        // 10000 and gone at 12500 gives 2500 ms, which is kept.
                        long stopTime = System.currentTimeMillis() - oldMap.get(existId).st; //停留时间
                        if (stopTime > 1000) { //大于1s
                            oldMap.get(existId).d = stopTime;
                            resultDatas.add(oldMap.get(existId));
                            reslutMap.add(existId);
                        }
                    }
                }
            }
            // Rolls the snapshot over, so this pass's items become the baseline for the next call.
            oldMap.clear();
            oldMap.putAll(newMap);
            newMap.clear();
            // Sends only when there are more than ten results, so a batch holds at least eleven.
            if (resultDatas.size() > 10) {
                reslutMap.clear();
                StaticsEventUtil.statisHomeRecommendData(resultDatas);
                resultDatas.clear();
            }
        } catch (Exception e) {
        }
    }

    public void statisHomePageScroll() {
        StaticsEventUtil.statisHomePageScroll();
    }
}
