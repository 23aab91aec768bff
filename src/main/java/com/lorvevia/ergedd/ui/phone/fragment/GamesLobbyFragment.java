/*
 * Shows the game lobby as a vertically paged list with a top bar, a head menu dialog and a retry
 * image. loadData requests 20 items per page and is guarded by the loading flag. The first
 * non-empty page replaces the adapter's items, later pages append, and finished is set once the
 * adapter holds the server's count. The scroll listener, the retry image and a restored connection
 * all lead into loadData. showItems, showErrorState and showLoading switch between the list, the
 * error image and the loading bar with its parent container. Clicks, visibility and search taps
 * are reported to EventTracker under the enlightenment page name.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.game.GamesLobbyData;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.SearchVideoActivity;
import com.lorvevia.ergedd.ui.phone.adapter.GameLobbyAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.ui.phone.adapter.listener.GamesLobbyClickListener;
import com.lorvevia.ergedd.view.MainTopBar;
import com.brironix.ergedd.api.Api;
import com.brironix.ergedd.data.constant.Constants;

import app.core.AppContextHolder;
import app.util.EventTracker;
import app.util.ToastUtil;
import app.common.core.widget.dialog.HeadMenuDialog;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 游戏大厅
 */
public class GamesLobbyFragment extends UIBaseFragment implements NetworkUtils.OnNetworkStatusChangedListener, HeadMenuDialog.OnPageChangeListener {

    public ProgressBar loadingBar;
    public ImageView errorImage;
    public RecyclerView recyclerView;
    public GameLobbyAdapter adapter;
    /**
     * The next page to request; it starts at 1 and advances only after a non-empty page arrives.
     */
    public int page = 1;
    public MainTopBar topBar;
    public HeadMenuDialog popup;
    /**
     * loading blocks overlapping requests; finished stops scroll-triggered loads once the server
     * count is reached.
     */
    public volatile boolean loading = false;
    public boolean finished = false;

    /** 游戏大厅页点击事件监听 **/
    public final GamesLobbyClickListener clickListener = new GamesLobbyClickListener() {
        // Each callback only sends a tracking event with the item's id and name; the label tells a
        // game name apart from a banner name.
        @Override
        public void onGameClick(GamesLobbyData.GamesLobbyModel model) {
            // 播游戏区域点击
            EventTracker.track("enlightenment", "bannerorplay.click", new TrackerBE.Builder().add("id", model.id).add("label", "GameName").add("name", model.name).build());
        }

        @Override
        public void onBannerClick(GamesLobbyData.GamesLobbyModel model) {
            // 图片点击
            EventTracker.track("enlightenment", "banner.click", new TrackerBE.Builder().add("id", model.id).add("label", "BannerName").add("name", model.name).build());
        }

        @Override
        public void onPlayClick(GamesLobbyData.GamesLobbyModel model) {
            // 播放游戏点击
            EventTracker.track("enlightenment", "play.click", new TrackerBE.Builder().add("id", model.id).add("label", "GameName").add("name", model.name).build());
        }
    };

    @Override
    public void onPageChanged(String oldPageName, String lastPageName) {
        // Both page names are ignored, so any page change reported by the head menu dialog
        // refreshes the top bar.
        if (topBar != null) {
            topBar.refresh(0);
        }
    }

    @Override
    public void initData() {
        loadData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_game_lobby_layout;
    }

