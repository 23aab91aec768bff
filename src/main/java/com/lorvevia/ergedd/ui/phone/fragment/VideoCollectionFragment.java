/*
 * Builds the featured video page: one list whose adapter holds banners, slides, recommended albums
 * and a paged feed of videos. loadAllContent starts the banner, slide and album requests side by
 * side, then loads the first feed page. For that page it prefers a copy prefetched into AppPrefs
 * over the network. Every feed page, prefetched or fetched, passes through handleVideoPage, which
 * owns pageIndex and noMoreData. Scrolling near the end requests the next page, pull to refresh
 * reloads banners and page one, and a regained connection reloads everything while the list is
 * empty; loadingMore stops the scroll trigger from firing again while a feed request is pending.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.AiVideoModel;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.BannerVideoModel;
import com.lorvevia.ergedd.data.ChildSongBannerItemModel;
import com.lorvevia.ergedd.data.ChildSongBannerModel;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.statistics.StaticItemShowTime;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.VideoCollectionAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.view.pulltorefresh.PtrFrameLayout;
import com.lorvevia.ergedd.view.pulltorefresh.PtrPendulumLayout;
import com.brironix.ergedd.api.Api;

import app.core.AppPrefs;
import app.event.AutoPlayEvent;
import app.util.ToastUtil;
import app.util.EventTracker;
import app.util.DeviceInfo;
import app.util.RegionUtil;
import com.lorvevia.ergedd.view.pulltorefresh.RefreshHandler;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VideoCollectionFragment extends UIBaseFragment implements UIBaseFragment.ChildPageListener, NetworkUtils.OnNetworkStatusChangedListener {
    public RecyclerView collectionList;
    public VideoCollectionAdapter collectionAdapter;
    public LinearLayoutManager layoutManager;
    public PtrPendulumLayout ptrLayout;
    /**
     * Set once a page comes back null or empty, which stops further scroll loads; a refresh clears
     * it.
     */
    public boolean noMoreData = false;
    /**
     * True from the start of loadVideos until its callback runs, so onScrolled does not stack
     * requests.
     */
    public boolean loadingMore = false;
    public ImageView errorImage;
    public ProgressBar loadingBar;
    /**
     * Mirrors the auto play preference and is updated by AutoPlayEvent; when false, pull to
     * refresh only closes the spinner and reloads nothing.
     */
    public boolean autoPlayEnabled = true;
    /**
     * Read from the arguments and used only for the slide request.
     */
    public int playlistId;
    /**
     * Next feed page to request; it starts at 1 and handleVideoPage moves it on after every page.
     */
    public int pageIndex = 1;
    /**
     * Makes the home scroll statistic fire once per fragment instance, on the first drag.
     */
    public boolean homeScrollReported;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_collection;
    }

    @Override
    public void initData() {
        Bundle params = getArguments();
        if (params != null) {
            // Without arguments, or without this key, playlistId stays 0.
            playlistId = params.getInt("PARMS_PLAYLIST_ID");
        }

        // collectionList is looked up in initView, so this setup needs initView to have run first.
        collectionList.setHasFixedSize(true);
        collectionList.setItemAnimator(null);

        collectionAdapter = new VideoCollectionAdapter(mActivity, "精选");
        collectionAdapter.setHasStableIds(true);

        layoutManager = new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        collectionList.setLayoutManager(layoutManager);
        collectionList.setAdapter(collectionAdapter);
        StaticItemShowTime.getInstance().cleanData();//清理item曝光统计数据
        collectionList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {//首页曝光统计，滚动停止时计算item实际可见区域和有效时间
                    StaticItemShowTime.getInstance().reCalculateItemShowTimeTemp(collectionList, layoutManager, collectionAdapter);
                }
                //使用1作为首页内容滑动的判断标准
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState && !homeScrollReported) {//首页滚动统计
                    homeScrollReported = true;
                    StaticItemShowTime.getInstance().statisHomePageScroll();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // No scroll paging happens until the first feed page has been shown.
                if (collectionAdapter.getAiVideoSize() == 0) {
                    return;
                }

                int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                if (!noMoreData && !loadingMore) {
                    // Loads when the last visible row is within five of the end while moving down;
                    // with 30 rows, row 25 visible triggers it (25 >= 30 - 5), and upward scrolls
                    // never do.
                    if (lastVisiblePos >= totalItemCount - 5 && dy > 0) {
                        loadVideos(false);
                    }
                }
            }
        });

        autoPlayEnabled = AppPrefs.getInstance(mContext).isAutoPlay();
        loadAllContent();

        showNetworkErrorPlaceholder(this);
    }

    @Override
    public void initView(View view) {
        EventTracker.track("video.home.selected", "view");
        ptrLayout = view.findViewById(R.id.layout_ptr);
        ptrLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                EventTracker.track("video.home.selected", "view.refresh");
                // With auto play off, the pull gesture is acknowledged but nothing is reloaded.
                if (!autoPlayEnabled) {
                    ptrLayout.refreshComplete();
                    return;
                }
                reloadAll();
            }
        });

        collectionList = view.findViewById(R.id.rv_video_collection_list);
        errorImage = view.findViewById(R.id.img_network_error_default);
        loadingBar = view.findViewById(R.id.pbar_network_error_loading);
    }

    @Override
    public void onConnected(NetworkUtils.NetworkType networkType) {
        // Only an empty list is reloaded on reconnect, and a list already showing content is left
        // alone; the null check covers a connection event that arrives before initData.
        if (collectionAdapter != null && collectionAdapter.getItemCount() == 0) {
            showLoadingState();
            loadAllContent();
        }
    }

    /**
     * Refresh path: only banners and the first feed page; slides and albums keep what they already
     * show.
     */
    public final void reloadAll() {
        loadBanners();
        loadFirstPage(true);
    }

    public final void loadAllContent() {
        loadBanners();
        loadSlides();
        loadAlbums();
        clearPendingTasks();
        loadFirstPage(false);
    }

    public final void clearPendingTasks() {

    }

    /**
     * Feeds the first page from the prefetched list stored under the AppPrefs key when there is
     * one, otherwise from the network. The key is then overwritten with an empty string, so a
     * prefetched page is used at most once and later calls go to the network. Any exception thrown
     * here falls back to loadVideos.
     */
    public final void loadFirstPage(boolean isRefresh) {
        try {
            List<AiVideoModel> result = AppPrefs.getInstance(getContext()).getList("key_first_page_collection_video_b", AiVideoModel.class);
            if (result != null && result.size() > 0) {//优先使用预取数据
                handleVideoPage(result, isRefresh);
            } else {
                loadVideos(isRefresh);
            }
            AppPrefs.getInstance(getContext()).putString("key_first_page_collection_video_b", "");
        } catch (Exception e) {
            loadVideos(isRefresh);
        }
    }

    public final void loadSlides() {
        // Slides are requested for playlistId; only a non-empty slide list replaces the adapter's,
        // and failures are ignored so the old slides stay.
        Api.getAlbumServiceStatic().getBanner(this.playlistId).enqueue(new BaseApiListener<ChildSongBannerModel>() {
            @Override
            public void onApiSuccess(ChildSongBannerModel data) {
                if (data != null) {
                    List<ChildSongBannerItemModel> gameItems = data.slide;
                    if (gameItems != null && gameItems.size() > 0) {
                        collectionAdapter.setGameItems(data.slide);
                    }
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {

            }
        });
    }

    public final void loadBanners() {
        // Asks for four banner videos and caps the answer at four; an empty answer or a failure
        // leaves the current banners in place.
        Api.getVideoServiceStatic().getBannerVideos(4).enqueue(new BaseApiListener<List<BannerVideoModel>>() {
            @Override
            public void onApiSuccess(List<BannerVideoModel> data) {
                if (data == null || data.size() == 0) {
                    return;
                }
                if (data.size() > 4) {
                    // subList is a view backed by data, not a copy.
                    data = data.subList(0, 4);
                }

                collectionAdapter.setBanners(data);
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
            }
        });
    }

    public final void loadAlbums() {
        Api.getVideoServiceStatic().getAlbums("new", 0, 10).enqueue(new BaseApiListener<Album[]>() {
            @Override
            public void onApiSuccess(Album[] datas) {
                if (datas == null || datas.length == 0) {
                    return;
                }
                List<Album> demand_albums = new ArrayList<>();

                if (RegionUtil.isCopyrightRestricted()) {
                    for (Album album : datas) {
                        if (album.isCopyright_sensitive() == 0) {
                            demand_albums.add(album);
                        }
                    }
                } else {
                    for (Album album : datas) {
                        demand_albums.add(album);
                    }
                }


                // The result is capped at ten before it reaches the adapter; unlike the banner and
                // slide calls, a failure here goes to handleApiError.
                if (demand_albums.size() > 10) {
                    demand_albums = demand_albums.subList(0, 10);
                }
                collectionAdapter.setRecommendAlbums(demand_albums);
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                VideoCollectionFragment.this.handleApiError(error);
            }
        });
    }

    public final void loadVideos(final boolean isRefresh) {
        // Set before the request, so onScrolled cannot start a duplicate while this one is in
        // flight.
        loadingMore = true;
        collectionAdapter.setAiMode(true);

        // A refresh always asks for page 1; otherwise the request uses the next page kept in
        // pageIndex.
        final int requestPage = isRefresh ? 1 : pageIndex;
        Api.getVideoServiceStatic().getAiVideos(5, "new", requestPage, 12, DeviceInfo.getDeviceId()).enqueue(new BaseApiListener<List<AiVideoModel>>() {
            @Override
            public void onApiSuccess(List<AiVideoModel> data) {
                loadingMore = false;
                collectionAdapter.setAiMode(loadingMore);

                handleVideoPage(data, isRefresh);
                // Closes the pull to refresh spinner even when scrolling started the load.
                ptrLayout.refreshComplete();
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                try {
                    ptrLayout.refreshComplete();
                    loadingMore = false;
                    collectionAdapter.setAiMode(loadingMore);
                    ToastUtil.showMessage(error.getMessage());
                    // A failed page keeps whatever is shown; the error image appears only when the
                    // list has no items at all.
                    if (collectionAdapter.getItemCount() == 0) {
                        showErrorState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void showContent(List<AiVideoModel> aiVideos) {
        collectionList.setVisibility(View.VISIBLE);
        collectionAdapter.addAiVideos(aiVideos);

        loadingBar.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.GONE);
    }

    public final void appendVideos(List<AiVideoModel> aiVideos) {
        collectionAdapter.addAiVideos(aiVideos);
    }

    /**
     * Applies one feed page. A refresh resets paging first, and a null or empty page marks the end
     * of the feed. A non-null empty page with no videos shown yet switches to the error state. A
     * refresh replaces the shown videos and confirms with a toast; otherwise the page is shown as
     * the first batch or appended. pageIndex moves on after every page, so a refresh leaves it at
     * 2 for the next scroll load.
     */
    public final void handleVideoPage(List<AiVideoModel> pageData, boolean refresh) {
        try {
            if (refresh) {
                noMoreData = false;
                pageIndex = 1;
            }
            if (pageData == null || pageData.size() == 0) {
                noMoreData = true;
            }

            if (pageData != null && pageData.size() == 0 && collectionAdapter.getAiVideoSize() == 0) {
                showErrorState();
            } else if (refresh) {
                collectionAdapter.clearAiVideos();
                showContent(pageData);
                ToastUtil.showToast(R.string.refresh_success);
            } else {
                if (collectionAdapter.getAiVideoSize() == 0) {
                    showContent(pageData);
                } else {
                    appendVideos(pageData);
                }
            }
            ++pageIndex;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the spinner and its container; the error image is left as it is.
     */
    public final void showLoadingState() {
        loadingBar.setVisibility(View.VISIBLE);
        ((View) loadingBar.getParent()).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the list behind the error image; no retry handler is attached here, and onConnected
     * reloads while the adapter is empty.
     */
    public final void showErrorState() {
        collectionList.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.GONE);
    }

    @Override
    public boolean needNetworkListener() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate pairs with unregistering in onDestroy, so auto play events reach
        // the fragment for its whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called by EventBus on the main thread, under its onEventMainThread naming rule, when the
     * auto play setting changes.
     */
    public void onEventMainThread(AutoPlayEvent event) {
        autoPlayEnabled = event.isAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the adapter to refresh all rows whenever the fragment resumes; onVisible does the
        // same before the base handling.
        collectionAdapter.refreshAll();
    }

    @Override
    public void updateReportLevel() {
        SourceManager.getInstance().getReport().setLevel1(StatisBusiness.Level1.vm.toString());
    }

    @Override
    public void onVisible() {
        collectionAdapter.refreshAll();
        super.onVisible();
    }

    @Override
    public NetworkUtils.OnNetworkStatusChangedListener getNetworkListener() {
        return this;
    }

}
