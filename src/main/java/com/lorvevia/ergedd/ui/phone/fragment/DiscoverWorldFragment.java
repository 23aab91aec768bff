/*
 * Loads a discover list from the video service into the inherited adapter, one page at a time, and
 * times how long the page is shown. loadMore checks and sets the shared isLoading flag, requests
 * the current page, then either fills an empty adapter or appends to it, and sets isEnd once the
 * adapter holds the server's count. PageVisibilityEvent posts arrive on the main thread between
 * onCreate and onDestroy. onVisible starts page tracking only after setVisible(true); onInvisible
 * ends tracking, releases the player and reports viewed pages. A restored connection reloads only
 * while the list is still empty.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.NetworkUtils;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.DiscoverWorldBean;
import com.lorvevia.ergedd.data.DiscoverWorldListBean;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.brironix.ergedd.api.Api;

import app.core.AppContextHolder;
import app.event.PageVisibilityEvent;
import app.util.EventTracker;
import app.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DiscoverWorldFragment extends RecyclerViewViewFragment implements NetworkUtils.OnNetworkStatusChangedListener {
    /**
     * visible gates whether onVisible may start tracking; tracking records that onPageStart was
     * sent, so each start is matched by exactly one end.
     */
    public boolean visible = false;
    public boolean tracking;

    @Override
    public void initData() {
        showLoading();
        loadMore();
    }


    @Override
    public void initView(View view) {
        super.initView(view);
    }

    public boolean isAutoLoad() {
        return true;
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void loadMore() {
        // A call made while a request is in flight is dropped, so scroll, connect and initData
        // cannot stack duplicate requests for the same page.
        if (isLoading) {
            return;
        }
        isLoading = true;
        Api.getVideoServiceStatic().getDiscoverWorldList(page).enqueue(new BaseApiListener<DiscoverWorldListBean>() {
            @Override
            public void onApiSuccess(DiscoverWorldListBean data) {
                // The page advances on every success, including null or empty bodies, so the next
                // call always asks for the following page.
                page++;
                isLoading = false;
                // The error view is shown only when the body and its list exist, the list is empty
                // and nothing is displayed yet; a null body or null list on an empty adapter
                // leaves the view as it was.
                if (data == null || data.data == null || data.data.size() != 0 || adapter.getItemCount() != 0) {
                    if (data != null && data.data != null && data.data.size() > 0) {
                        List<DiscoverWorldBean> beanList = data.data;
                        if (adapter.getItemCount() == 0) {
                            refreshData(beanList);
                        } else {
                            appendItems(beanList);
                        }
                    }
                } else {
                    showErrorView();
                    return;
                }
                // Example: count is 45 and the adapter holds 40; 5 more are appended, 45 >= 45, so
                // isEnd is set.
                if (data != null && adapter.getItemCount() >= data.count) {
                    isEnd = true;
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                // Any exception thrown while reading the error or touching views is caught and
                // printed, so a late failure cannot crash the fragment.
                try {
                    isLoading = false;
                    ToastUtil.showMessage(error.getMessage());
                    if (adapter.getItemCount() == 0) {
                        showErrorView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onConnected(NetworkUtils.NetworkType networkType) {
        // Only an empty list triggers a reload; a list that already has items keeps them when the
        // connection returns.
        if (adapter != null && adapter.getItemCount() == 0) {
            showLoading();
            loadMore();
        }
    }

    @Override
    public NetworkUtils.OnNetworkStatusChangedListener getNetworkListener() {
        return this;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void stopPageTracking() {
        EventTracker.onPageEnd(AppContextHolder.getApplication(), "discover.world");
    }

    public void startPageTracking() {
        EventTracker.onPageStart(AppContextHolder.getApplication(), "discover.world");
    }

    @Override
    public void onInvisible() {
        // Without tracking set, repeated invisible events do nothing, so the player release and
        // page end run once per visible period.
        if (tracking) {
            releasePlayer();
            stopPageTracking();
            tracking = false;
            trackPageViews();
        }
    }

    @Override
    public void onVisible() {
        if (visible && !tracking) {
            startPageTracking();
            tracking = true;
        }
    }


    // Reports the viewed page count only when it changed since the last report
    public final void trackPageViews() {
        int pages = adapter.getViewedPages();
        // pendingPosition holds the last count reported; if 3 pages were reported and 3 are seen
        // again, no event is sent.
        if (pendingPosition != pages) {
            pendingPosition = pages;
            EventTracker.track("discover.world", "page.views", new TrackerBE.Builder().add("pages", pages).build());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so events reach this fragment
        // only while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(PageVisibilityEvent event) {
        // A state of 0 means visible; any other value is treated as invisible.
        if (event.state == 0) {
            onVisible();
        } else {
            onInvisible();
        }
    }
}
