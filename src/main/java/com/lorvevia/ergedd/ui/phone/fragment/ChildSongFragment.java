/*
 * Shows one playlist's album list with a banner on top and loads it in pages of 20. initData reads
 * the playlist id and name from the arguments and sets up the adapter and scroll paging.
 * requestBanner then fetches the banner and, whether that succeeds or fails, calls loadNextPage
 * for the albums. The first album page replaces the list, later pages append, and a failure with
 * nothing loaded switches to the error image. When the network comes back and nothing is shown,
 * the same banner-then-albums sequence is retried.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.ChildSongBannerItemModel;
import com.lorvevia.ergedd.data.ChildSongBannerModel;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.ChildSongAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.view.pulltorefresh.PtrFrameLayout;
import com.lorvevia.ergedd.view.pulltorefresh.PtrPendulumLayout;
import com.brironix.ergedd.api.Api;

import app.router.UrlUtils;
import core.shared.app.ui.phone.adapter.listener.ItemClickListener;
import app.util.EventTracker;
import app.util.DeviceInfo;
import com.lorvevia.ergedd.view.pulltorefresh.RefreshHandler;

import java.util.List;
import java.util.Map;

/**
 * 儿歌列表Fragment
 */
public class ChildSongFragment extends UIBaseFragment implements UIBaseFragment.ChildPageListener, NetworkUtils.OnNetworkStatusChangedListener {

    public PtrPendulumLayout refreshLayout;
    public RecyclerView listView;
    public LinearLayoutManager layoutManager;
    public ProgressBar loadingBar;
    public ImageView errorImage;

