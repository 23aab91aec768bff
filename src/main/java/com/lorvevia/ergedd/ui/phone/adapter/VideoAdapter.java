/*
 * Displays a RecyclerView list of videos, where each data entry in the inherited items list is
 * either a VideoModel or a HomeItem that wraps a video or an album, with an optional header row at
 * position 0 and an optional loading footer as the last row. Whenever a header is present, every
 * data index is the adapter position minus one. Binding combines three sources of download state:
 * the local download table, the downloadStates map that onDownloadProgress fills, and the
 * DownloadStatusHelper queue flags. Taps follow one of two paths. In edit mode they toggle
 * selectedVideos and post ActionEvents; otherwise they go through onItemClick, which checks the
 * network and may ask for parent confirmation before playVideo routes playback by pageMode. The
 * download button resolves a URL through DownloadRequest, or through the play-info API, and adds a
 * task to DownloadQueue.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.track.PageSourceConstants;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.ergedd.data.video.PlayInfo;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.download.DownloadQueue;
import com.lorvevia.ergedd.download.DownloadTask;
import com.lorvevia.ergedd.statistics.PageResourcConstants;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AlbumHeaderHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AlbumViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.FooterLoadingHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.VideoListVideoHolder;
import com.lorvevia.ergedd.ui.phone.player.PlayerHelper;
import com.lorvevia.ergedd.util.LocalTrackUtil;
import com.lorvevia.ergedd.view.ChooseDialog;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.brironix.ergedd.api.Api;

import app.core.AppPrefs;
import app.ui.click.DebouncedClickListener;
import app.event.ActionEvent;
import app.event.DownloadEvent;
import app.event.TabSwitchEvent;
import app.core.common.media.cache.download.DownloadCallback;
import app.core.common.media.cache.download.DownloadRequest;
import app.util.PlayHelper;
import app.util.DownloadStatusHelper;
import app.util.EventTracker;
import app.util.ImageLoader;
import app.util.AppUtils2;
import app.util.ToastUtil;
import lib.shared.core.util.VideoDeleteHelper;
import app.dialog.MessageDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VideoAdapter extends BaseRecyclerAdapter {

    /**
     * Videos chosen in edit mode. The row click listener, bindVideoHolder and deleteSelected all
     * read or change this list, and membership is tested with contains and remove.
     */
    public final List<VideoModel> selectedVideos = new ArrayList<>();
    public Activity activity;
    public Album album;
    /**
     * When this is non-null, row 0 is the header, and getItemViewType, onBindViewHolder and
     * onDownloadProgress all shift data indices by one.
     */
    public View headerView;
    /**
     * The footer row is counted only while items is non-empty, so an empty list never shows the
     * loading footer.
     */
    public boolean showFooter = false;
    /**
     * Passed unchanged to PlayHelper.playVideoList as the list index for the 105, 102, 104 and 106
     * page modes.
     */
    public int listIndex;
    public boolean collectionMode;
    public String listName;

    public boolean showIndex = false;
    public boolean showOrder = true;
    public String trackPrefix;
    public String sourceId;
    public String listType = "VIDEO";
    // 来自哪一页
    public int pageMode = 103;
    /**
     * Holds the latest download event for each video id. onDownloadProgress writes it and
     * bindVideoHolder reads it; an entry is removed when an event arrives with updateFileSize -1.
     */
    public SparseArray<DownloadEvent> downloadStates = new SparseArray<>();

    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setCollectionMode(boolean collectionMode) {
        this.collectionMode = collectionMode;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public void setShowOrder(boolean showOrder) {
        this.showOrder = showOrder;
    }

    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    /**
     * The other two constructors chain to this one, so activity, listIndex and pageMode are set on
     * every path.
     */
    public VideoAdapter(Activity activity, int index, int pageMode) {
        super(activity);
        this.activity = activity;
        this.listIndex = index;
        this.pageMode = pageMode;
    }

    public VideoAdapter(Activity activity, String listName, int index, int pageMode) {
        this(activity, index, pageMode);
        this.listName = listName;
    }

    public VideoAdapter(Activity activity, String listName, int index, Album album, int pageMode) {
        this(activity, listName, index, pageMode);
        this.album = album;
    }

    /**
     * An empty selection is never "all". The count is compared with the data items only, without
     * header and footer rows.
     */
    public final boolean isAllSelected() {
        return !selectedVideos.isEmpty() && selectedVideos.size() == items.size();
    }

    public final boolean isNoneSelected() {
        return selectedVideos.isEmpty();
    }

    /**
     * Replaces the selection with every data entry. The header and footer are not part of items,
     * so they are never selected.
     */
    public void selectAll() {
        selectedVideos.clear();
        selectedVideos.addAll(items);
    }

    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
    }

    public void clearDownloadStates() {
        downloadStates.clear();
    }

    /**
     * pos is the data index without the header. The click is tracked as "video.click", or as
     * "video.<prefix>.click" when a prefix is set; for example, the prefix "album" gives
     * "video.album.click".
     */
    public final void onItemClick(int pos, VideoModel video, final boolean isDownloaded) {
        Map<String, Object> cp = new TrackerBE.Builder()
                .add("name", video.getName())
                .add("position", String.valueOf(pos))
                .build();
        EventTracker.track(trackPage,
                "video." + (TextUtils.isEmpty(trackPrefix) ? "" : trackPrefix + ".") + "click", cp);

        // On Wi-Fi, before the user has rated, a rating dialog can replace playback. This happens
        // when the open count is above 50 and a multiple of 5, and the current millisecond clock
        // is divisible by 7. With a count of 55, about one tap in seven shows the dialog and
        // returns without playing.
        if (AppUtils2.isWifiConnected(activity) && ! AppPrefs.getInstance(activity).isRated()) {
            long lastVideoPlayIndex = AppPrefs.getInstance(activity).getOpenAppCount();
            long currentTime = System.currentTimeMillis();
            if (lastVideoPlayIndex > 50 && lastVideoPlayIndex % 5 == 0 && currentTime % 7 == 0) {
                ChooseDialog dialog = new ChooseDialog(activity);
                dialog.show();
                EventTracker.track("rating.indicator", "view",
                        new TrackerBE.Builder().add("pv", trackPage).build());
                return;
            }
        }

        if (!AppUtils2.isWifiConnected(activity) && AppUtils2.isMobileConnected(activity)) {
            if (!isDownloaded) {
                ToastUtil.showToast(R.string.play_video_by_net_hint);
            }
        }
        // Wrapping playback in a Runnable lets it run at once or later from the parent-confirm
        // callback.
        Runnable r = () -> {
            playVideo(pos, video);
        };
        // Without Wi-Fi and with no local copy, a mobile connection may require parent
        // confirmation. With no connection at all, a tab-switch event is posted and nothing plays.
        // Downloaded videos, or any tap on Wi-Fi, play directly.
        if (!AppUtils2.isWifiConnected(activity) && !isDownloaded) {
            if (AppUtils2.isMobileConnected(activity)) {
                if (PlayerHelper.needParentConfirm) {
                    UnlockDialog dialog = new UnlockDialog(activity, "请确认您是家长", "非 WiFi 播放将产生流量费用！", (view) -> {
                        PlayHelper.allowMobilePlay();
                        r.run();
                        // needParentConfirm is a static field, so after one confirmation later
                        // taps skip the dialog.
                        PlayerHelper.needParentConfirm = false;
                    });
                    // When the activity is finishing the dialog is not shown, so the tap has no
                    // effect.
                    if (activity != null && !activity.isFinishing()) {
                        dialog.show();
                    }
                } else {
                    PlayHelper.allowMobilePlay();
                    r.run();
                }
            } else {
                EventBus.getDefault().post(new TabSwitchEvent("视频"));
            }
        } else {
            r.run();
        }
    }

    // 103 专辑，101 收藏，105 缓存推荐，102 本地缓存
    private void playVideo(int pos, VideoModel video) {
        // Mode 103 passes the raw data index to playAlbum. Modes 105, 102, 104 and 106 convert it
        // with videoListIndexOf so it points into getVideoList. Any other pageMode value plays
        // nothing. The static source and resource constants are set before the play call so that
        // tracking sees them.
        if (pageMode == 103) {
            PlayHelper.playAlbum(activity, album, pos, sourceId);
        } else if (pageMode == 101) {
            PageSourceConstants.VIDEO_SOURCE = "choice_videos";
            PageResourcConstants.VIDEO_RESOURCE = StatisBusiness.VideoResource.collection.toString();
            PlayHelper.playSingleVideo(activity, video, 1, sourceId, video.getRc());
        } else if (pageMode == 105){
            PageResourcConstants.VIDEO_RESOURCE = StatisBusiness.VideoResource.cacherecommend.toString();
            PageSourceConstants.VIDEO_SOURCE = "cache";
            PlayHelper.playVideoList(activity, getVideoList(), listIndex, false, videoListIndexOf(pos), listName, getPageInfo());
        } else if (pageMode == 102 || pageMode == 104 || pageMode == 106) {
            if (pageMode == 102){
                PageResourcConstants.VIDEO_RESOURCE = StatisBusiness.VideoResource.local.toString();
                PageSourceConstants.VIDEO_SOURCE = "cache";
            }
            PlayHelper.playVideoList(activity, getVideoList(), listIndex, false, videoListIndexOf(pos), listName, getPageInfo());
            // Only the list with this exact name, and only with an album set, saves the album to
            // the database after playback starts.
            if (album != null && "我缓存的".equals(listName)) {
                album.saveDb();
            }
        }
    }

    /**
     * Removes the selected videos from the displayed data and passes a copy of the selection to
     * VideoDeleteHelper. The selection itself is kept and no notify is sent, so the caller decides
     * when to call clearSelected and refreshList.
     */
    public void deleteSelected() {
        items.removeAll(selectedVideos);
        ArrayList<VideoModel> list = new ArrayList<>();
        list.addAll(selectedVideos);
        VideoDeleteHelper.deleteVideos(list);
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    /**
     * Counts every VideoModel and every HomeItem before index, including HomeItems that hold only
     * an album, and the result drives the row numbering. For items [V, H(album), V] and index 2
     * the result is 2, so the third row shows "3.".
     */
    public final int countVideosBefore(int index) {
        int count = 0;
        for (int i = 0; i < index; i++) {
            Object obj = items.get(i);
            if (obj instanceof VideoModel) count++;
            if (obj instanceof HomeItem) {
                count++;
            }
        }
        return count;
    }

    public String getListType() {
        return listType;
    }

    /**
     * Counts HomeItems only when they hold a video, the same rule getVideoList uses, so the result
     * is a valid index into that list. For items [V, H(no video), V] and index 2 the result is 1,
     * the second entry of getVideoList.
     */
    private int videoListIndexOf(int index) {
        int count = 0;
        for (int i = 0; i < index; i++) {
            Object obj = items.get(i);
            if (obj instanceof VideoModel
                    || (obj instanceof HomeItem && ((HomeItem) obj).getVideo() != null)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Flattens the data into playable videos, keeping their order and skipping HomeItems that have
     * no video.
     */
    public final ArrayList<VideoModel> getVideoList() {
        ArrayList<VideoModel> videoList = new ArrayList<>();

        List<Object> dataList = getItems();

        for (Object data : dataList) {
            if (data instanceof VideoModel) {
                videoList.add((VideoModel) data);
            } else if (data instanceof HomeItem) {
                HomeItem item = (HomeItem) data;
                if (item.getVideo() != null) videoList.add(item.getVideo());
            }
        }

        return videoList;
    }

    public int getSelectedCount() {
        return selectedVideos.size();
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public final boolean hasFooter() {
        return showFooter;
    }

    /**
     * The position serves as the id, so ids follow rows rather than videos when the data changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Unlike isAllSelected, this returns true when both lists are empty.
     */
    public boolean areAllItemsSelected() {
        return selectedVideos.size() == items.size();
    }

    public void onRefreshEvent(TabSwitchEvent event) {
        if (event.tabName.equals("视频")) {
            if (hideDownloadIcons) {
            } else {
            }
        }
    }

    /**
     * A download counts as finished once downloadedSize reaches totalSize. An updateFileSize of -1
     * means the download was removed: its state and queued task are dropped, but only if the id
     * was being tracked. Any other value stores the event as the latest state.
     */
    public void onDownloadProgress(DownloadEvent event) {
        Log.d("download---->","mUpdateFileSize" + event.updateFileSize);
        if (event.downloadedSize >= event.totalSize) {
            DownloadStatusHelper.markFinished(event.videoId);
            Log.d("download---->","下载完成"+event.videoId);
        }
        if (event.updateFileSize == -1) {
            if (downloadStates.get(event.videoId) != null) {
                downloadStates.remove(event.videoId);
                DownloadQueue.getInstance().removeTask(event.taskKey);
                Log.d("download---->","移除"+event.videoId);
            }
        } else {
            downloadStates.put(event.videoId, event);
            Log.d("download---->","增加"+event.videoId);
        }
        // Finds the first row showing this video and refreshes only that row. For example, with a
        // header present, a video at data index 4 refreshes adapter position 5. If the video is
        // not in the list, pos stays -1 and nothing is refreshed.
        int pos = -1;
        for (int i = 0, size = items.size(); i < size; i++) {
            Object object = items.get(i);
            VideoModel item = null;
            if (object instanceof VideoModel) {
                item = (VideoModel) object;
            } else if (object instanceof HomeItem) {
                item = ((HomeItem) object).getVideo();
            }
            if (item == null) continue;
            if (item.getId() == event.videoId) {
                pos = i;
                if (hasHeader()) {
                    pos += 1;
                }
                break;
            }
        }
        if (pos != -1) {
            notifyItemChanged(pos);
        }
        Log.e("VideoAdapter", "pos: "+pos );
    }
    /**
     * Always 0 here and not used in the count.
     */
    public int getExtraCount() {
        return 0;
    }

    @Override
    public int countItems() {
        return items.size();
    }

    /**
     * The total is the data count plus the header plus a footer, the footer only when data exists.
     * Ten items with a header and a footer give 12 rows, while zero items with a header and
     * showFooter set give 1 row.
     */
    @Override
    public int getItemCount() {

        int extra = 0;

        if (hasHeader()) {
            extra += 1;
        }

        if (hasFooter() && items.size() > 0) {
            extra += 1;
        }
        return items.size() + extra;
    }

    // 3 头部，4 视频，5 专辑，8 底部加载
    @Override
    public int getItemViewType(int position) {

        if (hasHeader() && position == 0) {
            return 3;
        }

        if (hasFooter() && items.size() > 0 && position == getItemCount() - 1) {
            return 8;
        }

        int index = hasHeader() ? position - 1 : position;

        Object object = items.get(index);

        if (object instanceof VideoModel) {
            return 4;
        } else if (object instanceof HomeItem) {
            String type = ((HomeItem) object).getItem_type();
            if ("videos".equals(type)) {
                return 4;
            } else {
                return 5;
            }
        }
        return 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 3) {
            return new AlbumHeaderHolder(headerView);
        } else if (viewType == 4) {
            return new VideoListVideoHolder(activity, parent, collectionMode ?
                    R.layout.item_video_list_video_for_collection : R.layout.item_video_list_video);
        } else if (viewType == 5) {
            return new AlbumViewHolder(activity, parent);
        } else if (viewType == 8) {
            return new FooterLoadingHolder(activity, parent);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == 3) {
            return;
        }

        if (getItemViewType(position) == 4) {

            final VideoListVideoHolder videoHolder;

            int index = hasHeader() ? position - 1 : position;

            videoHolder = (VideoListVideoHolder) holder;

            final VideoModel video;
            String albumCover = null;
            String albumName = null;

            Object object = items.get(index);

            if (object instanceof VideoModel) {
                video = (VideoModel) object;
            } else if (object instanceof HomeItem) {
                video = (((HomeItem) object).getVideo());
                albumCover = ((HomeItem) object).getAlbum_icon();
                albumName = ((HomeItem) object).getAlbum_name();
            } else {
                // An unexpected object leaves video null, so bindVideoItem returns before touching
                // the row.
                video = null;
            }

            bindVideoItem(videoHolder, index, video, albumCover, albumName);
            videoHolder.itemView.setVisibility(View.VISIBLE);
        }

        if (getItemViewType(position) == 5) {
            int index = hasHeader() ? position - 1 : position;
            AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
            // Only HomeItems can reach type 5 in getItemViewType, so this cast matches what was
            // classified.
            HomeItem item = (HomeItem) items.get(index);
            viewHolder.bind(activity, index, item.getAlbum(), trackPage);
        }

        if (getItemViewType(position) == 8) {
        }
    }

    /**
     * position is the data index, not the adapter position. The download table is queried on every
     * bind. If the query throws, the video is treated as not downloaded, and a record only counts
     * as downloaded when it is finished and its file still exists.
     */
    public final void bindVideoItem(final VideoListVideoHolder videoHolder, final int position, VideoModel video,
                               String albumCover, String albumName) {

        if (video == null) {
            return;
        }

        videoHolder.itemView.setVisibility(View.VISIBLE);

        final String title = video.getName();
        final String coverUrl = video.getImage();
        final int vid = video.getId();
        // Tagging the icon with the video id lets the asynchronous play-info callback check that
        // the recycled holder still shows this video before it changes the icon.
        videoHolder.downloadIcon.setTag(vid);
        final int playCount = video.getPlayCount();
        VideoDownloadInfo downloadInfo;
        try {
            downloadInfo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(vid);
        } catch (Exception e) {
            e.printStackTrace();
            downloadInfo = null;
        }

        boolean isDownloaded = downloadInfo != null && downloadInfo.is_finished() && downloadInfo.isExist();

        bindVideoHolder(position, videoHolder, video, title, vid, playCount, downloadInfo, isDownloaded);


        loadCover(videoHolder.coverImage, coverUrl);

        // In edit mode a tap toggles selection and redraws the check icon. It then posts an
        // ActionEvent carrying the selection size: "all selected", "none selected", or, for a
        // partial selection, two events, one for selection and one for not-all.
        if (editMode) {
            videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedVideos.contains(video)) {
                        selectedVideos.remove(video);
                    } else {
                        selectedVideos.add(video);
                    }
                    videoHolder.chooseIcon.setImageResource(selectedVideos.contains(video) ?
                            R.drawable.phone_song_select_true :
                            R.drawable.phone_song_select_false
                    );
                    if (isAllSelected()) {
                        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_ALL_SELECTED", selectedVideos.size(), listType));
                    } else if (isNoneSelected()) {
                        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_CANCEL_ALL_SELECTED", selectedVideos.size(), listType));
                    } else {
                        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_VIDEO_SELECTED", selectedVideos.size(), listType));
                        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_NOT_ALL_SELECTED", selectedVideos.size(), listType));
                    }
                }
            });
        } else {
            // The download state is copied into a final local so the anonymous listener can
            // capture the value from bind time.
            final boolean downloadedFinal = isDownloaded;
            videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position, video, downloadedFinal);
                }
            });
        }


        final VideoModel downloadModel = video;
        final boolean downloadedFinal = isDownloaded;
        videoHolder.downloadIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                // A download_type of 2 means downloads are blocked; a hint is shown and the tap
                // stops here.
                if (downloadModel.getDownload_type() == 2) {
                    ToastUtil toast = null;
                    toast.showToast(R.string.download_disable_hint);
                    return;
                }

                // A locked video goes through onItemClick, the same path as tapping the row,
                // instead of starting a download.
                if (downloadModel.isLock()) {
                    onItemClick(position, downloadModel, downloadedFinal);
                } else {
                    Map<String, Object> cp = new TrackerBE.Builder()
                            .add("name", downloadModel.getName())
                            .add("position", String.valueOf(position))
                            .build();
                    EventTracker.track(trackPage, "video.download.click", cp);
                    LocalTrackUtil.trackEvent(
                            "download",
                            "video",
                            "click"
                    );
                    // The Runnable first looks for a finished download record for this id whose
                    // file exists, and stops if one is found. Otherwise DownloadRequest either
                    // supplies a URL directly through onUrlReady or asks for play info through
                    // onNeedPlayInfo.
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            int id = downloadModel.getId();
                            LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
                            Map<String, Object> fileds = new HashMap<>();
                            fileds.put("id", id);
                            fileds.put("is_finished", true);
                            List<VideoDownloadInfo> list = helper.getDownloadVideosDAO()
                                    .queryForFieldValues(fileds);

                            if (list != null && list.size() > 0) {
                                VideoDownloadInfo info = list.get(0);
                                if (info.isExist()) {
                                    return;
                                }
                            }

                            new DownloadRequest(downloadModel, new DownloadCallback() {
                                @Override
                                public void onUrlReady(@NonNull VideoModel model, @NonNull String url, String message) {
                                    if (!TextUtils.isEmpty(url)) {
                                        // 保存该url
                                        model.setDownloadUrl(url);
                                        // The queue flag keeps one task per video id; a second tap
                                        // resumes the existing download by URL. The icon switches
                                        // to "downloading" only when the queue accepted the new
                                        // task.
                                        if (!DownloadStatusHelper.isInQueue(model.getId())) {
                                            DownloadStatusHelper.addToQueue(model.getId());
                                            DownloadTask task = DownloadStatusHelper.createTask(model, url);
                                            if (task != null && DownloadQueue.getInstance().add(task)) {
                                                videoHolder.downloadIcon.setVisibility(View.VISIBLE);
                                                videoHolder.downloadProgress.setVisibility(View.GONE);
                                                videoHolder.downloadIcon.setImageResource(R.drawable.phone_downloading);
                                            }
                                        } else {
                                            DownloadQueue.getInstance().continueDownload(model.getDownloadUrl());
                                        }
                                    }
                                }

                                @Override
                                public void onNeedPlayInfo(@NonNull VideoModel model, DownloadRequest.UrlResult code) {
                                    // Play info is fetched with the stored token, and the first
                                    // section's URL becomes the download URL. A response without
                                    // sections leaves the download untouched.
                                    String token = AppPrefs.getInstance(activity).getToken();

                                    Api.getVideoServiceStatic().getPlayInfo(model.getId(),token).enqueue(
                                            new BaseApiListener<PlayInfo>() {
                                                @Override
                                                public void onApiSuccess(PlayInfo playInfo) {
                                                    if (playInfo != null && playInfo.getSections() != null
                                                            && playInfo.getSections().length > 0) {
                                                        model.setDownloadUrl((playInfo.getSections()[0].getUrl()));
                                                        if (!DownloadStatusHelper.isInQueue(model.getId())) {
                                                            DownloadStatusHelper.addToQueue(model.getId());
                                                            DownloadTask task = DownloadStatusHelper.createTaskFromPlayInfo(model, playInfo);
                                                            // The holder may have been recycled for another
                                                            // video by the time the API replies, so the icon is
                                                            // updated only while its tag still equals this id.
                                                            if (task != null && DownloadQueue.getInstance().add(task)
                                                                    && Integer.valueOf(model.getId()).equals(videoHolder.downloadIcon.getTag())) {
                                                                videoHolder.downloadIcon.setVisibility(View.VISIBLE);
                                                                videoHolder.downloadProgress.setVisibility(View.GONE);
                                                                videoHolder.downloadIcon.setImageResource(R.drawable.phone_downloading);
                                                            }
                                                        } else {
                                                            DownloadQueue.getInstance().continueDownload(model.getDownloadUrl());
                                                        }
                                                    }

                                                }

                                                @Override
                                                public void onApiFailure(ApiErrorMessage failure) {
                                                    if (failure != null && !TextUtils.isEmpty(failure.getMessage())) {
                                                        ToastUtil toast = null;
                                                        toast.showMessage(failure.getMessage());
                                                    }
                                                }
                                            }
                                    );
                                }
                            }).start();
                        }
                    };
                    // On Wi-Fi the download starts at once. On mobile data, a video already cached
                    // is skipped, and otherwise force download is enabled before running, after
                    // parent confirmation when needParentConfirm is set. With no network, a dialog
                    // offers to switch to the offline tab through a tab-switch event.
                    if (AppUtils2.isWifiConnected(activity)) {
                        r.run();
                    } else if (AppUtils2.isMobileConnected(activity)) {

                        VideoDownloadInfo info = LocalDatabaseHelper.getHelper()
                                .getDownloadVideosDAO().queryForId(downloadModel.getId());
                        boolean isCached = info != null && info.is_finished() && info.isExist();

                        if (PlayerHelper.needParentConfirm && !isCached) {
                            new UnlockDialog(activity, "请确认您是家长", "非 WiFi 缓存将产生流量费用！", (view) -> {
                                PlayerHelper.needParentConfirm = false;
                                DownloadQueue.getInstance().setForceDownload(true);
                                r.run();
                            }).show();
                        } else if (!isCached) {
                            DownloadQueue.getInstance().setForceDownload(true);
                            r.run();
                        }
                    } else if (AppUtils2.isNoNetwork(activity)) {
                        MessageDialog.Builder builder = new MessageDialog.Builder();
                        builder.setMessage("你的网络连接失败");
                        builder.setTitle("网络提示");
                        builder.setLayoutId(R.layout.dialog_content);
                        builder.setOkText("看离线");
                        builder.setCancelText("取消");
                        builder.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventBus.getDefault().post(new TabSwitchEvent("视频"));
                            }
                        });
                        builder.setCancelListener(null);
                        builder.create(activity).show();
                    }
                }
            }
        });

        // A video type of 2 shows a tag icon over the row; every other type hides it.
        if (video.getType() == 2) {
            videoHolder.tagIcon.setImageResource(R.drawable.icon_iqiyi_logo);
            videoHolder.tagIcon.setVisibility(View.VISIBLE);
        } else {
            videoHolder.tagIcon.setVisibility(View.GONE);
        }

        // The album title appears only in pageMode 101. albumName is null for plain VideoModel
        // rows, so the text is cleared there.
        if (pageMode == 101) {
            videoHolder.albumTitleView.setVisibility(View.VISIBLE);
            videoHolder.albumTitleView.setText(albumName);
        } else {
            videoHolder.albumTitleView.setVisibility(View.GONE);
        }

    }

    /**
     * position is the data index, and the displayed number is countVideosBefore(position) plus
     * one, so album rows also advance the numbering.
     */
    public final void bindVideoHolder(int position, VideoListVideoHolder videoHolder,
                                 VideoModel video, String title, int vid, int playCount, VideoDownloadInfo downloadInfo, boolean isDownloaded) {

        if (showIndex) {
            videoHolder.indexView.setText(String.format(Locale.getDefault(),
                    "%d.", countVideosBefore(position) + 1));
        }

        if (showOrder) {
            videoHolder.downloadFrame.setVisibility(View.VISIBLE);
        }

        videoHolder.nameView.setText(title);

        if (video.isLock()) {
            videoHolder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            videoHolder.lockIcon.setVisibility(View.GONE);
        }

        // A present header also means the play count is shown and the download controls stay
        // hidden.
        if (hasHeader()) {
            videoHolder.playCountView.setVisibility(View.VISIBLE);
            videoHolder.playCountView.setText(video.getPlayCount() + "次播放");
        } else {
            videoHolder.playCountView.setVisibility(View.GONE);
        }

        // Both download views are reset first because holders are recycled and could otherwise
        // keep the previous video's state.
        videoHolder.downloadProgress.setVisibility(View.GONE);
        videoHolder.downloadIcon.setVisibility(View.GONE);
        if (hasHeader()) {
            videoHolder.downloadProgress.setVisibility(View.GONE);
            videoHolder.downloadIcon.setVisibility(View.GONE);
        } else {
            // The icon state is chosen in this order of precedence: disabled (download_type 2 or
            // type 2), then downloaded, then a live event in downloadStates, then queued, then the
            // default download icon.
            if (video.getDownload_type() == 2 || video.getType()==2) {
                videoHolder.downloadIcon.setVisibility(View.VISIBLE);
                videoHolder.downloadIcon.setImageResource(R.drawable.icon_phone_download_disable);
            } else if (isDownloaded) {
                videoHolder.downloadIcon.setVisibility(View.VISIBLE);
                videoHolder.downloadIcon.setImageResource(R.drawable.phone_downloaded);
            } else {
                DownloadEvent event = downloadStates.get(video.getId());
                if (event == null || event.videoId != vid) {
                    Log.d("------>",""+video.getDownloadUrl());
                    if (DownloadStatusHelper.isInQueue(video.getId())){
                        videoHolder.downloadIcon.setVisibility(View.VISIBLE);
                        videoHolder.downloadProgress.setProgress(0);
                        videoHolder.downloadIcon.setImageResource(R.drawable.phone_downloading);
                    } else {
                        videoHolder.downloadProgress.setVisibility(View.GONE);
                        videoHolder.downloadIcon.setVisibility(View.VISIBLE);
                        videoHolder.downloadIcon.setImageResource(R.drawable.phone_download);
                    }
                } else {
                    // A finished download shows the downloaded icon and hides the progress bar,
                    // and a negative size shows the plain download icon. Otherwise the bar shows a
                    // percentage and the icon is hidden; for example, 30 of 120 units gives 25. A
                    // totalSize of 0 with downloadedSize 0 counts as finished, so the division is
                    // never reached.
                    videoHolder.downloadIcon.setImageResource(event.downloadedSize >= event.totalSize ? R.drawable.phone_downloaded :
                            event.downloadedSize < 0 ? R.drawable.phone_download : R.drawable.phone_downloading);
                    videoHolder.downloadProgress.setMaxProgress(100);
                    videoHolder.downloadProgress.setProgress(event.downloadedSize >= event.totalSize ||
                            event.downloadedSize < 0 ? 0 : (int) (100.0 * event.downloadedSize / event.totalSize));
                    videoHolder.downloadProgress.setVisibility(event.downloadedSize >= event.totalSize ||
                            event.downloadedSize < 0 ? View.GONE : View.VISIBLE);
                    videoHolder.downloadIcon.setVisibility(event.downloadedSize >= event.totalSize ||
                            event.downloadedSize < 0 ? View.VISIBLE : View.GONE);
                }
            }
            // The inherited hideDownloadIcons flag overrides every state chosen above.
            if (hideDownloadIcons) {
                videoHolder.downloadIcon.setVisibility(hideDownloadIcons ? View.GONE : View.VISIBLE);
                videoHolder.downloadProgress.setVisibility(hideDownloadIcons ? View.GONE : View.VISIBLE);
            }
        }

        // The check icon is shown only in edit mode, and its image follows the current selection
        // so recycled rows draw correctly.
        videoHolder.chooseIcon.setVisibility(editMode ? View.VISIBLE : View.GONE);
        videoHolder.chooseIcon.setImageResource(selectedVideos.contains(video) ?
                R.drawable.phone_song_select_true :
                R.drawable.phone_song_select_false
        );
    }

    public void clearSelected() {
        selectedVideos.clear();
    }

    /**
     * Clears the data and the selection without notifying, so the caller must refresh any list
     * that is still attached.
     */
    public void release() {
        if (items != null) {
            items.clear();
        }

        if (selectedVideos != null) {
            selectedVideos.clear();
        }
    }

    /**
     * The tag stores the last URL loaded into this view, so rebinding the same cover skips a
     * reload. A changed URL loads a rounded image with radius 10.
     */
    public final void loadCover(ImageView imageView, String url) {
        if (imageView.getTag() != null && imageView.getTag().equals(url)) {
            return;
        }
        imageView.setTag(url);
        ImageLoader.loadRoundedImage(url, imageView, 10);
    }

    public void setTrackPrefix(String trackPrefix) {
        this.trackPrefix = trackPrefix;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }
}
