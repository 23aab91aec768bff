/*
 * Shows one album as a two-column grid. onCreate injects albumId, wires the views and calls
 * loadAlbum, which fetches the album and either shows it or switches to the error layout. Before
 * the list reaches the adapter, updateListWithHistory reads the item last opened in this album
 * from the local database and puts a copy flagged as history at the head of the list. Tapping an
 * item stores it as the new last history, hands the album id and title to SyvaZoActivity and
 * starts it. onResume runs the history step again so the head entry follows the latest tap.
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
import com.lorvevia.ergedd.data.syvazo.SyvaZoAlbum;
import com.lorvevia.ergedd.data.syvazo.SyvaZoAlbumItem;
import com.lorvevia.ergedd.data.syvazo.SyvaZoAlbumLastHistoryModel;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.SyvaZoAlbumAdapter;
import com.lorvevia.track.TrackSdk;
import com.brironix.ergedd.api.Api;

import app.tracking.ViewClickTracker;
import app.router.Router;
import app.state.AppState;
import app.course.listener.SyvaZoItemClickListener;

/**
 * SyvaZo 专辑列表页
 */
@Route(path = "/home/syvaZoAlbumPage")
public class SyvaZoAlbumActivity extends UIBaseActivity {

    /**
     * Set by Router.getInstance().inject in onCreate from the "id" extra; when it is empty,
     * onCreate returns before any view is wired or anything is loaded.
     */
    @Autowired(name = "id")
    public String albumId;

    /**
     * Assigned only by showAlbum after a successful load and null until then, which onResume and
     * openItem check.
     */
    public SyvaZoAlbum album;

    public RecyclerView recyclerView;
    public View networkErrorView;
    public ProgressBar progressBar;
    public ImageView errorImage;

    public SyvaZoAlbumAdapter adapter;

    /**
     * 把最近一次点击的条目保存到本地历史记录
     *
     * @return 保存后的此专辑最近一次点击记录
     */
    public final SyvaZoAlbumLastHistoryModel saveLastHistory(SyvaZoAlbumItem last) {
        // The row is keyed by album id, so each album keeps one last-history record; album.id is
        // read without a null check, so album must already be set.
        SyvaZoAlbumLastHistoryModel lastHistoryModel = LocalDatabaseHelper.getHelper().getSyvaZoAlbumLastHistoryDao().queryForId(album.id);
        if (null == lastHistoryModel) {
            // 之前没有记录
            lastHistoryModel = new SyvaZoAlbumLastHistoryModel(album.id, last);
        } else {
            lastHistoryModel.setLast(last);
        }
        // createOrUpdate inserts a new row or overwrites the existing row with the same id.
        LocalDatabaseHelper.getHelper().getSyvaZoAlbumLastHistoryDao().createOrUpdate(lastHistoryModel);
        return lastHistoryModel;
    }

    /**
     * 读取此专辑最近一次点击的记录，并把它标记为历史条目
     */
    public final SyvaZoAlbumLastHistoryModel loadLastHistory(SyvaZoAlbum album) {
        SyvaZoAlbumLastHistoryModel lastHistoryModel = LocalDatabaseHelper.getHelper().getSyvaZoAlbumLastHistoryDao().queryForId(album.id);
        if (lastHistoryModel == null || lastHistoryModel.getLast() == null) {
            return lastHistoryModel;
        }
        // When the stored item still exists in the fresh list (matched by id), a clone of the
        // current item replaces it and is saved again, so its fields follow the loaded data and
        // the history flag set below lands on the copy; when no id matches, the stored item is
        // kept as is.
        for (SyvaZoAlbumItem item : album.list) {
            if (item.getId() == lastHistoryModel.getLast().getId()) {
                lastHistoryModel = saveLastHistory((SyvaZoAlbumItem) item.clone());
                break;
            }
        }

        // Always true here, since a null model returned early and saveLastHistory returns a model,
        // so the head entry is always flagged.
        if (lastHistoryModel != null) {
            lastHistoryModel.getLast().setHistory(true);
        }
        return lastHistoryModel;
    }

    public final void showErrorLayout() {
        recyclerView.setVisibility(View.GONE);
        networkErrorView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
    }

