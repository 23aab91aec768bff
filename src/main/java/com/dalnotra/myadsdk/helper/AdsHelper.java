/*
 * Coordinates rotating banner slots, splash ads and exit ads from one shared instance, dispatching
 * each ad item by its origin code to a per-origin helper singleton. For banners, showADs lays out
 * one child slot per item and asks adBuffer for each slot's content. The buffer's producer
 * callback queues ADRunable tasks in taskMap, and queueADRunableHandel posts them one at a time on
 * mHandler until onQueueHandel reports back. Fetched responses return through onCommonComplete
 * into adBuffer, whose consumer shows them and starts a refresh timer that asks the buffer again.
 * Splash and exit loads pass this object as their callback, so helpers can hand back a backup
 * model or a loaded exit response.
 */
package com.dalnotra.myadsdk.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalnotra.myadsdk.MYAdExitCallBack;
import com.dalnotra.myadsdk.MYAdManger;
import com.dalnotra.myadsdk.MYAdSplashCallBack;
import com.dalnotra.myadsdk.R;
import com.dalnotra.myadsdk.helper.exit.BaiduExitHelper;
import com.dalnotra.myadsdk.helper.exit.GdtExitHelper;
import com.dalnotra.myadsdk.helper.exit.MYMiniExitHelper;
import com.dalnotra.myadsdk.helper.exit.ZmengExitHelper;
import com.dalnotra.myadsdk.helper.listener.AdLoadSuccessCallback;
import com.dalnotra.myadsdk.helper.listener.LoadAdTimeOutInterface;
import com.dalnotra.myadsdk.helper.listener.SplashAdLoadCallback;
import com.dalnotra.myadsdk.helper.splash.BaiduSplashHelper;
import com.dalnotra.myadsdk.helper.splash.CsjSplashHelper;
import com.dalnotra.myadsdk.helper.splash.GdtSplashHelper;
import com.dalnotra.myadsdk.helper.splash.MYMiniSplashHelper;
import com.dalnotra.myadsdk.model.AdBannerModel;
import com.dalnotra.myadsdk.model.AdExitResponse;
import com.dalnotra.myadsdk.model.AdItemModel;
import com.dalnotra.myadsdk.model.AdNativeResponse;
import com.lorvevia.track.util.NetworkUtil;
import com.dalnotra.myadsdk.util.ScreenUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdsHelper implements AdLoadSuccessCallback, SplashAdLoadCallback, MYAdExitCallBack {
    public static int[] AD_BGS = {R.drawable.dalnotra_ad_big_banner_background_grey,
            R.drawable.dalnotra_ad_big_banner_background_purple,
            R.drawable.dalnotra_ad_big_banner_background_yello};
    /**
     * Created lazily by getInstance and shared by every caller, so all queue and layout state
     * below is global to the process.
     */
    private static AdsHelper instance;
    // 每个index对应有多个备选的广告队列
    private Map<Integer, List<ADRunable>> taskMap = new HashMap<>();
    /**
     * Per-slot counter, 0 on the first addADRunable for an index and then 1, 2, … on later calls.
     * Each task is stamped with it, and onCommonComplete passes it on to adBuffer. loadAd does not
     * reset it; cleanBuffer does.
     */
    private Map<Integer, Long> indexTaskCounterMap = new HashMap<>();
    /**
     * Application context from MYAdManger, used for network checks, layout sizing and task
     * creation instead of any Activity.
     */
    private Context mContext;
    /**
     * True while one dispatched task has not yet reported back through onQueueHandel; together
     * with requestTime it keeps at most one task in flight.
     */
    private boolean requestFlag = false;
    /**
     * Slot index of the last dispatched task, or the last item index after loadAd; getHandleTask
     * starts its search just after it so slots take turns.
     */
    private int currentIndex = 0;
    private Handler mHandler;
    /**
     * Pixel sizes computed by setLayoutSize and read by setLayoutChild, so setLayoutSize must run
     * first.
     */
    private int adLayoutWidth;
    private int adLayoutHeight;
    // 保存当前的广告模型，防止反复加载
    private AdBannerModel privateAdBannerModel;
    private long requestTime;
    /**
     * Set by onPause and cleared by onResume, prepareAd and loadAd; while true
     * queueADRunableHandel dispatches nothing.
     */
    private boolean pauseState = false;
    private SoftReference<Activity> mActivitySoftReference;
    /**
     * Soft references, so the held Activity and close listener can be reclaimed under memory
     * pressure; destroyCurrentAD clears both, making later get() calls return null.
     */
    private SoftReference<View.OnClickListener> onClickCloseListenerSoftReference;
    // 广告缓存池
    private AdBuffer adBuffer = new AdBuffer(new AdBuffer.AdProducer() {
        // Turns a buffer request for a slot into queued load tasks: a pull_count of 0 is raised to
        // 1 so at least one task exists, the slot's pending tasks are replaced, and the queue is
        // kicked in case it is idle.
        @Override
        public void onProduce(LinearLayout adContainer, int index, AdItemModel model, AdItemModel originalAdItemModel) {
            if (model.pull_count == 0) {
                model.pull_count = 1;
            }
            addADRunable(true, model.pull_count, 0, model, originalAdItemModel, adContainer, index, AdsHelper.this);
            queueADRunableHandel();
        }
    }, new AdBuffer.AdConsumer() {
        // Shows the buffered responses in the slot through the helper for model.origin, then
        // starts that helper's timer using the original item's refresh_time, so 30 gives 30000 ms.
        // On expiry the same slot is requested again with the original model passed in both model
        // positions. Origins other than 1, 2, 3 and 5 match no case, so the slot is neither shown
        // nor refreshed.
        @Override
        public void onConsume(final LinearLayout adContainer, final int index, final AdItemModel model, final AdItemModel originalAdItemModel, List<AdNativeResponse> nativeResponseList) {
            switch (model.origin) {
                case 1:
                    BaiduAdHelper.getInstance().showView(adContainer, mContext, index, model, nativeResponseList, getOnClickCloseListener());
                    BaiduAdHelper.getInstance().startNativeSuccessTimer(index, originalAdItemModel.refresh_time * 1000, new LoadAdTimeOutInterface() {
                        @Override
                        public void load() {
                            adBuffer.getNativeResByIndex(adContainer, index, originalAdItemModel, originalAdItemModel);
                        }
                    });
                    break;
                case 2:
                    GdtAdHelper.getInstance().showView(adContainer, mContext, index, model, nativeResponseList, getOnClickCloseListener());
                    GdtAdHelper.getInstance().startNativeSuccessTimer(index, originalAdItemModel.refresh_time * 1000, new LoadAdTimeOutInterface() {
                        @Override
                        public void load() {
                            adBuffer.getNativeResByIndex(adContainer, index, originalAdItemModel, originalAdItemModel);
                        }
                    });
                    break;
                case 3:
                    CsjAdHelper.getInstance().showView(adContainer, mContext, index, model, nativeResponseList, getOnClickCloseListener());
                    CsjAdHelper.getInstance().startNativeSuccessTimer(index, originalAdItemModel.refresh_time * 1000, new LoadAdTimeOutInterface() {
                        @Override
                        public void load() {
                            adBuffer.getNativeResByIndex(adContainer, index, originalAdItemModel, originalAdItemModel);
                        }
                    });
                    break;
                case 5:
                    ZMengAdHelper.getInstance().showView(adContainer, mContext, index, model, nativeResponseList, getOnClickCloseListener());
                    ZMengAdHelper.getInstance().startNativeSuccessTimer(index, originalAdItemModel.refresh_time * 1000, new LoadAdTimeOutInterface() {
                        @Override
                        public void load() {
                            adBuffer.getNativeResByIndex(adContainer, index, originalAdItemModel, originalAdItemModel);
                        }
                    });
                    break;
            }
        }

        // Same dispatch as onConsume when the buffer has nothing for the slot: the helper shows an
        // empty view, and the refresh timer is still started so the slot tries again after
        // refresh_time seconds.
        @Override
        public void onConsumeEmpty(final LinearLayout adContainer, final int index, final AdItemModel model, final AdItemModel originalAdItemModel) {
            switch (model.origin) {
                case 1:
                    BaiduAdHelper.getInstance().showEmptyView(adContainer, index);
                    BaiduAdHelper.getInstance().startNativeSuccessTimer(index, originalAdItemModel.refresh_time * 1000, new LoadAdTimeOutInterface() {
                        @Override
                        public void load() {
                            adBuffer.getNativeResByIndex(adContainer, index, originalAdItemModel, originalAdItemModel);
                        }
                    });
                    break;
                case 2:
                    GdtAdHelper.getInstance().showEmptyView(adContainer, index);
                    GdtAdHelper.getInstance().startNativeSuccessTimer(index, originalAdItemModel.refresh_time * 1000, new LoadAdTimeOutInterface() {
                        @Override
                        public void load() {
                            adBuffer.getNativeResByIndex(adContainer, index, originalAdItemModel, originalAdItemModel);
                        }
                    });
                    break;
                case 3:
                    CsjAdHelper.getInstance().showEmptyView(adContainer, index);
                    CsjAdHelper.getInstance().startNativeSuccessTimer(index, originalAdItemModel.refresh_time * 1000, new LoadAdTimeOutInterface() {
                        @Override
                        public void load() {
                            adBuffer.getNativeResByIndex(adContainer, index, originalAdItemModel, originalAdItemModel);
                        }
                    });
                    break;
                case 5:
                    ZMengAdHelper.getInstance().showEmptyView(adContainer, index);
                    ZMengAdHelper.getInstance().startNativeSuccessTimer(index, originalAdItemModel.refresh_time * 1000, new LoadAdTimeOutInterface() {
                        @Override
                        public void load() {
                            adBuffer.getNativeResByIndex(adContainer, index, originalAdItemModel, originalAdItemModel);
                        }
                    });
                    break;
            }
        }
    });
    private AdExitResponse adExitResponse;

    /**
     * new Handler() binds to the Looper of the calling thread, so the first getInstance call must
     * come from a thread with a Looper; queued tasks then run on that thread.
     */
    private AdsHelper() {
        mContext = MYAdManger.getApplication();
        mHandler = new Handler();
    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check keeps two racing first callers from each building one.
     */
    public static AdsHelper getInstance() {
        if (instance == null) {
            synchronized (AdsHelper.class) {
                if (instance == null) {
                    instance = new AdsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 添加切换广告
     *
     * @param isDelayed 是否延时显示
     * @param count     个数
     * @param priority  优先级
     */
    private synchronized void addADRunable(boolean isDelayed, int count, int priority, AdItemModel model, AdItemModel originalAdItemModel, LinearLayout adContainer, int index, AdLoadSuccessCallback loadCallback) {
        // A count of 0 adds nothing and leaves the counter untouched. Otherwise the slot's counter
        // is advanced, and any pending tasks for the slot are dropped before count identical tasks
        // are added. For example, pull_count 3 on slot 1 leaves exactly three tasks for slot 1,
        // all stamped with the same counter.
        if (count == 0) {
            return;
        }
        long counter = 0;
        if (indexTaskCounterMap.containsKey(index)) {
            counter = indexTaskCounterMap.get(index);
            counter += 1;
            indexTaskCounterMap.put(index, counter);
        } else {
            indexTaskCounterMap.put(index, 0L);
        }

        List<ADRunable> list = null;
        if (taskMap.containsKey(index)) {
            list = taskMap.get(index);
            list.clear();
        } else {
            list = new ArrayList<>();
        }
        for (int i = 0; i < count; i++) {
            // Every task shares the same activity SoftReference object, so clearing it in
            // destroyCurrentAD is seen by tasks that are already queued.
            list.add(new ADRunable(isDelayed, priority, model, originalAdItemModel, new SoftReference<>(adContainer), mContext, mActivitySoftReference, index, counter, loadCallback));
        }
        taskMap.put(index, list);
    }

    /**
     * After this, getOnClickCloseListener returns null until setOnClickCloseListenerSoftReference
     * is called again.
     */
    private void destroyCurrentAD() {
        if (mActivitySoftReference != null) {
            mActivitySoftReference.clear();
        }
        if (onClickCloseListenerSoftReference != null) {
            onClickCloseListenerSoftReference.clear();
        }
        //销毁当前的广告
        BaiduAdHelper.getInstance().destoryAD();
        GdtAdHelper.getInstance().destoryAD();
        CsjAdHelper.getInstance().destoryAD();
        ZMengAdHelper.getInstance().destoryAD();
    }

    /**
     * With based true it takes the head task of the first non-empty slot whose key is greater than
     * index, in HashMap iteration order. If none exists, it recurses with based false, which takes
     * the head of any non-empty slot. The recursion ends because the size check above guarantees
     * some list is non-empty. The returned task is removed from its list.
     */
    private ADRunable getHandleTask(int index, boolean based) {
        int size = getTaskMapSize();
        if (size == 0) {
            return null;
        }
        ADRunable adRunable = null;
        if (based) {
            for (int curTaskIndex : taskMap.keySet()) {
                if (curTaskIndex > index) {
                    List<ADRunable> list = taskMap.get(curTaskIndex);
                    if (list.size() > 0) {
                        adRunable = list.get(0);
                        list.remove(0);
                        break;
                    }
                }
            }
        } else {
            for (int curTaskIndex : taskMap.keySet()) {
                List<ADRunable> list = taskMap.get(curTaskIndex);
                if (list.size() > 0) {
                    adRunable = list.get(0);
                    list.remove(0);
                    break;
                }
            }
        }
        if (adRunable == null) {
            adRunable = getHandleTask(index, false);
        }
        return adRunable;
    }

    /**
     * Returns null when no listener was set, or after the reference was cleared or reclaimed;
     * callers pass that null straight to the helpers' showView.
     */
    private View.OnClickListener getOnClickCloseListener() {
        if (onClickCloseListenerSoftReference != null && onClickCloseListenerSoftReference.get() != null) {
            return onClickCloseListenerSoftReference.get();
        }
        return null;
    }

    /**
     * Total pending tasks across all slots; 0 means the queue is drained.
     */
    private int getTaskMapSize() {
        int size = 0;
        for (int curTaskIndex : taskMap.keySet()) {
            List<ADRunable> list = taskMap.get(curTaskIndex);
            size += list.size();
        }
        return size;
    }

    private void loadAd(List<AdItemModel> adItemModels, LinearLayout adContainer) {
        // A null or empty list returns before any state is touched, so a running queue is left as
        // it was.
        if (adItemModels == null || adItemModels.size() == 0) {
            return;
        }
        pauseState = false;
        // Drops every slot's pending tasks and the in-flight mark, so the new list starts a fresh
        // dispatch cycle even if an earlier task never reported back.
        taskMap.clear();
        requestFlag = false;
        requestTime = 0L;
        for (int i = 0; i < adItemModels.size(); i++) {
            AdItemModel model = adItemModels.get(i);
            if (model.pull_count == 0) {
                model.pull_count = 1;
            }
            addADRunable(true, model.pull_count, 0, model, model, adContainer, i, this);
            // Ends as the last item's index, so the first getHandleTask call finds no higher slot
            // and falls back to the first non-empty slot in map order.
            currentIndex = i;
        }
        queueADRunableHandel();
    }

    /**
     * 显示广告前的预处理
     */
    private void prepareAd() {
        // Run by showADs before any buffer request, so a pause or a helper's destroy flag left
        // from an earlier screen does not block the new ads.
        pauseState = false;
        BaiduAdHelper.getInstance().setDestory(false);
        GdtAdHelper.getInstance().setDestory(false);
        CsjAdHelper.getInstance().setDestory(false);
        ZMengAdHelper.getInstance().setDestory(false);
    }

    /**
     * 从队列中取出一个广告进行加载
     */
    private synchronized void queueADRunableHandel() {
        // Nothing to do or paused: the in-flight mark is dropped so the next trigger after resume
        // or new tasks can dispatch at once.
        if (getTaskMapSize() == 0 || pauseState) {
            requestFlag = false;
            requestTime = 0L;
            return;
        }
        // Waits for the running task to report back, but only up to 3 * 60 * 1000 = 180000 ms.
        // After that the task is treated as lost and a new one is dispatched on the next trigger.
        if (requestFlag && (System.currentTimeMillis() - requestTime) < 3 * 60 * 1000) {
            return;
        }
        requestFlag = true;
        requestTime = System.currentTimeMillis();
        ADRunable adRunable = getHandleTask(currentIndex, true);
        if (adRunable != null) {
            // A delayed task for the slot just served is posted 1500 ms later, while a switch to
            // another slot runs at once. With one slot 0, every task after the first is delayed;
            // with slots 0 and 1, dispatch alternates and runs immediately.
            if (!adRunable.isDelayed) {
                mHandler.post(adRunable);
            } else if (adRunable.position == currentIndex) {
                mHandler.postDelayed(adRunable, 1500);
            } else {
                mHandler.post(adRunable);
            }
            currentIndex = adRunable.position;
        }
    }

    /**
     * 设置布局item
     */
    private void setLayoutChild(Context context, LinearLayout adContainer, List<AdItemModel> adItemModels) {
        // Rebuilds one child LinearLayout per ad item in list order, so child i is slot i. Each
        // child's width is that item's percentage of adLayoutWidth in integer pixels: 1344 * 50 /
        // 100 gives 672.
        adContainer.removeAllViews();
        for (AdItemModel model : adItemModels) {
            int width = adLayoutWidth * model.width / 100;
            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, adLayoutHeight);
            linearLayout.setLayoutParams(params);
            adContainer.addView(linearLayout);
        }
    }

    /**
     * 设置布局宽高
     */
    private void setLayoutSize(Context context, LinearLayout adContainer, AdBannerModel adBannerModel) {
        // The larger screen side is the base, so the size is the same in either orientation. With
        // a 1080 x 1920 screen and ads_width 0 or below, the width is 1920 * 70 / 100 = 1344 px.
        // The height defaults to 66 dp.
        int maxWidth = Math.max(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
        if (adBannerModel.ads_width <= 0) {
            adLayoutWidth = maxWidth * 70 / 100;
        } else {
            adLayoutWidth = maxWidth * adBannerModel.ads_width / 100;
        }
        if (adBannerModel.ads_height <= 0) {
            adLayoutHeight = ScreenUtils.dp2px(context, 66);
        } else {
            adLayoutHeight = ScreenUtils.dp2px(context, adBannerModel.ads_height);
        }
        // RelativeLayout parameters, so the container is expected to sit in a RelativeLayout.
        // Position 1 aligns it left with 64 dp plus margin_left, position 2 centres it, and any
        // other value adds no rule.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(adLayoutWidth, adLayoutHeight);
        switch (adBannerModel.position) {
            case 1:
                layoutParams.setMargins(ScreenUtils.dp2px(context, 64 + adBannerModel.margin_left), 0, 0, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 2:
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
        }
        adContainer.setLayoutParams(layoutParams);
        adContainer.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * 加载广告
     */
    public void addAds(Activity activity, LinearLayout adContainer, AdBannerModel adBannerModel) {
        // Without a Wi-Fi or cellular connection, nothing is stored or queued.
        if (!NetworkUtil.isWifiOk(mContext) && !NetworkUtil.isCellOk(mContext)) {
            return;
        }
        if (adBannerModel == null || adBannerModel.ads == null || adBannerModel.ads.size() == 0) {
            return;
        }
        // The activity is kept before loading, because loadAd hands this reference to every task
        // it creates.
        mActivitySoftReference = new SoftReference<>(activity);
        loadAd(adBannerModel.ads, adContainer);
    }

    // 清空广告缓存池
    public void cleanBuffer() {
        // Resets the queue, the per-slot counters, the in-flight mark and the buffer pool
        // together, so the next load starts counters at 0 again.
        taskMap.clear();
        indexTaskCounterMap.clear();
        requestFlag = false;
        requestTime = 0L;
        if (adBuffer != null) {
            adBuffer.cleanPool();
        }
    }

    /**
     * 销毁当前广告
     */
    public void destroyCurrent(LinearLayout adContainer) {
        // Only the container's child views are removed, while queued tasks and buffered responses
        // stay. A later showADs finds no children and rebuilds the layout.
        if (adContainer != null && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        destroyCurrentAD();
    }

    /**
     * True once an exit helper has delivered a response through onload, and false again as soon as
     * loadExitAd starts a new load.
     */
    public boolean isShowExitAd() {
        return adExitResponse != null;
    }

    /**
     * Clears the previous response first, so isShowExitAd is false until the helper for origin 1,
     * 2, 5 or 6 calls onload. Other origins load nothing, and exceptions are printed rather than
     * thrown.
     */
    public void loadExitAd(Activity activity, AdItemModel adItemModel) {
        try {
            adExitResponse = null;
            if (adItemModel == null) {
                return;
            }
            switch (adItemModel.origin) {
                case 1:
                    BaiduExitHelper.getInstance().loadExitAd(activity, adItemModel, this);
                    break;
                case 2:
                    GdtExitHelper.getInstance().loadExitAd(activity, adItemModel, this);
                    break;
                case 5:
                    ZmengExitHelper.getInstance().loadExitAd(activity, adItemModel, this);
                    break;
                case 6:
                    MYMiniExitHelper.getInstance().loadExitAd(activity, adItemModel, this);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Origins 1, 2, 3 and 6 each go to their splash helper with this object as the backup
     * callback. Other origins do nothing, and any exception is swallowed, so callers get no
     * failure signal from here.
     */
    public void loadSplashAd(Activity activity, ViewGroup adContainer, ViewGroup skipContainer, final AdItemModel adItemModel, MYAdSplashCallBack myAdSplashCallBack) {
        if (adItemModel == null) {
            return;
        }
        try {
            switch (adItemModel.origin) {
                case 3:
                    CsjSplashHelper.getInstance().loadSplashAd(activity, adContainer, skipContainer, adItemModel, this, myAdSplashCallBack);
                    break;
                case 2:
                    GdtSplashHelper.getInstance().loadSplashAd(activity, adContainer, skipContainer, adItemModel, this, myAdSplashCallBack);
                    break;
                case 1:
                    BaiduSplashHelper.getInstance().loadSplashAd(activity, adContainer, skipContainer, adItemModel, this, myAdSplashCallBack);
                    break;
                case 6:
                    MYMiniSplashHelper.getInstance().loadSplashAd(activity, adContainer, skipContainer, adItemModel, this, myAdSplashCallBack);
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Forwards a task's results, its slot and its counter stamp to adBuffer, whose consumer later
     * displays them.
     */
    @Override
    public void onCommonComplete(AdItemModel model, AdItemModel originalAdItemModel, LinearLayout adContainer, List<AdNativeResponse> list, int index, long currentcounter) {
        adBuffer.addNativeResByIndex(adContainer, index, currentcounter, list, model, originalAdItemModel);
    }

    @Override
    public void onCreateBackUpTask(AdItemModel adItemModel, AdItemModel originalAdItemModel, LinearLayout adContainer, int index) {
        if (taskMap.containsKey(index)) {
            taskMap.get(index).clear();
        }
        addADRunable(true, 1, 0, adItemModel, originalAdItemModel, adContainer, index, this);
    }

    @Override
    public void onLoadBackUpAd(Activity secondBackUpAtivity, ViewGroup adContainer, ViewGroup skipContainer, AdItemModel adItemModel, MYAdSplashCallBack myAdSplashCallBack) {
        loadSplashAd(secondBackUpAtivity, adContainer, skipContainer, adItemModel, myAdSplashCallBack);
    }

    @Override
    public void onLoadExitBackUpAd(Activity secondBackUpAtivity, AdItemModel adItemModel) {
        loadExitAd(secondBackUpAtivity, adItemModel);
    }

    /**
     * Stops further dispatch and pauses every banner helper; a task already posted to mHandler is
     * not removed.
     */
    public void onPause() {
        pauseState = true;
        BaiduAdHelper.getInstance().onPause();
        GdtAdHelper.getInstance().onPause();
        CsjAdHelper.getInstance().onPause();
        ZMengAdHelper.getInstance().onPause();
    }

    /**
     * Called when a dispatched task finishes. Its arguments are ignored: it clears the in-flight
     * mark and immediately dispatches the next pending task, if any.
     */
    @Override
    public synchronized void onQueueHandel(boolean success, int type) {
        requestFlag = false;
        requestTime = 0L;
        queueADRunableHandel();
    }

    /**
     * Clears the pause flag and resumes the helpers but does not dispatch; queued tasks wait for
     * the next onQueueHandel, onProduce or loadAd.
     */
    public void onResume() {
        pauseState = false;
        BaiduAdHelper.getInstance().onResume();
        GdtAdHelper.getInstance().onResume();
        CsjAdHelper.getInstance().onResume();
        ZMengAdHelper.getInstance().onResume();
    }

    @Override
    public void onload(AdExitResponse adExitResponse) {
        this.adExitResponse = adExitResponse;
    }

    // 设置广告关闭监听器
    public void setOnClickCloseListenerSoftReference(View.OnClickListener onClickCloseListener) {
        // Wrapped in a soft reference, so the caller must keep its own reference to the listener
        // for the whole time ads are shown.
        onClickCloseListenerSoftReference = new SoftReference<>(onClickCloseListener);
    }

    /**
     * 显示广告
     */
    public void showADs(Activity activity, LinearLayout adContainer, AdBannerModel adBannerModel) {
        // Banner entry point: no network, no activity, or an empty ads list returns before any
        // layout or buffer work.
        if (!NetworkUtil.isWifiOk(mContext) && !NetworkUtil.isCellOk(mContext)) {
            return;
        }
        if (activity == null
                || adBannerModel == null
                || adBannerModel.ads == null
                || adBannerModel.ads.size() == 0) {
            return;
        }
        mActivitySoftReference = new SoftReference<>(activity);
        // 避免广告重复设置布局
        if (adBannerModel != privateAdBannerModel || adContainer.getChildCount() <= 0) {
            privateAdBannerModel = adBannerModel;
            setLayoutSize(mContext, adContainer, adBannerModel);
            setLayoutChild(mContext, adContainer, adBannerModel.ads);
        }
        //显示广告前的预处理
        prepareAd();
        // Slot i of the container is paired with item i, and each item serves as both the current
        // and the original model for that slot's first buffer request.
        for (int i = 0; i < adBannerModel.ads.size(); i++) {
            AdItemModel model = adBannerModel.ads.get(i);
            adBuffer.getNativeResByIndex(adContainer, i, model, model);
        }
    }

    /**
     * Shows whatever the last successful exit load stored, through the helper for that response's
     * origin. Nothing happens without a stored response, and exceptions are swallowed.
     */
    public void showExitAd(Context context, LinearLayout adContainer) {
        try {
            if (adExitResponse == null) {
                return;
            }
            switch (adExitResponse.adItemModel.origin) {
                case 1:
                    BaiduExitHelper.getInstance().show(context, adContainer, adExitResponse);
                    break;
                case 2:
                    GdtExitHelper.getInstance().show(context, adContainer, adExitResponse);
                    break;
                case 5:
                    ZmengExitHelper.getInstance().show(context, adContainer, adExitResponse);
                    break;
                case 6:
                    MYMiniExitHelper.getInstance().show(context, adContainer, adExitResponse);
                    break;
            }
        } catch (Exception e) {
        }
    }
}
