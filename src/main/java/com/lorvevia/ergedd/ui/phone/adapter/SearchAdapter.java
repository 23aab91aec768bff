/*
 * Shows search results in a RecyclerView as one flat list: a heading row, the album rows, a second
 * heading, then the video rows. A section that is empty gets no heading. setAlbums and addVideos
 * fill the two lists, and every row position is computed from their sizes, so getItemCount,
 * getItemViewType, onBindViewHolder and onDownloadUpdated must all use the same offsets. Album and
 * video clicks check the network before playback and may ask for parent confirmation while the
 * static PlayerHelper.needParentConfirm flag is set; confirming clears it for later clicks.
 * onDownloadUpdated maintains downloadObjs, which video rows read when bound.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.track.PageSourceConstants;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoDownloadObj;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.download.DownloadQueue;
import com.lorvevia.ergedd.statistics.PageResourcConstants;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.SearchAlbumHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.SearchTitleHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.SearchVideoHolder;
import com.lorvevia.ergedd.ui.phone.player.PlayerHelper;
import com.lorvevia.ergedd.view.ChooseDialog;
import com.lorvevia.ergedd.view.UnlockDialog;

import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.event.TabSwitchEvent;
import app.util.PlayHelper;
import app.util.ToastUtil;
import app.util.EventTracker;
import app.util.AppUtils2;
import app.util.DownloadStatusHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<Album> albums = new ArrayList<>();
    public ArrayList<VideoModel> videoModels = new ArrayList<>();
    /**
     * Download state per video id; onDownloadUpdated writes it, and onBindViewHolder passes the
     * entry, or null when there is none, to each video row.
     */
    public SparseArray<VideoDownloadObj> downloadObjs = new SparseArray<>();

    public SearchAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends only videos not already present by equals and keeps the earlier results; null or
     * empty input returns without a refresh.
     */
    public void addVideos(List<VideoModel> videos) {
        if (videos == null) {
            return;
        }
        if (videos.size() == 0) {
            return;
        }
        for (VideoModel item : videos) {
            if (!videoModels.contains(item)) {
                videoModels.add(item);
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Empties both result lists but leaves downloadObjs as it is.
     */
    public void clearResults() {
        albums.clear();
        videoModels.clear();
        notifyDataSetChanged();
    }

    /**
     * Plays an album unless a rating prompt replaces it this time. With isNetworkUsable it plays
     * directly; with only isNetworkConnected it asks for parent confirmation or allows mobile
     * play; otherwise it posts a TabSwitchEvent instead of playing.
     */
    public final void checkAndPlayAlbum(Album album) {
        if (AppUtils2.isWifiConnected(context) && !AppPrefs.getInstance(context).isRated()) {
            long index = AppPrefs.getInstance(context).getOpenAppCount();
            long time = System.currentTimeMillis();
            // All three must hold: more than 50 app opens, an open count divisible by 5, and a
            // current time in milliseconds divisible by 7. For example, count 55 at millisecond
            // time 1400 shows the dialog and skips playback, while count 52 never does.
            if (index > 50 && index % 5 == 0 && time % 7 == 0) {
                new ChooseDialog(context).show();
                EventTracker.track("rating.indicator", "view", new TrackerBE.Builder().add("label", "video.search.result").build());
                return;
            }
        }
        // The toast only warns; playback still goes on below.
        if (AppUtils2.isNetworkUsable(context) && !AppUtils2.isWifiConnected(context)) {
            ToastUtil.showToast(R.string.play_video_by_net_hint);
        }
        Runnable playTask = () -> playAlbum(album);
        if (AppUtils2.isNetworkUsable(context)) {  //判断网络
            playTask.run();
        } else if (AppUtils2.isNetworkConnected(context)) {
            if (PlayerHelper.needParentConfirm) {
                // Confirming allows mobile play, plays, then clears the shared flag so later album
                // or video clicks play without the dialog.
                UnlockDialog unlockDialog = new UnlockDialog(context, "请确认您是家长", "非 WiFi 播放将产生流量费用！", view -> {
                    PlayHelper.allowMobilePlay();
                    playTask.run();
                    PlayerHelper.needParentConfirm = false;
                });
                // The dialog is shown only while the activity is not finishing; otherwise nothing
                // plays.
                if (context != null && !((Activity) context).isFinishing()) {
                    unlockDialog.show();
                }
            } else {
                PlayHelper.allowMobilePlay();
                playTask.run();
            }
        } else {
            EventBus.getDefault().post(new TabSwitchEvent("视频"));
        }
    }

    private void playAlbum(Album album) {
        PlayHelper.playAlbum(context, album);
    }


    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Types: 1 heading, 2 album, 3 video. Position 0 is always a heading: the album heading
        // when albums exist, and the video heading otherwise.
        if (position == 0) {
            return 1;
        }
        if (position > 0 && position <= albums.size()) {
            return 2;
        }
        // The video heading sits right after the albums, e.g. at 4 with 3 albums, or at 0 when
        // there are none, a case the first check already caught.
        if (position == albums.size() + (albums.size() == 0 ? 0 : 1)) {
            return 1;
        }
        return 3;
    }

    @Override
    public int getItemCount() {
        // Each non-empty list adds one heading, e.g. 3 albums and 2 videos give 3 + 2 + 1 + 1 = 7
        // rows; with both lists empty the count is 0.
        return albums.size() + videoModels.size() + (albums.size() == 0 ? 0 : 1) + (videoModels.size() == 0 ? 0 : 1);
    }

    public int getAlbumCount() {
        return albums.size();
    }

    public int getVideoCount() {
        return videoModels.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 1:
                // Uses the same rule as getItemViewType: position 0 is the album heading only when
                // albums exist.
                if (albums.size() > 0 && position == 0) {
                    ((SearchTitleHolder) holder).title.setText("专辑");
                } else {
                    ((SearchTitleHolder) holder).title.setText("视频");
                }
                break;
            case 2:
                // Album rows start after the heading at 0, so row 1 is album 0; the last album
                // gets false as the second bind argument and all others get true.
                int albumPosition = position - 1;
                Album album = albums.get(albumPosition);
                ((SearchAlbumHolder) holder).bind(album, albumPosition == albums.size() - 1 ? false : true);
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(v -> onAlbumClick(album, position, v));
                break;
            case 3:
                // Subtracts the album rows, their heading if any, and the video heading. With 3
                // albums, position 5 gives 5 - 3 - 1 - 1 = 0; with no albums, position 1 gives 0.
                int videoPosition = position - albums.size() - (albums.size() == 0 ? 0 : 1) - 1;
                VideoModel videoModel = videoModels.get(videoPosition);
                VideoDownloadObj downloadObj = downloadObjs.get(videoModel.getId());
                ((SearchVideoHolder) holder).bind(videoModel, downloadObj, videoPosition == videoModels.size() - 1 ? false : true);
                // The handler gets both the video index, used to start playback within
                // videoModels, and the adapter position, used for tracking.
                holder.itemView.setOnClickListener(v -> onVideoClick(holder, videoPosition, videoModel, position, v));
                holder.itemView.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Sets the shared statistics source fields before playback so the play counts as coming from
     * search, then tracks the click with the album's index (position minus one).
     */
    private void onAlbumClick(Album album, int position, View view) {
        PageResourcConstants.VIDEO_RESOURCE = StatisBusiness.VideoResource.search_album.toString();
        PageSourceConstants.VIDEO_SOURCE = "search";
        checkAndPlayAlbum(album);
        EventTracker.trackClick("video.search.result", new TrackerBE.Builder().add("name", album.getName()).add("position", String.valueOf(position - 1)).build());
    }

    /**
     * Starts the whole videoModels list at the clicked index. With a usable network it plays at
     * once; with no connection it posts a TabSwitchEvent. With only a connection, a video whose
     * download is finished and whose file exists skips parent confirmation, while others need it
     * as long as the flag is set.
     */
    private void onVideoClick(RecyclerView.ViewHolder holder, int videoPosition, VideoModel videoModel, int position, View view) {
        PageResourcConstants.VIDEO_RESOURCE = StatisBusiness.VideoResource.search.toString();
        PageSourceConstants.VIDEO_SOURCE = "search";
        if (AppUtils2.isNetworkUsable(AppContextHolder.getApplication())) {
            AppUtils2.disableViewOneSecond(view);
            PlayHelper.playVideos(holder.itemView.getContext(), videoModels, -1, true, videoPosition, "搜索", -1);
            EventTracker.track("video.search.result", "video.click", new TrackerBE.Builder().add("name", videoModel.getName()).add("position", String.valueOf(position - 1)).build());
        } else {
            if (AppUtils2.isNetworkConnected(holder.itemView.getContext())) {
                VideoDownloadInfo info = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(videoModel.getId());
                boolean isplay = (info != null && info.is_finished() && info.isExist());
                if (PlayerHelper.needParentConfirm && !isplay) {
                    // The confirmation dialog needs an Activity context; otherwise the click does
                    // nothing.
                    if (holder.itemView.getContext() instanceof Activity) {
                        UnlockDialog unlockDialog = new UnlockDialog(holder.itemView.getContext(), "请确认您是家长", "非 WiFi 播放将产生流量费用！", (v) -> {
                            playVideo(view, holder, videoPosition, videoModel, position, v);
                        });
                        unlockDialog.show();
                    }
                } else {
                    PlayHelper.allowMobilePlay();
                    AppUtils2.disableViewOneSecond(view);
                    PlayHelper.playVideos(holder.itemView.getContext(), videoModels, -1, true, videoPosition, "搜索", -1);
                    EventTracker.track("video.search.result", "video.click", new TrackerBE.Builder().add("name", videoModel.getName()).add("position", String.valueOf(position - 1)).build());
                }
            } else {
                EventBus.getDefault().post(new TabSwitchEvent("视频"));
            }
        }
    }

    /**
     * Runs after parent confirmation: the same playback and tracking as the direct path, then
     * clears the shared flag so later clicks skip the dialog.
     */
    private void playVideo(View videoView, RecyclerView.ViewHolder holder, int videoPosition, VideoModel videoModel, int position, View v) {
        PlayHelper.allowMobilePlay();
        AppUtils2.disableViewOneSecond(videoView);
        PlayHelper.playVideos(holder.itemView.getContext(), videoModels, -1, true, videoPosition, "搜索", -1);
        EventTracker.track("video.search.result", "video.click", new TrackerBE.Builder().add("name", videoModel.getName()).add("position", String.valueOf(position - 1)).build());
        PlayerHelper.needParentConfirm = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                // View types match getItemViewType: 1 heading, 2 album, 3 video.
                viewHolder = new SearchTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_title_item, parent, false));
                break;
            case 2:
                viewHolder = new SearchAlbumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_album_item, parent, false));
                break;
            case 3:
                SearchVideoHolder videoHolder = new SearchVideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_video_item, parent, false));
                // Video rows in search results are created with download turned off.
                videoHolder.setDownloadEnabled(false);
                viewHolder = videoHolder;
                break;
        }
        return viewHolder;
    }

    /**
     * Replaces the albums, dropping duplicates by Album.equals. On null or empty input the list is
     * cleared and the views are refreshed.
     */
    public void setAlbums(List<Album> albums) {
        this.albums.clear();
        if (albums == null || albums.size() == 0) {
            notifyDataSetChanged();
            return;
        }
        for (Album item : albums) {
            if (!this.albums.contains(item)) {
                this.albums.add(item);
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Stores or drops a video's download state and redraws its row. An updateFileSize of -1 means
     * removal: the entry and its queued task, looked up by URL, are dropped. Any other value
     * stores the object under both downloadObj.videoId and the videoId argument.
     */
    public void onDownloadUpdated(final int videoId, VideoDownloadObj downloadObj) {
        Log.d("download---->","mUpdateFileSize"+downloadObj.updateFileSize);
        // Reaching or passing the file size marks the video finished, whatever the branches below
        // do.
        if(downloadObj.completeFileSize>=downloadObj.fileSize){
            DownloadStatusHelper.markFinished(downloadObj.videoId);
            Log.d("download---->","下载完成"+downloadObj.videoId);
        }
        if(downloadObj.updateFileSize==-1){
            if(downloadObjs.get(downloadObj.videoId)!=null){
                downloadObjs.remove(downloadObj.videoId);
                DownloadQueue.getInstance().removeTask(downloadObj.videoUrl);
                Log.d("download---->","移除"+downloadObj.videoId);

            }

        }else {
            downloadObjs.put(downloadObj.videoId,downloadObj);
            Log.d("download---->","增加"+downloadObj.videoId);
        }
        if (downloadObj.updateFileSize != -1) {
            downloadObjs.put(videoId, downloadObj);
        }

        int videoModelPosition = -1;
        for (int i = 0; i < videoModels.size(); i++) {
            if (videoModels.get(i).getId() == videoId) {
                videoModelPosition = i;
                break;
            }
        }
        // A video that is not in the current results only updates the map.
        if (videoModelPosition == -1) {
            return;
        }

        // Converts the list index to an adapter row by adding the albums, their heading and the
        // video heading, e.g. video 0 with 2 albums is row 0 + 2 + 1 + 1 = 4.
        videoModelPosition = videoModelPosition + albums.size() + (albums.size()==0?0:1)+1;

        notifyItemChanged(videoModelPosition);
    }

    public VideoDownloadObj getDownloadObj(int videoId) {

        return downloadObjs.get(videoId);
    }
}
