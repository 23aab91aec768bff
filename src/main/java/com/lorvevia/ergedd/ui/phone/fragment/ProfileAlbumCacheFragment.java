/*
 * Shows locally cached videos as two linked lists: albums in albumList, and in cacheList a flat
 * list of videos grouped under sticky album headers. loadAlbums reads albums and their videos from
 * the local database on the io scheduler. buildVideoList flattens them and tags each row with its
 * album's index, and the result reaches both adapters on the main thread. Scrolling the video list
 * selects the matching album, and tapping an album scrolls the video list to that album's header.
 * Delete editing is driven by ActionEvent posts on EventBus, which this fragment also receives
 * from itself, so the clear icon and clearMode change only when the event comes back.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.Video;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.AlbumCacheAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.AlbumVideoAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.view.stick.StickyItemDecoration;

import de.greenrobot.event.EventBus;

import app.color.util.CollectionUtils;
import app.tracking.ViewClickTracker;
import app.event.ActionEvent;
import app.event.ActiveHolder;
import app.event.AlbumCacheDeletedEvent;
import app.event.FlagLabelHolder;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ProfileAlbumCacheFragment extends UIBaseFragment {
    public AlbumVideoAdapter videoAdapter;
    public AlbumCacheAdapter albumCacheAdapter;
    /**
     * Set true when the clear button starts editing; set false on cancel or confirm.
     */
    public boolean editMode;

    /**
     * Non-empty albums from the last buildVideoList call; an album's index here equals the
     * getPosition value of its rows in videos.
     */
    public List<Album> albums;
    /**
     * Flat rows shown in cacheList, header rows included, so an index here is also an adapter
     * position after showAlbums.
     */
    public List<Video> videos = new ArrayList<>();

    /**
     * While true, the next scroll-driven selectAlbumAt skips changing the selection once and
     * clears the flag.
     */
    public boolean scrollPending;

    /**
     * Goes false while editing, so the next tap on the clear button cancels instead of entering
     * edit again.
     */
    public boolean clearMode = true;// true 清理模式

    public StickyItemDecoration stickyDecoration;
    public RecyclerView cacheList, albumList;
    public TextView emptyReminderText;
    public LinearLayoutManager cacheLayoutManager, albumLayoutManager;
    public ImageView clearCacheButton;
    /**
     * Guards loadAlbums against overlapping loads; reset by every subscriber callback and by
     * onDestroyView.
     */
    public boolean loading;
    private Disposable loadDisposable;
    public View cacheTipLayout;
    public View emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_album_cache_layout;
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public void initView(View view) {
        EventBus.getDefault().register(this);
        cacheList = view.findViewById(R.id.rv_profile_cache_list);
        albumList = view.findViewById(R.id.rv_album);
        ImageView floatIcon = view.findViewById(R.id.img_profile_list_empty);

        emptyReminderText = view.findViewById(R.id.tv_list_empty_reminder);

        cacheTipLayout = view.findViewById(R.id.cache_tip_layout);
        emptyView = view.findViewById(R.id.empty_view);

        clearCacheButton = view.findViewById(R.id.tv_clear_cache);
        clearCacheButton.setImageResource(R.drawable.profile_video_clear_cache_icon);
        clearCacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewClickTracker.onClick(view);
                // Only posts the event here; the icon and clearMode switch when this fragment's
                // own ActionEvent handler receives it.
                if (clearMode) {
                    // 进入清理模式
                    EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_ENTER_EDIT", -1, mediaType()));
                    editMode = true;

                } else {
                    cancelDelete();
                }
            }
        });

        videoAdapter = new AlbumVideoAdapter(mActivity);
        emptyReminderText.setText(getString(R.string.no_cache_war));
        stickyDecoration = new StickyItemDecoration();
        cacheList.addItemDecoration(stickyDecoration);

        cacheLayoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        cacheList.setLayoutManager(cacheLayoutManager);
        cacheList.setItemAnimator(null);
        cacheList.setAdapter(videoAdapter);

        albumCacheAdapter = new AlbumCacheAdapter(mActivity);
        albumCacheAdapter.setListener(new AlbumCacheAdapter.AlbumSelectListener() {
            // Starts at -1, so the first tap on any album, including position 0, is acted on.
            public int selectedIndex = -1;

            @Override
            public void onSelected(int pos) {
                selectedIndex = pos;
            }

            @Override
            public void onAlbumClick(int pos, Album album) {
                // Tapping the album that is already selected does nothing; onSelected
                // keeps selectedIndex in step when the adapter reports a position itself.
                if (selectedIndex != pos) {
                    selectedIndex = pos;
                    // Cleared before the tap-driven selection; the programmatic scroll below runs
                    // while idle and never reaches selectAlbumAt, so the next scroll-driven
                    // selection applies.
                    scrollPending = false;
                    selectAlbumAt(pos, true);
                    // indexOfPosition returns the row of that album's header, which is then put at
                    // the top of cacheList.
                    scrollToPosition(indexOfPosition(pos));
                }
            }
        });
        // 默认选中第一个
        albumCacheAdapter.setSelectedPosition(0);

        albumLayoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        // Turning off change animations lets selection rebinds redraw in place without the
        // cross-fade of SimpleItemAnimator.
        if (albumList.getItemAnimator() != null) {
            ((SimpleItemAnimator) albumList.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        albumList.setLayoutManager(albumLayoutManager);
        albumList.setAdapter(albumCacheAdapter);
        albumCacheAdapter.setCheckable(true);

        cacheList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Starts at 0, so nothing is selected until the first visible row differs from row 0.
            public int lastFirstVisible;

            public int scrollState;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reacts only while dragging or settling; the idle programmatic scroll from an
                // album tap does not select an album again.
                if (videoAdapter.countItems() != 0 && scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    int first = cacheLayoutManager.findFirstVisibleItemPosition();
                    // Skips the last row, matching indexOfPosition. With 5 rows, first must be
                    // between 0 and 3.
                    if (lastFirstVisible != first && videos.size() > 0 && first >= 0 && first < videos.size() - 1) {
                        lastFirstVisible = first;
                        Video video = videos.get(lastFirstVisible);
                        int position = positionOf(video);
                        // No work is done when the row's album is already selected.
                        if (position != -1 && albumCacheAdapter.getSelectedPosition() != position) {
                            selectAlbumAt(position, false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NotNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Type tag on events this fragment posts; "ALBUM" is among the types its ActionEvent handler
     * accepts.
     */
    public final String mediaType() {
        return "ALBUM";
    }

    @Override
    public void refreshData() {
        loadAlbums();
        super.refreshData();
    }

    @Override
    public void onVisible() {
        loadAlbums();
    }

    /**
     * 取消编辑恢复到正常状态
     */
    public void cancelDelete() {
        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_CANCEL", -1, mediaType()));
        editMode = false;
    }

    /**
     * 预期体现在专辑的item -> video列表
     */
    public final ArrayList<Video> buildVideoList(List<Album> albums) {
        ArrayList<Video> videoList = new ArrayList<>();
        SparseIntArray groups = new SparseIntArray();
        int playListPosition = -1, videoPosition = -1;
        for (int i = 0; i < albums.size(); i++) {
            Album a = albums.get(i);
            ArrayList<Video> videos = new ArrayList<>();
            List<Video> vs = a.getVideos();
            int key = a.getId();
            if (vs != null && vs.size() > 0) {
                for (int j = 0; j < vs.size(); j++) {
                    Video v = vs.get(j);
                    // groups records album ids that already have a header. A later album with the
                    // same id adds its videos without a header, under the current
                    // playListPosition.
                    if (groups.get(key, -1) == -1) {
                        // 插入专辑标题
                        groups.put(key, key);
                        playListPosition++;
                        videoPosition++;

                        // The header copies the first video's fields, so it shares that video's id
                        // but is marked with the sticky view type.
                        Video header = new Video(v.getId(), v.getName(), v.getImage(), v.getRank(), v.getDuration());
                        header.setPosition(playListPosition);
                        header.setAlbum(a);
                        header.setItemType(StickyItemDecoration.STICKY_VIEW_TYPE);
                        videoList.add(header);
                        videos.add(header);

                        // Only the first real video of each album is flagged as a start.
                        v.setStart(true);
                        v.setPosition(playListPosition);
                        v.setRealIndex(videoPosition);

                        // 将第一个视频加入头标题下
                        videoList.add(v);
                        videos.add(v);

                    } else {
                        // Headers do not advance videoPosition, so realIndex is the video's index
                        // among real videos only.
                        videoPosition++;
                        // 播放index
                        v.setRealIndex(videoPosition);
                        v.setPosition(playListPosition);
                        v.setStart(false);
                        videoList.add(v);
                        videos.add(v);
                    }
                }
                // The album keeps the rows built for it, its header included, in place of the
                // database list.
                a.setVideos(videos);
            }
        }

        // save this session
        this.albums = albums;

        return videoList;
    }

    /**
     * 根据专辑的 position 找到对应专辑首个 video 的 position
     */
    public final int indexOfPosition(int albumPosition) {
        // 最后一条无效
        for (int i = 0; i < this.videos.size() - 1; i++) {
            Video video = this.videos.get(i);
            if (video != null && video.getPosition() == albumPosition) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Maps a row to its album index; null gives -1, and a stored -1 stays -1.
     */
    public final int positionOf(Video video) {
        if (video == null || video.getPosition() == -1) {
            return -1;
        }
        return video.getPosition();
    }

    /**
     * Moves albumList so the row's top lands at mid-height. Example: top 900 in a 1200-high list
     * scrolls by 900 - 600 = 300.
     */
    public final void scrollAlbumIntoView(int position) {
        // Child index is relative to the first visible row; for an off-screen row getChildAt
        // returns null and nothing scrolls.
        View view = albumList.getChildAt(position - albumLayoutManager.findFirstVisibleItemPosition());
        if (view != null) {
            int top = view.getTop();
            int half = albumList.getHeight() / 2;
            int offset = top - half;
            albumList.smoothScrollBy(0, offset);
        }
    }

    /**
     * Tap selections always apply. Scroll selections are dropped once when scrollPending is set,
     * but the album list still scrolls toward the position.
     */
    public final void selectAlbumAt(int position, boolean byTapAlbum) {
        if (byTapAlbum) {
            albumCacheAdapter.setSelectedPosition(position);
        } else {
            // 如果由滚动事件产生，消费掉不响应选中，交给 scrollListener 消费
            if (scrollPending) {
                scrollPending = false;
            } else {
                albumCacheAdapter.setSelectedPosition(position);
            }
        }
        scrollAlbumIntoView(position);
    }

    /**
     * Guarded by loading, so only one query chain runs at a time. Results and failures are
     * reported by ActiveHolder posts, which this fragment's own handler uses to enable or disable
     * the clear button.
     */
    public final void loadAlbums() {
        if (loading) {
            return;
        }
        loading = true;
        Observable.<List<Album>>create(emitter -> {
            List<Album> albums = LocalDatabaseHelper.getHelper().getAlbumsDao().queryBuilder().orderBy("update_at", false).query();
            // An empty table ends the stream through onError, which posts ActiveHolder(false). The
            // onComplete after it is ignored because the stream has already terminated.
            if (albums.isEmpty()) {
                emitter.onError(null);
            } else {
                emitter.onNext(albums);
            }
            emitter.onComplete();
        }).flatMap(this::queryAlbumVideos).map(this::toVideoList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Video>>() {
            @Override
            public void onSubscribe(Disposable d) {
                loadDisposable = d;
            }

            @Override
            public void onNext(List<Video> videos) {
                loading = false;
                // An empty list arrives when every album is filtered out for having no videos. The
                // old rows stay on screen and the clear button is disabled.
                if (videos == null || videos.isEmpty()) {
                    EventBus.getDefault().post(new ActiveHolder(false));
                    return;
                }
                ProfileAlbumCacheFragment.this.videos = videos;
                // The sticky decoration is replaced with a new instance before new rows go in; the
                // confirm-delete path does the same.
                cacheList.removeItemDecoration(stickyDecoration);
                stickyDecoration = new StickyItemDecoration();
                cacheList.addItemDecoration(stickyDecoration);
                showAlbums(videos);
                EventBus.getDefault().post(new ActiveHolder(true));
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                EventBus.getDefault().post(new ActiveHolder(false));
            }

            @Override
            public void onComplete() {
                loading = false;
            }
        });
    }

    /**
     * Queries each album's videos one after another, newest first, then keeps only albums with
     * videos. toList emits a single list, an empty one if none remain.
     */
    private ObservableSource<List<Album>> queryAlbumVideos(List<Album> albums) throws Exception {
        return Observable.fromIterable(albums)
                // 解析出每个专辑列表下的视频列表
                .map(new Function<Album, Album>() {
                    @Override
                    public Album apply(Album album) throws Exception {
                        List<Video> videos = LocalDatabaseHelper.getHelper().getVideosDao().queryBuilder()
                                .orderBy("update_at", false).where().in("albumId", album.getId()).query();
                        album.setVideos(videos);
                        return album;
                    }
                })
                // 过滤掉没有视频的专辑
                .filter(album -> !CollectionUtils.isEmpty(album.getVideos()))
                // map到观察者专用的List类型
                .toList().toObservable();
    }

    private List<Video> toVideoList(List<Album> albums) throws Exception {
        return buildVideoList(albums);
    }

    /**
     * The album adapter is only replaced when albums is non-empty; otherwise it keeps its previous
     * items.
     */
    public final void showAlbums(List data) {
        videoAdapter.replaceItems(data);
        cacheList.setVisibility(View.VISIBLE);
        albumList.setVisibility(View.VISIBLE);

        cacheTipLayout.setVisibility(View.VISIBLE);
        if(albums != null && !albums.isEmpty()){
            albumCacheAdapter.replaceItems(albums);
        }
        emptyView.setVisibility(View.GONE);
    }

    public final void showClearIcon() {
        clearCacheButton.setImageResource(R.drawable.profile_video_clear_cache_icon);
        clearMode = true;
    }

    public final void showCancelIcon() {
        clearCacheButton.setImageResource(R.drawable.profile_video_clear_cache_cancel_icon);
        clearMode = false;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Offset 0 puts the row flush with the top of cacheList.
     */
    public final void scrollToPosition(int position) {
        cacheLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Ignores the hint and does not call the superclass; visibility comes through onVisible
     * instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        loading = false;
    }

    /**
     * Reacts only to the VIDEO and VIDEO_AND_AUDIO labels: it hides or shows the button, and in
     * both cases restores the clear icon with clearMode true, while editMode is left unchanged.
     */
    public void onEventMainThread(FlagLabelHolder holder) {
        if (holder.label.equals("VIDEO") || holder.label.equals("VIDEO_AND_AUDIO")) {
            int visibility = (!holder.enabled) ? View.GONE : View.VISIBLE;
            clearCacheButton.setVisibility(visibility);
            if (holder.enabled) {
                clearCacheButton.setImageResource(R.drawable.profile_video_clear_cache_icon);
                clearMode = true;
            } else {
                showClearIcon();
            }
        }
    }

    /**
     * The first switch handles list changes only when the album adapter is checkable and the type
     * is one of the three listed. The second switch updates the button for every event type.
     */
    public void onEventMainThread(ActionEvent event) {
        if (albumCacheAdapter == null) {
            return;
        }
        if (albumCacheAdapter.isCheckable() && ("VIDEO".equals(event.type) || "ALBUM".equals(event.type) || "VIDEO_AND_AUDIO".equals(event.type))) {
            switch (event.action) {
                case "ACTION_DELETE_ENTER_EDIT":
                    albumCacheAdapter.clearSelection();
                    albumCacheAdapter.setLoadMoreEnabled(true);
                    videoAdapter.setLoadMoreEnabled(true);
                    videoAdapter.notifyDataSetChanged();
                    albumCacheAdapter.notifyDataSetChanged();
                    break;

                case "ACTION_DELETE_CANCEL":
                    albumCacheAdapter.clearSelection();
                    albumCacheAdapter.setLoadMoreEnabled(false);
                    albumCacheAdapter.notifyDataSetChanged();
                    videoAdapter.setLoadMoreEnabled(false);
                    videoAdapter.notifyDataSetChanged();
                    break;

                case "ACTION_DELETE_ALL_SELECTED":
                    albumCacheAdapter.selectAll();
                    albumCacheAdapter.notifyDataSetChanged();
                    // Reports the selected album count with type ALBUM. This fragment receives the
                    // post too, but no case here handles that action.
                    EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_VIDEO_SELECTED", albumCacheAdapter.getSelectedCount(), "ALBUM"));
                    break;

                case "ACTION_DELETE_CANCEL_ALL_SELECTED":
                    albumCacheAdapter.clearSelection();
                    albumCacheAdapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_VIDEO_SELECTED", albumCacheAdapter.getSelectedCount(), "ALBUM"));
                    break;

                case "ACTION_DELETE_CONFIRM":
                    albumCacheAdapter.setLoadMoreEnabled(false);
                    videoAdapter.setLoadMoreEnabled(false);

                    // The selection is read before removeSelected and clearSelection, which change
                    // it.
                    List<Album> deletedAlbums = albumCacheAdapter.getSelectedAlbums();
                    cacheList.removeItemDecoration(stickyDecoration);
                    stickyDecoration = new StickyItemDecoration();
                    cacheList.addItemDecoration(stickyDecoration);

                    videoAdapter.removeAlbumVideos(deletedAlbums);
                    albumCacheAdapter.removeSelected();
                    albumCacheAdapter.clearSelection();
                    albumCacheAdapter.notifyDataSetChanged();

                    // When no albums remain, the sticky decoration is removed and the empty view
                    // replaces the tip layout.
                    if(albumCacheAdapter != null && albumCacheAdapter.countItems() == 0){
                        cacheList.removeItemDecoration(stickyDecoration);
                        cacheTipLayout.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    break;
                default:
                    break;
            }
        }

        switch (event.action) {
            // Confirm and cancel both end editing and restore the clear icon, so the next button
            // tap enters edit again.
            case "ACTION_DELETE_ENTER_EDIT":
                showCancelIcon();
                break;

            case "ACTION_DELETE_CANCEL":
            case "ACTION_DELETE_CONFIRM":
                showClearIcon();
                editMode = false;
                break;
        }
    }

    public void onEventMainThread(AlbumCacheDeletedEvent event) {
        refreshData();
    }

    public void onEventMainThread(ActiveHolder event) {
        // ActiveHolder posts come from loadAlbums, so a failed or empty load leaves the clear
        // button unclickable.
        if (clearCacheButton != null) {
            clearCacheButton.setClickable(event.isActive());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only when the album adapter has no items, for example after all albums
        // were deleted or no load has succeeded yet.
        if (albumCacheAdapter != null && albumCacheAdapter.countItems() == 0) {
            loadAlbums();
        }
    }
}
