/*
 * Shows a course album as a two-column grid. onCreate injects the album id through the router,
 * loadAlbum fetches the album, and showAlbum passes it to the adapter. A "last played" item,
 * stored per album id in a local database table, is pinned to the front of the list whenever the
 * data is shown or the activity resumes, and it is flagged as history so that the next pass can
 * replace it. Opening a course saves that item as the last one, stores the album id and title in
 * CourseActivity's static session, and then starts CourseActivity.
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
import com.lorvevia.ergedd.data.course.CourseAlbum;
import com.lorvevia.ergedd.data.course.CourseAlbumItem;
import com.lorvevia.ergedd.data.course.CourseAlbumLastHistoryModel;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.CourseAlbumAdapter;
import com.lorvevia.track.TrackSdk;
import com.brironix.ergedd.api.Api;

import app.router.Router;
import app.state.AppState;
import app.course.listener.CourseItemClickListener;

@Route(path = "/home/courseAlbumPage")
public class CourseAlbumActivity extends UIBaseActivity {

    @Autowired(name = "id")
    public String albumId;

    public CourseAlbum album;
    public CourseAlbumAdapter adapter;

    public RecyclerView recyclerView;
    public View errorLayout;
    public ProgressBar errorProgressBar;
    public ImageView errorImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_course_album);
        Router.getInstance().inject(this);

        // Returns with only the layout set, so no views are bound and nothing loads; onResume then
        // skips its work because album stays null.
        if ( TextUtils.isEmpty(albumId) ) {
            return;
        }

        initViews();
        loadAlbum();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the pin on each resume, so a course opened from here shows up first on return.
        if ( album != null && album.list != null ) {
            applyLastHistory(album);
        }
    }

    /**
     * Loads the stored record for this album. If its last item's id matches an entry in the fresh
     * list, a clone of that entry replaces the stored copy so it reflects current data. Either
     * way, the returned record's last item is flagged as history. A missing record, or one without
     * a last item, is returned unchanged.
     */
    public final CourseAlbumLastHistoryModel findLastHistory(CourseAlbum album) {
        CourseAlbumLastHistoryModel model = LocalDatabaseHelper.getHelper()
                .getCourseAlbumLastHistoryDAO().queryForId(album.id);
        if ( model == null || model.getLast() == null ) {
            // 没有记录，直接返回
            return model;
        }

        for ( CourseAlbumItem item : album.list ) {
            if ( item.getId() == model.getLast().getId() ) {
                // 缓存更新一下最新的
                model = saveLastHistory((CourseAlbumItem) item.clone());
                break;
            }
        }

        if ( model != null ) {
            model.getLast().setHistory(true);
        }
        return model;
    }

    /**
     * Error state: the grid is hidden and the error layout shows its image instead of its spinner.
     */
    public final void showError() {
        recyclerView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);

        errorProgressBar.setVisibility(View.GONE);
        errorImageView.setVisibility(View.VISIBLE);
    }

    /**
     * The history is saved before launch. The session is set before start so that CourseActivity's
     * onCreate reads this album's values; with no album loaded, the id and title are empty
     * strings.
     */
    public final void openCourse(CourseAlbumItem item) {
        if ( item == null ) {
            return;
        }

        saveLastHistory(item);

        String id = "";
        if ( album != null ) {
            id = ""+album.id;
        }
        String title = "";
        if ( album != null ) {
            title = album.title;
        }
        CourseActivity.setSessionInfo(id, title);

        CourseActivity.start(this, ""+item.getId(), item.getTitle());
    }

    /**
     * Inserts or updates the record keyed by album.id, so there is at most one record per album.
     * album must already be loaded because it is dereferenced here.
     */
    public final CourseAlbumLastHistoryModel saveLastHistory(CourseAlbumItem item) {
        CourseAlbumLastHistoryModel model = LocalDatabaseHelper.getHelper()
                .getCourseAlbumLastHistoryDAO().queryForId(album.id);
        if ( model == null ) {
            model = new CourseAlbumLastHistoryModel(album.id, item);
        } else {
            model.setLast(item);
        }
        LocalDatabaseHelper.getHelper().getCourseAlbumLastHistoryDAO().createOrUpdate(model);
        return model;
    }

    public void showAlbum(CourseAlbum album) {
        this.album = album;
        // The title is set before the list is built; applyLastHistory also hands the album to the
        // adapter.
        setTitleText(this.album.title);
        applyLastHistory(this.album);

        // 数据正常，展示数据
        recyclerView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        errorProgressBar.setVisibility(View.GONE);
        errorImageView.setVisibility(View.GONE);
    }

    public final void loadAlbum() {
        Api.getCourseServiceStatic().getCourseAlbum(albumId).enqueue(new BaseApiListener<CourseAlbum>() {
            @Override
            public void onApiSuccess(CourseAlbum courseAlbum) {
                // A null album or a null list shows the error state, and the list_show event is
                // only sent for shown data.
                if ( courseAlbum == null || courseAlbum.list == null ) {
                    showError();
                    return;
                }

                showAlbum(courseAlbum);
                AppState state = AppState.instance;
                TrackSdk.onEvent(state.getExtraTag(), "list_show", "interaction", state.buildCatalogKey(), "catalog", "interactionalbum_"+courseAlbum.id+"_"+state.truncateTitle(courseAlbum.title), null);
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                showError();
            }
        });
    }

    public final void initViews() {
        setBackBtnClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.bytedance.applog.tracker.Tracker.onClick(v);
                onBackPressed();
            }
        });

        errorLayout = findViewById(R.id.network_error_lay);
        errorProgressBar = findViewById(R.id.pbar_network_error_loading);
        errorImageView = findViewById(R.id.img_network_error_default);

        recyclerView = findViewById(R.id.coursealbum_recycler);
        recyclerView.setHasFixedSize(true);
        // Two columns; the span lookup below gives view type 1 both columns as a full-width row
        // and gives every other type one column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(currentActivity, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                if ( type == 1 ) {
                    return 2;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new CourseAlbumAdapter(this, new CourseItemClickListener() {
            @Override
            public void onCourseItemClick(CourseAlbumItem item, int pos) {
                openCourse(item);
            }
        });
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        //状态栏兼容
        ImmersionBar.with(this).autoDarkModeEnable(true).statusBarDarkFont(false, 0.2f).titleBar(R.id.top_bar).init();
    }

    /**
     * Pins the last-played item at index 0. An existing history entry at the front is removed
     * first, so repeated calls keep a single pinned copy. For example, a list A, B, C with last
     * item B becomes B*, A, B, C, and a later resume removes B* and adds it back, giving the same
     * list. The adapter is refreshed even when there is no history.
     */
    public final void applyLastHistory(CourseAlbum album) {
        CourseAlbumLastHistoryModel model = findLastHistory(album);
        if ( model != null && model.getLast() != null ) {
            if ( album.list.size() > 0 ) {
                if ( album.list.get(0).isHistory() ) {
                    album.list.remove(0);
                }
            }
            album.list.add(0, model.getLast());
        }
        adapter.setAlbum(album);
    }
}
