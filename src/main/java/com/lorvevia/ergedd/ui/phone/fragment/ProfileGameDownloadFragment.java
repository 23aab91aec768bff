/*
 * Lists downloaded games whose local files still exist and lets the user delete them through a
 * shared delete mode. loadGames queries the game table on an IO thread and shows either the list
 * or an empty view on the main thread, guarded by the loading flag. The clear-cache button posts
 * ActionEvents instead of changing the adapter directly. The EventBus handler then updates the
 * adapter selection and swaps the button icon, while editAllowed records whether the next click
 * enters or cancels delete mode. An item click opens the game route and records a tracking event.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.blankj.utilcode.util.NetworkUtils;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.GameModel;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.GameDownloadListAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.listener.ItemClickCallback;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;

import app.event.ActionEvent;
import app.event.LoadingStateEvent;
import app.router.Router;
import app.util.EventTracker;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProfileGameDownloadFragment extends UIBaseFragment implements NetworkUtils.OnNetworkStatusChangedListener, ItemClickCallback {

    public RecyclerView gameListView;
    public ImageView emptyImageView;
    /**
     * Container that is shown together with the empty image and hidden together with it.
     */
    public View workListScrollView;
    public ProgressBar loadingProgressBar;
    public ImageView clearCacheButton;
    /**
     * True from a clear-button click into delete mode until a cancel or confirm. It is read
     * through isDeleteMode.
     */
    public boolean deleteModeEnabled;
    /**
     * True while a click on the clear button should enter delete mode. enterEditMode clears it and
     * resetClearButton sets it again, and both run from the ActionEvent handler.
     */
    public boolean editAllowed = true;
    /**
     * Set when a load starts and cleared in onNext, onError and onComplete. onError has to clear
     * it itself because an RxJava Observer receives no onComplete after onError.
     */
    public boolean loading;
    public List<GameModel> games;
    public LinearLayoutManager layoutManager;
    public GameDownloadListAdapter adapter;

    @Override
    public void onVisible() {
        // loadGames ignores calls made while a load is running, so the calls from initData,
        // onVisible and onResume do not overlap.
        loadGames();
    }

    @Override
    public void initData() {
        loadGames();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download_game_list;
    }

    @Override
    public void initView(View view) {
        gameListView = (RecyclerView) view.findViewById(R.id.rview_phone_playlist_list);
        emptyImageView = (ImageView) view.findViewById(R.id.img_network_error_default);
        emptyImageView.setImageResource(R.drawable.icon_game_data_empty);
        workListScrollView = view.findViewById(R.id.work_list_scroll);
        loadingProgressBar = (ProgressBar) view.findViewById(R.id.pbar_network_error_loading);
        // The progress bar and its parent are both hidden, so no loading area takes up space.
        loadingProgressBar.setVisibility(View.GONE);
        ((ViewGroup) loadingProgressBar.getParent()).setVisibility(View.GONE);
        clearCacheButton = (ImageView) view.findViewById(R.id.tv_clear_cache);
        clearCacheButton.setImageResource(R.drawable.profile_video_clear_cache_icon);
        // onCreate has already registered, and onDestroyView unregisters. This check registers
        // again when the view is rebuilt and avoids a second registration on the first build,
        // which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        clearCacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter action goes out through EventBus, so this fragment's own handler
                // switches the icon to cancel and clears editAllowed. The next click then takes
                // the cancel branch.
                if (editAllowed) {
                    EventTracker.track("mine.video", "clear.game.cache.click");
                    EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_ENTER_EDIT", -1, "GAME"));
                    deleteModeEnabled = true;
                } else {
                    cancelDeleteMode();
                }
            }
        });
        layoutManager = new WrapContentLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        gameListView.setLayoutManager(layoutManager);
        // Change animations are turned off, so refreshItems redraws rows without animating.
        if (gameListView.getItemAnimator() != null) {
            ((SimpleItemAnimator) gameListView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        initAdapter();
    }

    @Override
    public NetworkUtils.OnNetworkStatusChangedListener getNetworkListener() {
        return this;
    }

    @Override
    public boolean needNetworkListener() {
        return true;
    }

    @Override
    public void onConnected(NetworkUtils.NetworkType networkType) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the list is empty, so returning to a filled list keeps its items and
        // scroll position.
        if (adapter != null && adapter.countItems() == 0) {
            loadGames();
        }
    }

    public final void initAdapter() {
        adapter = new GameDownloadListAdapter(mActivity, this);
        // Stable ids require the adapter to return a fixed id for each game. That lets
        // RecyclerView keep item views across refreshes.
        adapter.setHasStableIds(true);
        gameListView.setAdapter(adapter);
    }

    public void cancelDeleteMode() {
        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_CANCEL", -1, "GAME"));
        deleteModeEnabled = false;
    }

    public boolean isDeleteMode() {
        return deleteModeEnabled;
    }

    /**
     * Returns at once while a load is running. The query keeps rows with a null type, newest
     * updateTime first, and drops rows with no local path or with a missing file. An empty result
     * is signalled through onError, which the observer turns into the empty view.
     */
    public final void loadGames() {
        if (loading) {
            return;
        }
        loading = true;
        // Reads downloaded games whose local files still exist, off the main thread
        Observable.create(new ObservableOnSubscribe<List<GameModel>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GameModel>> emitter) throws Exception {
                List<GameModel> gameList = LocalDatabaseHelper.getHelper().getGameDAO()
                        .queryBuilder()
                        .orderBy("updateTime", false)
                        .where().isNull("type")
                        .query();
                List<GameModel> existsList = new ArrayList<>();
                if (gameList != null && gameList.size() > 0) {
                    for (GameModel game : gameList) {
                        if (game != null && !TextUtils.isEmpty(game.getGame_local_path())) {
                            File file = new File(game.getGame_local_path());
                            if (file != null && file.exists()) {
                                existsList.add(game);
                            }
                        }
                    }
                }
                if (existsList.isEmpty()) {
                    emitter.onError(null);
                } else {
                    emitter.onNext(existsList);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GameModel>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<GameModel> result) {
                        loading = false;
                        if (result != null && !result.isEmpty()) {
                            games = result;
                            showGameList(ProfileGameDownloadFragment.this.games);
                        } else {
                            showEmptyView();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        showEmptyView();
                    }

                    @Override
                    public void onComplete() {
                        loading = false;
                    }
                });
    }

    /**
     * Hides the clear button so delete mode cannot be entered on an empty list. Like showGameList,
     * it posts LoadingStateEvent(false).
     */
    public final void showEmptyView() {
        emptyImageView.setVisibility(View.VISIBLE);
        workListScrollView.setVisibility(View.VISIBLE);
        postLoadingState();
        clearCacheButton.setVisibility(View.GONE);
        gameListView.setVisibility(View.GONE);
    }

    public final void postLoadingState() {
        EventBus.getDefault().post(new LoadingStateEvent(false));
    }

    /**
     * The list is made visible before replaceItems fills it. The clear button is shown only once
     * games exist.
     */
    public final void showGameList(List<GameModel> games) {
        gameListView.setVisibility(View.VISIBLE);
        adapter.replaceItems(games);
        emptyImageView.setVisibility(View.GONE);
        workListScrollView.setVisibility(View.GONE);
        postLoadingState();
        clearCacheButton.setVisibility(View.VISIBLE);
    }

    /**
     * The clicked object must be a GameModel. The route gets the game's id and orientation, and
     * the click is then tracked with that id.
     */
    @Override
    public void onItemClick(View view, Object object, int position) {
        GameModel gameModel = (GameModel) object;
        Router.getInstance().buildPostcardByPath("/home/gameTransitPage")
                .withString("id", gameModel.getId())
                .withString("orientation", gameModel.getOrientation())
                .navigation();

        GameModel.getDownloadInfo(gameModel.getId());
        EventTracker.track("cache.game", "item.click",
                new TrackerBE.Builder()
                        .add("id", gameModel.getId())
                        .build());

    }

    /**
     * Adapter changes run only for events of type GAME or VIDEO_AND_AUDIO. The icon switch below
     * runs for any type, so a cancel or confirm from another list also resets this button. After a
     * confirm, an adapter left with no items switches to the empty view.
     */
    public void onEventMainThread(ActionEvent event) {
        if (adapter == null) {
            return;
        }
        if ("GAME".equals(event.type) || "VIDEO_AND_AUDIO".equals(event.type)) {
            switch (event.action) {
                case "ACTION_DELETE_ENTER_EDIT":
                    adapter.clearSelection();
                    adapter.setEditMode(true);
                    adapter.refreshItems();
                    break;
                case "ACTION_DELETE_ALL_SELECTED":
                    adapter.selectAll();
                    adapter.refreshItems();
                    // Reports the selection count back under type GAME. That event matches no case
                    // in either switch here.
                    EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_VIDEO_SELECTED", adapter.getSelectedCount(), "GAME"));
                    break;
                case "ACTION_DELETE_CANCEL_ALL_SELECTED":
                    adapter.clearSelection();
                    adapter.refreshItems();
                    EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_VIDEO_SELECTED", adapter.getSelectedCount(), "GAME"));
                    break;
                case "ACTION_DELETE_CONFIRM":
                    adapter.setEditMode(false);
                    deleteModeEnabled = false;
                    adapter.deleteSelected();
                    adapter.clearSelection();
                    adapter.refreshItems();
                    if (adapter != null && adapter.countItems() == 0) {
                        showEmptyView();
                    }
                    break;
                case "ACTION_DELETE_CANCEL":
                    adapter.clearSelection();
                    adapter.setEditMode(false);
                    adapter.refreshItems();
                    break;
            }
        }
        // Entering edit shows the cancel icon and makes the next click cancel. Confirm and cancel
        // restore the clear icon and allow entering again.
        switch (event.action) {
            case "ACTION_DELETE_ENTER_EDIT":
                enterEditMode();
                break;
            case "ACTION_DELETE_CONFIRM":
                resetClearButton();
                break;
            case "ACTION_DELETE_CANCEL":
                resetClearButton();
                break;
        }
    }

    public final void enterEditMode() {
        clearCacheButton.setImageResource(R.drawable.profile_video_clear_cache_cancel_icon);
        editAllowed = false;
    }

    public final void resetClearButton() {
        clearCacheButton.setImageResource(R.drawable.profile_video_clear_cache_icon);
        editAllowed = true;
    }

}