    @Override
    public void initView(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        topBar = (MainTopBar) view.findViewById(R.id.main_top_bar);
        errorImage = view.findViewById(R.id.img_network_error_default);
        loadingBar = view.findViewById(R.id.pbar_network_error_loading);
        adapter = new GameLobbyAdapter();
        adapter.setItemClickListener(clickListener);
        // With no item animator, replaced and appended rows appear without change animations.
        recyclerView.setItemAnimator(null);
        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // An empty adapter means the first page has not been shown, so scrolling cannot
                // trigger a load; retries come from the error image or a restored connection
                // instead.
                if (adapter.getItemCount() == 0) {
                    return;
                }
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                int totalCount = layoutManager.getItemCount();
                if (!finished && !loading) {
                    // A load starts when one of the last five items is visible and the user is
                    // scrolling down. Example: 20 items are loaded and position 15 is visible, so
                    // 15 >= 15 and dy > 0 triggers a load.
                    if (lastPosition >= totalCount - 5 && dy > 0) {
                        loadData();
                    }
                }
            }
        });
        topBar.setLeftIconListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.track("enlightenment", "head.click");
                // The dialog opened from the head icon cannot be cancelled by the user.
                showPopupView(/* cancelable= */false);
            }
        });
        topBar.setRightIconListener(this::onSearchClick);
        topBar.setIcon(0, R.drawable.icon_search_video);
    }

    /**
     * Makes the loading bar's parent container visible again and retries; the list and error image
     * keep their state until showItems or showErrorState runs.
     */
    private void onRetryClick(View view) {
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.VISIBLE);
        loadData();
    }

    private void onSearchClick(View view) {
        // 搜索icon点击
        EventTracker.track("enlightenment", "search.click");
        SearchVideoActivity.launch(mContext);
    }

    public final void appendItems(List<GamesLobbyData.GamesLobbyModel> data) {
        adapter.appendItems(data);
    }

    public final void showErrorState() {
        recyclerView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.GONE);
        // The retry listener is set each time the error state is shown, replacing the earlier one.
        errorImage.setOnClickListener(this::onRetryClick);
    }


    public final void showPopupView(boolean cancelable) {
        // Each call builds a new dialog and keeps only the latest one in popup, which
        // onDestroyView detaches and dismisses.
        popup = new HeadMenuDialog(mContext, cancelable);
        popup.setListener(this);
        popup.show("enlightenment");
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public NetworkUtils.OnNetworkStatusChangedListener getNetworkListener() {
        return this;
    }


    @Override
    public void onConnected(NetworkUtils.NetworkType networkType) {
        // Only an empty list is reloaded when the connection returns; a list that already has
        // items is left alone.
        if (adapter != null && adapter.getItemCount() == 0) {
            showLoading();
            loadData();
        }
    }

    public final void loadData() {
        // This check and the assignment below keep a single request in flight; every exit path of
        // the callbacks clears the flag again.
        if (loading) {
            // 当前正在请求数据
            return;
        }
        loading = true;
        Api.getGameServiceStatic().getGameLobbyList(Constants.GAME_LOBBY_LIST, page, 20).enqueue(new BaseApiListener<GamesLobbyData>() {
            @Override
            public void onApiSuccess(GamesLobbyData data) {
                // A null body, null list or empty list with nothing shown counts as an error. A null body
                // or null list on a filled list changes nothing.
                if (data != null && data.data != null && data.data.size() != 0 || adapter.getItemCount() != 0) {
                    if (data != null && data.data != null && data.data.size() > 0) {
                        // Because the page advances only on non-empty replies, an empty reply
                        // leaves the same page to be requested next time.
                        page++;
                        List<GamesLobbyData.GamesLobbyModel> items = data.data;
                        if (adapter.getItemCount() == 0) {
                            showItems(items);
                        } else {
                            appendItems(items);
                        }
                    }
                } else {
                    // The flag is cleared before the error state is shown, so the retry image can
                    // start a new request.
                    loading = false;
                    showErrorState();
                    return;
                }
                // Example: page 1 brings 20 of a count of 35, so 20 < 35; page 2 brings 15, the
                // adapter holds 35, and finished is set.
                if (data != null && adapter.getItemCount() >= data.count) {
                    finished = true;
                }
                loading = false;
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                try {
                    // Any exception from reading the error or touching views is caught and printed
                    // rather than thrown.
                    loading = false;
                    ToastUtil.showMessage(error.getMessage());
                    if (adapter.getItemCount() == 0) {
                        showErrorState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    public void onPageStop() {
        EventTracker.onPageEnd(AppContextHolder.getApplication(), "enlightenment");
    }

    public void onPageStart() {
        EventTracker.onPageStart(AppContextHolder.getApplication(), "enlightenment");
    }

    public final void showItems(List<GamesLobbyData.GamesLobbyModel> data) {
        recyclerView.setVisibility(View.VISIBLE);
        // The first page replaces whatever the adapter holds, and the list is made visible again
        // after an earlier error state hid it.
        adapter.replaceItems(data);
        loadingBar.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.GONE);
    }

    public final void showLoading() {
        // The parent is shown as well, because showErrorState and showItems hide the container
        // along with the bar.
        loadingBar.setVisibility(View.VISIBLE);
        ((View) loadingBar.getParent()).setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (topBar != null) {
            topBar.release();
        }
        // The listener is cleared before dismissing so the dialog cannot call onPageChanged on a
        // destroyed view.
        if (popup != null) {
            popup.setListener(null);
            popup.dismiss();
            popup = null;
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        onPageStop();
    }

    @Override
    public void onVisible() {
        // Each visible period sends a view event, refreshes the top bar and starts page timing,
        // which onInvisible ends.
        super.onVisible();
        // 游戏大厅页面曝光
        EventTracker.track("enlightenment", "view");
        if (topBar != null) {
            topBar.refresh(0);
        }
        onPageStart();
    }
}
