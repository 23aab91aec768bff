/*
 * Shows a paged, vertically scrolling game list that fetches 20 entries per request from the game
 * service. It loads page 1 on creation and loads again whenever the user scrolls down near the
 * end. Each successful response advances page, fills or appends to the adapter, and marks the last
 * page once the adapter holds the server's reported count. The scroll listener and the request
 * callback share isLoading and isLastPage, so scrolling does not start a request while one is in
 * flight and stops after the end. An error image replaces the list when the first load fails or
 * comes back empty.
 */
package com.lorvevia.ergedd.ui.color;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.game.GameResponseData;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.GameListAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.view.pulltorefresh.PtrFrameLayout;
import com.lorvevia.ergedd.view.pulltorefresh.PtrPendulumLayout;
import com.brironix.ergedd.api.Api;

import app.util.ToastUtil;
import com.lorvevia.ergedd.view.pulltorefresh.RefreshHandler;

import java.util.List;

@Route(path = "/home/gameList")
public class GameListActivity extends UIBaseActivity {
    public PtrPendulumLayout ptrLayout;
    public GameListAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Set once the adapter holds at least data.count items; this class never clears it, so scroll
     * paging stops from then on.
     */
    public boolean isLastPage = false;
    /**
     * True from the start of requestData until its callback finishes; the scroll listener does not
     * load while it is set.
     */
    public volatile boolean isLoading = false;
    /**
     * Next page to request, starting at 1; it is incremented on every successful response, even an
     * empty one.
     */
    public int page = 1;
    public ImageView errorImage;
    public ProgressBar loadingBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initViews finds the views that initRecyclerView and initAdapter
        // configure, and the adapter must exist before the scroll listener or requestData's
        // callback use it.
        setContentView(R.layout.activity_paint_list);
        initViews();
        initRecyclerView();
        initAdapter();
        requestData();
    }

    private void initAdapter() {
        adapter = new GameListAdapter(currentActivity);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }

    private void showError() {
        errorImage.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    private void initRecyclerView() {
        setBackBtnClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        layoutManager = new WrapContentLinearLayoutManager(currentActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // No paging happens until the first page has filled the list.
                if (adapter.countItems() == 0) {
                    return;
                }
                // With 20 items at positions 0–19, scrolling down until position 18 is visible
                // gives 18 >= 20 - 2, so the next page is requested; dy > 0 ignores upward
                // scrolls.
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Load the next page when scrolling down close to the end of the list
                if (!isLastPage && !isLoading && lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                    requestData();
                }
            }
        });
    }

    private void initViews() {
        ptrLayout = (PtrPendulumLayout) findViewById(R.id.layout_ptr);
        ptrLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh only hides the indicator after 1500 ms; it does not reset page
                // or reload the list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.refreshComplete();
                    }
                }, 1500);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rview_phone_playlist_list);
        errorImage = (ImageView) findViewById(R.id.img_network_error_default);
        loadingBar = (ProgressBar) findViewById(R.id.pbar_network_error_loading);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_FAD84E)
                .statusBarDarkFont(true, 0.2f)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
    }

    private void requestData() {
        isLoading = true;
        // Requests the current page with a page size of 20; both callbacks clear isLoading before
        // they finish.
        Api.getGameServiceStatic().getGameList(page, 20).enqueue(new BaseApiListener<GameResponseData>() {
            @Override
            public void onApiSuccess(GameResponseData data) {
                page++;
                // An empty result while the adapter is also empty means there are no games at all,
                // so the error view is shown and nothing else runs.
                if (data != null && data.data != null && data.data.size() == 0 && adapter.getItemCount() == 0) {
                    showError();
                    isLoading = false;
                    return;
                }
                if (data != null && data.data != null && data.data.size() > 0) {
                    List<GameResponseData.GameResponseModel> list = data.data;
                    // The first non-empty page replaces the adapter contents and reveals the list;
                    // later pages are appended.
                    if (adapter.countItems() == 0) {
                        showListData(list);
                    } else {
                        appendData(list);
                    }
                    notifyAdapterChanged();
                }
                // Example: with data.count 45, pages of 20, 20 and 5 bring the adapter to 45, and
                // the third response marks the last page.
                if (data != null && adapter.getItemCount() >= data.count) {
                    isLastPage = true;
                }
                isLoading = false;
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                // Clearing the flag lets a later scroll retry the same page, because page only
                // advances on success.
                isLoading = false;
                ToastUtil.showApiError(error);
                // After a failure the error view appears only if nothing was loaded; an existing
                // list stays visible.
                if (adapter.countItems() == 0) {
                    showError();
                }
            }
        });
    }

    private void notifyAdapterChanged() {
        adapter.notifyDataSetChanged();
    }

    private void appendData(List<GameResponseData.GameResponseModel> list) {
        adapter.addItems(list);
    }

    private void showListData(List<GameResponseData.GameResponseModel> list) {
        recyclerView.setVisibility(View.VISIBLE);
        adapter.replaceItems(list);
        errorImage.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.GONE);
    }

}