    public ChildSongAdapter adapter;
    public boolean noMoreData = false;
    public boolean loading = false;
    /**
     * Statistics tag built as "video.home." plus the playlist name; it is used for click tracking
     * and passed to the adapter.
     */
    public String sourceTag = "";
    /**
     * Read from the arguments and left at 0 when there are none; it feeds both API calls and the
     * report level.
     */
    public int playlistId;
    public String playlistName;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_child_song;
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            playlistId = getArguments().getInt("PARMS_PLAYLIST_ID");
            playlistName = getArguments().getString("PARMS_PLAYLIST_NAME");
        }
        // Without arguments playlistName is null, and string concatenation turns the tag into
        // "video.home.null".
        sourceTag = "video.home." + playlistName;
        listView.setHasFixedSize(true);
        layoutManager = new WrapContentLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        adapter = new ChildSongAdapter(mContext, sourceTag, new ItemClickListener() {
            @Override
            public void onItemClick(ChildSongBannerItemModel dataModel) {
                // A click opens the item's scheme through the router and records course.click with
                // the item title under sourceTag.
                if (dataModel != null) {
                    UrlUtils.openUrl(dataModel.scheme);
                    Map<String, Object> eventParams = new TrackerBE.Builder()
                            .add("name", dataModel.title)
                            .build();
                    EventTracker.track(sourceTag, "course.click", eventParams);
                }
            }
        });
        adapter.setHasStableIds(true);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // No scroll paging happens until the first page is in; that first load comes from
                // requestBanner.
                if (adapter.getAlbumCount() == 0) {
                    return;
                }
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                if (noMoreData || loading) {
                    return;
                }
                // Requests the next page only when scrolling down with the last visible position
                // within two of the end. For example, with 20 rows, position 18 or 19 visible
                // triggers it.
                if (lastItemPosition >= totalItemCount - 2 && dy > 0) {
                    loadNextPage();
                }
            }
        });
        requestBanner();
    }

    @Override
    public void initView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.layout_ptr);
        // Pull to refresh closes its indicator after 1500 ms.
        refreshLayout.setPtrHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                }, 1500);
            }
        });
        listView = rootView.findViewById(R.id.rv_songlist_fragment_lists);
        loadingBar = rootView.findViewById(R.id.pbar_network_error_loading);
        errorImage = rootView.findViewById(R.id.img_network_error_default);
        // Registers this fragment as its own child page listener, which supplies
        // getNetworkListener, needNetworkListener and updateReportLevel.
        setChildPageListener(this);
    }

    @Override
    public void onConnected(NetworkUtils.NetworkType networkType) {
        //只要是第一页无数据状态，只有自动加载
        if (adapter != null && adapter.getItemCount() == 0) {
            // Shows the loading container again and restarts from the banner, so the first page
            // then arrives through replaceAlbumList.
            showLoading();
            requestBanner();
        }
    }

    public final void appendAlbumList(List<Album> albums) {
        adapter.addAlbums(albums);
    }

    /**
     * Hides the list, the loading bar and the bar's parent, leaving only the error image.
     */
    public final void showErrorView() {
        listView.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
        ((View) loadingBar.getParent()).setVisibility(View.GONE);
    }

    public final void requestBanner() {
        // A failed banner request does not stop the album load; both outcomes move on to
        // loadNextPage.
        Api.getAlbumServiceStatic().getBanner(playlistId).enqueue(new BaseApiListener<ChildSongBannerModel>() {
            @Override
            public void onApiSuccess(ChildSongBannerModel data) {
                adapter.setBanner(data);
                loadNextPage();
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                loadNextPage();
            }
        });
    }

    public final void loadNextPage() {
        loading = true;
        // An empty adapter means a fresh start, so an earlier end-of-list flag is cleared and
        // scrolling can page again.
        if (adapter.getAlbumCount() == 0) {
            noMoreData = false;
        }
        // The offset is the number of albums already held, with page size 20, sort key "new" and
        // the device id. For example, with 40 albums the request starts at 40.
        Api.getAlbumServiceStatic().getPlaylistAlbums(playlistId, "new", adapter.getAlbumCount(),
                20, DeviceInfo.getDeviceId()).enqueue(new BaseApiListener<List<Album>>() {
            @Override
            public void onApiSuccess(List<Album> newData) {
                loading = false;
                try {
                    // A null or short page, such as 12 albums, marks the end of the list.
                    if (newData == null || newData.size() < 20) {
                        noMoreData = true;
                    }
                    if (adapter.getAlbumCount() == 0) {
                        replaceAlbumList(newData);
                    } else {
                        appendAlbumList(newData);
                    }
                } catch (Exception ex) {
                    // Any exception while applying the page is shown as the error view.
                    loading = false;
                    showErrorView();
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                // The base class handles the error first; the list stays if albums were already
                // loaded.
                handleApiError(errorMessage);
                loading = false;
                if (adapter.getAlbumCount() == 0) {
                    showErrorView();
                }
            }
        });
    }

    public final void showLoading() {
        // Makes both the bar and its parent container visible, the reverse of what
        // replaceAlbumList and showErrorView do.
        loadingBar.setVisibility(View.VISIBLE);
        ((View) loadingBar.getParent()).setVisibility(View.VISIBLE);
    }

    public final void replaceAlbumList(List<Album> alblums) {
        // Sets the albums, then shows the list and hides the error image and loading container,
        // which undoes an earlier error view.
        adapter.setAlbums(alblums);
        listView.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        ((View) loadingBar.getParent()).setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void updateReportLevel() {
        // Report level1 is StatisBusiness.Level1.va joined to the playlist id by an underscore;
        // for example, id 12 appends "_12" to that constant.
        SourceManager.getInstance().getReport().setLevel1(StatisBusiness.Level1.va + "_" + playlistId);
    }

    @Override
    public void onReleaseData() {

    }

    @Override
    public void refreshData() {
        // The adapter exists only after initData, so refreshes before then skip it.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        super.refreshData();
    }

    @Override
    public NetworkUtils.OnNetworkStatusChangedListener getNetworkListener() {
        // Network callbacks for this page arrive in onConnected.
        return this;
    }

    @Override
    public boolean needNetworkListener() {
        return true;
    }
}