    public final void openItem(SyvaZoAlbumItem item) {
        if (item == null) {
            return;
        }
        saveLastHistory(item);
        // Empty strings are used when album is null so setAlbumInfo never gets a null id or title;
        // concatenation turns the id into a string.
        String albumId = "";
        if (album != null) {
            albumId = album.id + "";
        }
        String albumTitle = "";
        if (album != null) {
            albumTitle = album.title;
        }
        // Album id and title go through a static setter before the start call, which only carries
        // the item id and title.
        SyvaZoActivity.setAlbumInfo(albumId, albumTitle);
        SyvaZoActivity.start(this, item.getId() + "", item.getTitle());
    }

    public void showAlbum(SyvaZoAlbum album) {
        this.album = album;
        setTitleText(album.title);
        updateListWithHistory(album);
        recyclerView.setVisibility(View.VISIBLE);
        networkErrorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
    }

    public final void loadAlbum() {
        Api.getCourseServiceStatic().getFunCourseAlbum(albumId).enqueue(new BaseApiListener<SyvaZoAlbum>() {
            @Override
            public void onApiSuccess(SyvaZoAlbum data) {
                // A response without a list is handled the same way as an API failure.
                if (null == data || null == data.list) {
                    showErrorLayout();
                } else {
                    showAlbum(data);
                    AppState instance = AppState.INSTANCE;
                    String s = "interaction";
                    // The label joins "interaction", "album_", the id and the shortened title,
                    // e.g. id 12 gives "interactionalbum_12_" followed by the truncated title.
                    TrackSdk.onEvent(instance.getExtraTag(), "list_show", s, instance.buildCatalogKey(), "catalog", s + "album_" + data.id + "_" + instance.truncateTitle(data.title), null);
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage error) {
                showErrorLayout();
            }
        });
    }

    public final void initViews() {
        setBackBtnClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                onBackPressed();
            }
        });

        networkErrorView = findViewById(R.id.network_error_lay);
        progressBar = findViewById(R.id.pbar_network_error_loading);
        errorImage = findViewById(R.id.img_network_error_default);
        recyclerView = findViewById(R.id.funlearnalbum_recycler);
        recyclerView.setHasFixedSize(true);

        // Two columns; getSpanSize gives view type 1 both columns so it fills a whole row, and
        // every other type one column.
        GridLayoutManager layoutManager = new GridLayoutManager(currentActivity, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 类型为 1 的条目占满一行
                if (adapter.getItemViewType(position) == 1) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SyvaZoAlbumAdapter(this, new SyvaZoItemClickListener() {
            @Override
            public void onSyvaZoItemClick(SyvaZoAlbumItem item) {
                openItem(item);
            }
        });
        recyclerView.setAdapter(adapter);

        ImmersionBar.with(this).autoDarkModeEnable(true).statusBarDarkFont(false, 0.2f).titleBar(R.id.top_bar).init();
    }

    /**
     * album.list is changed in place, so repeated calls would pile up history copies; removing a
     * flagged head first keeps at most one. Example: [A,B,C] with B last opened becomes
     * [B*,A,B,C]; after tapping C and resuming it becomes [C*,A,B,C].
     */
    public final void updateListWithHistory(SyvaZoAlbum album) {
        SyvaZoAlbumLastHistoryModel lastHistoryModel = loadLastHistory(album);
        if (lastHistoryModel != null && lastHistoryModel.getLast() != null) {
            //如果list第一个是历史 先删除
            if (album.list.size() > 0 && album.list.get(0).isHistory()) {
                album.list.remove(0);
            }
            //把历史添加到list头部
            album.list.add(0, lastHistoryModel.getLast());
        }
        // Runs even without history, so the adapter always receives the list.
        adapter.setAlbum(album);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syvazo_album);

        // Must run before the albumId check, or albumId is still unset.
        Router.getInstance().inject(this);
        if (TextUtils.isEmpty(albumId)) {
            return;
        }

        initViews();

        loadAlbum();
    }

    @Override
    public void onResume() {
        super.onResume();
        //如果历史记录重新加载 则更新列表显示
        if (album != null && album.list != null) {
            // album is set only after a successful load, so a resume before the response arrives
            // skips this.
            updateListWithHistory(album);
        }
    }

}
