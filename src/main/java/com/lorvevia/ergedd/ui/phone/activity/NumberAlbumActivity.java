/*
 * Shows a two-column grid of number-game items for the album whose id arrives in the "id" extra,
 * fetched from the game service. onCreate injects albumId, builds the views and requests the
 * album. A bad or failed response shows the error layout. A good one is stored in gameNumber and
 * passed to the adapter through bindAlbum. Tapping an item saves it in the local database as that
 * album's last-history entry and opens its scheme URL. Each onResume reruns bindAlbum so the saved
 * item appears at the head of the list.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.game.GameNumber;
import com.lorvevia.ergedd.data.game.GameNumberAlbumLastHistoryModel;
import com.lorvevia.ergedd.data.game.GameNumberItem;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.GameNumberAlbumAdapter;
import com.brironix.ergedd.api.Api;

import app.router.UrlUtils;
import app.router.Router;
import com.lorvevia.ergedd.ui.phone.adapter.listener.GameNumberClickListener;
import app.util.EventTracker;

@Route(path = "/home/numberAlbumPage")
public class NumberAlbumActivity extends UIBaseActivity {
    public RecyclerView recyclerView;
    public View networkErrorLayout;
    public ProgressBar loadingProgressBar;
    public ImageView errorImage;

    @Autowired(name = "id")
    public String albumId;
    /**
     * Stays null until the first successful load; onResume and saveLastHistory both depend on it.
     */
    public GameNumber gameNumber;
    public GameNumberAlbumAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_album);
        Router.getInstance().inject(this);
        // Without an id, no views are looked up and nothing is requested, so the view fields stay
        // null for this activity's lifetime.
        if (TextUtils.isEmpty(albumId)) {
            return;
        }

        initViews();
        loadAlbum();
        EventTracker.track("number.item", "view");
    }

    /**
     * Keeps one history row per album, keyed by gameNumber.id. An existing row gets the new item,
     * otherwise a new row is created. It needs gameNumber to be set already, which onItemSelected
     * can only reach after showAlbum has run.
     */
    public final void saveLastHistory(GameNumberItem item) {
        GameNumberAlbumLastHistoryModel model = LocalDatabaseHelper.getHelper().getGameNumberAlbumLastHistoryDao().queryForId(gameNumber.id);
        if (null == model) {
            model = new GameNumberAlbumLastHistoryModel(gameNumber.id, item);
        } else {
            model.setLast(item);
        }
        LocalDatabaseHelper.getHelper().getGameNumberAlbumLastHistoryDao().createOrUpdate(model);
    }

    /**
     * Flags the stored item as history so that a later bindAlbum can recognise it at index 0 and
     * swap it out instead of stacking duplicates.
     */
    public final GameNumberAlbumLastHistoryModel loadLastHistory(GameNumber gameNumber) {
        GameNumberAlbumLastHistoryModel model = LocalDatabaseHelper.getHelper().getGameNumberAlbumLastHistoryDao().queryForId(gameNumber.id);
        if (null != model && null != model.getLast()) {
            model.getLast().setHistory(true);
        }
        return model;
    }

    public final void showErrorView() {
        recyclerView.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
    }

    public final void onItemSelected(GameNumberItem item) {
        if (null == item) {
            return;
        }

        // The history is saved before the URL is opened, so when the user returns, onResume
        // already finds the new entry.
        saveLastHistory(item);
        UrlUtils.openUrl(item.getScheme());
        EventTracker.track("number.item", "click", new TrackerBE.Builder()
                .add("name", item.getTitle())
                .build());
    }

    public void showAlbum(GameNumber album) {
        this.gameNumber = album;
        setTitleText(album.title);
        bindAlbum(album);
        recyclerView.setVisibility(View.VISIBLE);
        networkErrorLayout.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
    }

    public final void loadAlbum() {
        Api.getGameServiceStatic().getNumberAlbum(albumId).enqueue(new BaseApiListener<GameNumber>() {
            @Override
            public void onApiSuccess(GameNumber album) {
                // An album without a list counts as an error, because bindAlbum and the adapter
                // index into album.list.
                if (album == null || album.list == null) {
                    showErrorView();
                    return;
                }
                showAlbum(album);
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                showErrorView();
            }
        });
    }

    public final void initViews() {
        setBackBtnClicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        networkErrorLayout = findViewById(R.id.network_error_lay);
        loadingProgressBar = findViewById(R.id.pbar_network_error_loading);
        errorImage = findViewById(R.id.img_network_error_default);

        recyclerView = findViewById(R.id.numberalbum_recycler);
        //设置固定大小
        recyclerView.setHasFixedSize(true);
        //创建网格布局
        GridLayoutManager manager = new GridLayoutManager(currentActivity, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items whose adapter view type is 1 span both columns. Every other item fills one
                // of the two columns.
                return adapter.getItemViewType(position) == 1 ? 2 : 1;
            }
        });
        //给RecyclerView设置布局管理器
        recyclerView.setLayoutManager(manager);
        adapter = new GameNumberAlbumAdapter(this, new GameNumberClickListener() {
            @Override
            public void onItemClick(GameNumberItem item) {
                onItemSelected(item);
            }
        });
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        ImmersionBar.with(this)
                .autoDarkModeEnable(true)
                .statusBarDarkFont(true, 0.2f)
                .titleBar(R.id.top_bar)
                .init();
    }

    /**
     * Edits album.list in place so it holds at most one history item, at index 0. For example, [h,
     * a, b] with the stored item c becomes [c, a, b], not [c, h, a, b]. Because gameNumber is this
     * same object, repeated calls from onResume replace the head rather than adding to it.
     */
    public final void bindAlbum(GameNumber album) {
        GameNumberAlbumLastHistoryModel model = loadLastHistory(album);
        if (null != model && null != model.getLast()) {
            if (album.list.size() > 0 && album.list.get(0).isHistory()) {
                album.list.remove(0);
            }
            album.list.add(0, model.getLast());
        }
        adapter.setGameNumber(album);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the load is still pending and gameNumber is null, so nothing is
        // rebound until the album has arrived.
        if (null != gameNumber && null != gameNumber.list) {
            // 主要刷新历史
            bindAlbum(gameNumber);
        }
    }
}
