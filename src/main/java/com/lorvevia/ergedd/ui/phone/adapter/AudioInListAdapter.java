/*
 * Shows a list of audio tracks as rows with a download mark, a playing indicator and, in edit
 * mode, a selection check. bindItemView builds each row from three sources: the local download
 * database, the in-progress marks in DownloadStatusHelper, and the downloadTasks map that
 * onDownloadUpdate fills from progress events. It then wires a download tap, a play tap or a
 * selection tap. A play tap goes through network and parent checks, then PlayRunnable saves the
 * list to AudioPlayerService, posts the play queue on EventBus and opens LrcActivity.
 * setPlayingInfo, setPlayingPosition and onPlayStatusChanged keep the playing-row highlight in
 * step with playback, and the selection methods support bulk deletion.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.ergedd.download.DownloadQueue;
import com.lorvevia.ergedd.download.DownloadTask;
import com.lorvevia.ergedd.service.AudioPlayerService;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.activity.LrcActivity;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AudioListViewHolder;
import com.lorvevia.ergedd.ui.phone.player.PlayerHelper;
import com.lorvevia.ergedd.util.LocalTrackUtil;
import com.lorvevia.ergedd.view.ChooseDialog;
import com.lorvevia.ergedd.view.UnlockDialog;

import app.core.AppPrefs;
import app.dialog.MessageDialog;
import app.event.ActionEvent;
import app.event.AudioItemEvent;
import app.event.AudioSelectEvent;
import app.event.AudioStateEvent;
import app.event.AudioUpdateEvent;
import app.event.TabSwitchEvent;
import app.util.DownloadStatusHelper;
import app.util.EventTracker;
import app.util.Logger;
import app.util.AppUtils2;
import app.util.DensityUtils;
import app.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AudioInListAdapter extends BaseRecyclerAdapter<AudioModel> {

    /**
     * Models picked in edit mode. contains and remove use AudioModel equality, and the click
     * toggle never adds a model twice. The list drives the check icons, the ACTION_DELETE events
     * and deleteSelected.
     */
    public final List<AudioModel> selectedModels = new ArrayList<>();
    /**
     * Built on the first play tap and reused on later taps, which refill it with the current items
     * and index before it is posted on EventBus.
     */
    public AudioSelectEvent playQueue;
    /**
     * Row index to highlight as playing; -1 means none. It is cleared by state 7 in
     * onPlayStatusChanged and by a mismatch in setPlayingInfo.
     */
    public int playingPosition = -1;
    public String playlistTag = "audio.playlist";
    /**
     * Last track reported as playing. bindItemView highlights any row whose id matches it,
     * whatever playingPosition says.
     */
    public AudioItemEvent playingInfo;

    /**
     * Supplies the name and id that PlayRunnable passes to the play queue and to
     * AudioPlayerService.savePlaylist.
     */
    public AudioPlaylistModel playlist;

    /**
     * Latest progress event per audio id. It is filled and pruned by onDownloadUpdate and read by
     * bindItemView to draw the progress bar.
     */
    public SparseArray<AudioUpdateEvent> downloadTasks = new SparseArray<>();
    /** Set for a list of downloaded tracks; the play list shows the download marks. */
    public boolean offline = false;
    public String listName;
    public String trackPrefix;

    public AudioInListAdapter(Activity activity) {
        super(activity);
        this.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
            }
        });
    }

    public AudioInListAdapter(Activity activity, AudioPlaylistModel playlist) {
        this(activity);
        this.playlist = playlist;
    }

    public AudioInListAdapter(Activity activity, String listName, int listId) {
        // Wraps the id and name in a new playlist model so that PlayRunnable has a name and id to
        // send.
        this(activity, new AudioPlaylistModel(listId, listName));
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public void setTrackPrefix(String trackPrefix) {
        this.trackPrefix = trackPrefix;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public int getBaseItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses type 1, so onBindViewHolder always binds through bindItemView and
        // onCreateViewHolder can ignore viewType.
        return 1;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            bindItemView((AudioListViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudioListViewHolder(activity, parent);
    }

    public void bindItemView(final AudioListViewHolder holder, final int position) {
        final AudioModel model = items.get(position);
        final String name = model.getName();
        final String resource = model.getResource();
        final int id = model.getId();
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Rows whose model has a positive duration get 60dp, others 50dp.
        lp.height = DensityUtils.dp2px(model.getDuration() > 0 ? 60 : 50);
        holder.itemView.setVisibility(View.VISIBLE);
        holder.nameView.setText(name);
        // A download record counts as downloaded only when it exists and is marked finished. An
        // unfinished record is treated like no record.
        AudioDownloadInfo info = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(id);
        boolean isDownloaded = info != null && info.is_finished();
        // Both views are reset first because holders are recycled, and each branch below shows
        // only what it needs.
        holder.downloadView.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        // download_type 2 shows a disabled icon, and the click handler for such a row only shows a
        // toast.
        if (model.getDownload_type() == 2) {
            holder.downloadView.setVisibility(View.VISIBLE);
            holder.downloadView.setImageResource(R.drawable.icon_phone_download_disable);
        } else {
            int downloadingResId = R.drawable.phone_downloading;
            // Icon priority: a finished record wins, then an in-progress mark from
            // DownloadStatusHelper, then the plain download icon.
            if (isDownloaded) {
                holder.downloadView.setVisibility(View.VISIBLE);
                holder.downloadView.setImageResource(R.drawable.phone_downloaded);
            } else if (DownloadStatusHelper.isDownloading(model.getId())) {
                holder.downloadView.setVisibility(View.VISIBLE);
                holder.downloadView.setImageResource(downloadingResId);
                holder.progressBar.setProgress(0);
            } else {
                holder.downloadView.setVisibility(View.VISIBLE);
                holder.downloadView.setImageResource(R.drawable.phone_download);
            }

            // A stored progress event overrides the icon only when its url equals this model's
            // resource, so an event for another resource under the same id is ignored. Example
            // with totalSize 120: currentSize 30 gives progress (int)(30*100.0/120) = 25, the bar
            // is shown and the icon hidden. currentSize 120 shows the downloaded icon and hides
            // the bar. A negative currentSize shows the plain download icon.
            AudioUpdateEvent updateEvent = downloadTasks.get(model.getId());
            if (updateEvent != null) {
                if (TextUtils.equals(resource, updateEvent.url)) {
                    holder.downloadView.setImageResource(updateEvent.currentSize >= updateEvent.totalSize ? R.drawable.phone_downloaded : ( updateEvent.currentSize >= 0 ? downloadingResId : R.drawable.phone_download));
                    holder.progressBar.setMaxProgress(100);
                    holder.progressBar.setProgress(updateEvent.currentSize < updateEvent.totalSize && updateEvent.currentSize >= 0 ? (int) (updateEvent.currentSize * 100.0 / updateEvent.totalSize) : 0);
                    holder.progressBar.setVisibility( updateEvent.currentSize < updateEvent.totalSize && updateEvent.currentSize >= 0 ? View.VISIBLE : View.GONE);
                    holder.downloadView.setVisibility(updateEvent.currentSize < updateEvent.totalSize && updateEvent.currentSize >= 0 ? View.GONE : View.VISIBLE);
                }
            }

            // In an offline list both marks are hidden, even for finished or in-progress
            // downloads.
            if (offline) {
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadView.setVisibility(View.GONE);
            }
        }
        // The cast needs playView's drawable to be an AnimationDrawable. The row is highlighted
        // when either the bound position or the playingInfo id matches.
        if (playingPosition == position || (playingInfo != null && playingInfo.id == id)) {
            holder.playView.setVisibility(View.VISIBLE);
            AnimationDrawable anim = (AnimationDrawable) holder.playView.getDrawable();
            anim.start();
            holder.nameView.setTextColor(activity.getResources().getColor(R.color.main_color));
        } else {
            holder.playView.setVisibility(View.GONE);
            holder.nameView.setTextColor(activity.getResources().getColor(R.color.gray_7d));
        }

        holder.chooseView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.chooseView.setImageResource(selectedModels.contains(model) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);

        // A new listener is set on every bind, so it captures this bind's model, position and
        // holder.
        holder.downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model.getDownload_type() == 2) {
                    ToastUtil.showToast(R.string.download_disable_hint);
                    return;
                }
                if (model != null) {
                    EventTracker.track("audio.album", "download.specific.song.click", new TrackerBE.Builder()
                            .add("name", model.getName())
                            .add("position", position)
                            .build());
                }
                // Returns early when the database holds a finished record for this id. Otherwise
                // the id is marked as downloading before the task is created, so a second tap
                // takes the continueDownload branch instead of queuing a second task. The
                // downloading icon is set only when the queue accepts the task.
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        model.getResource();
                        final int id = model.getId();
                        LocalTrackUtil.trackEvent("download", "audio", "click");

                        LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("id", id);
                        params.put("is_finished", true);
                        List<AudioDownloadInfo> downloadInfoList = helper.getDownloadAudiosDAO().queryForFieldValues(params);
                        if (downloadInfoList != null && downloadInfoList.size() > 0) {
                            return;
                        }
                        if (!DownloadStatusHelper.isDownloading(id)) {
                            DownloadStatusHelper.markDownloading(id);
                            DownloadTask task = DownloadStatusHelper.createTask(model);
                            if (task != null) {
                                boolean add = DownloadQueue.getInstance().add(task);
                                if (add) {
                                    holder.downloadView.setVisibility(View.VISIBLE);
                                    holder.progressBar.setVisibility(View.GONE);
                                    holder.downloadView.setImageResource(R.drawable.phone_downloading);
                                }
                            }
                        } else {
                            // Already marked as downloading: the download is resumed by its
                            // resource url rather than queued again.
                            DownloadQueue.getInstance().continueDownload(model.getResource());
                        }
                    }
                };
                // Wi-Fi starts at once. On mobile data, a parent unlock is asked for only while
                // PlayerHelper.needParentConfirm is set, and accepting clears it for later taps. If a
                // finished, existing file is present, nothing happens on mobile data.
                if (AppUtils2.isWifiConnected(activity)) {
                    runnable.run();
                } else if (AppUtils2.isMobileConnected(activity)) {
                    AudioDownloadInfo info =  LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(model.getId());
                    boolean isDownloadFileExist = info != null && info.is_finished() && info.isExist();
                    if (PlayerHelper.needParentConfirm && !isDownloadFileExist) {
                        new UnlockDialog(activity, "请确认您是家长", "非 WiFi 缓存将产生流量费用！", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PlayerHelper.needParentConfirm = false;
                                DownloadQueue.getInstance().setForceDownload(true);
                                runnable.run();
                            }
                        }).show();
                    } else if (!isDownloadFileExist) {
                        DownloadQueue.getInstance().setForceDownload(true);
                        runnable.run();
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
                            EventBus.getDefault().post(new TabSwitchEvent("音频"));
                        }
                    });
                    builder.setCancelListener(null);
                    builder.create(activity).show();
                }
            }
        });
        // In edit mode a tap toggles the model's selection and redraws only the check icon, then
        // posts one status event. Example with 5 rows: selecting all 5 posts
        // ACTION_DELETE_ALL_SELECTED, and deselecting the last one posts
        // ACTION_DELETE_CANCEL_ALL_SELECTED. With 3 selected, ACTION_DELETE_VIDEO_SELECTED is
        // posted with count 3, followed by ACTION_DELETE_NOT_ALL_SELECTED.
        if (editMode) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedModels.contains(model)) {
                        selectedModels.remove(model);
                    } else {
                        selectedModels.add(model);
                    }
                    holder.chooseView.setImageResource(selectedModels.contains(model) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
                    if (isAllSelected()) {
                        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_ALL_SELECTED", -1, "AUDIO"));
                    } else if (isNoneSelected()) {
                        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_CANCEL_ALL_SELECTED", -1, "AUDIO"));
                    } else {
                        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_VIDEO_SELECTED", selectedModels.size(), "AUDIO"));
                        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_NOT_ALL_SELECTED", -1, "AUDIO"));
                    }
                }
            });
        } else {
            // The bind position serves as both the tracked position and the play index. The
            // downloaded flag is the one computed at bind time.
            holder.itemView.setOnClickListener(new PlayClickListener(model, position, position, isDownloaded));
        }
        holder.setDuration((long)model.getDuration());

    }

    public final boolean isAllSelected() {
        // An empty list is never "all selected", even when there are no items.
        return !selectedModels.isEmpty() && selectedModels.size() == getItemCount();
    }

    public final boolean isNoneSelected() {
        return selectedModels.isEmpty();
    }

    /**
     * Does not notify the adapter, so the check icons change only when the caller refreshes the
     * rows.
     */
    public void selectAll() {
        selectedModels.clear();
        selectedModels.addAll(items);
    }

    /**
     * The file is deleted before the database row because deleteDownloadFile reads the local path
     * from that row. Items are removed without notifying the adapter, so the caller must refresh
     * the list.
     */
    public void deleteSelected() {
        for (AudioModel model : selectedModels) {
            int id = model.getId();
            deleteDownloadFile(id);
            LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().deleteById(id);
            items.remove(model);
        }
    }

    /**
     * Acts only on finished records with a non-empty path. A record without a file on disk is left
     * alone.
     */
    public final void deleteDownloadFile(int id) {
        AudioDownloadInfo info = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForId(id);
        if (info != null && info.is_finished()) {
            String path = info.getAudio_local_path();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Handles a play tap on a row outside edit mode, using the model, position, index and download
     * flag captured at bind time.
     */
    class PlayClickListener implements View.OnClickListener {
        private final AudioModel model;
        private final int position;
        private final int playIndex;
        private final boolean downloaded;

        public PlayClickListener(final AudioModel model, int position, int index, boolean downloaded) {

            this.model = model;
            this.position = position;
            this.playIndex = index;
            this.downloaded = downloaded;
        }

        @Override
        public void onClick(View v) {
            if (model != null) {
                EventTracker.track("audio.album", "play.specific.song.click", new TrackerBE.Builder()
                        .add("name", model.getName())
                        .add("position", position)
                        .build());
            }
            // Rating prompt: on Wi-Fi and not yet rated, when the open count is above 100 and even
            // and the current millisecond count is divisible by 7, ChooseDialog is shown and this
            // tap does not play. Example: an open count of 102 passes the first two checks, and
            // the time check then holds for about one millisecond value in seven.
            if (AppUtils2.isWifiConnected(activity) && !AppPrefs.getInstance(activity).isRated()) {
                long playCount = AppPrefs.getInstance(activity).getOpenAppCount();
                long time = System.currentTimeMillis();
                if (playCount > 100 && playCount % 2 == 0 && time % 7 == 0) {
                    ChooseDialog mChooseDialog = new ChooseDialog(activity);
                    mChooseDialog.show();
                    EventTracker.track("rating.indicator", "view", new TrackerBE.Builder()
                            .add("pv", playlistTag)
                            .build());
                    return;
                }
            }
            Runnable runnable = new PlayRunnable();
            // A downloaded track plays without any network check. On mobile data,
            // mobileDataAllowed is set on AudioPlayerService before playing, after a parent unlock
            // while PlayerHelper.needParentConfirm is set. Accepting the unlock clears that flag
            // for later taps.
            if (AppUtils2.isWifiConnected(activity) || downloaded) {
                runnable.run();
            } else if (AppUtils2.isMobileConnected(activity)) {

                if (PlayerHelper.needParentConfirm) {
                    new UnlockDialog(activity, "请确认您是家长", "非 WiFi 播放将产生流量费用！", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PlayerHelper.needParentConfirm = false;
                            AudioPlayerService.mobileDataAllowed = true;
                            runnable.run();
                        }
                    }).show();
                } else {
                    AudioPlayerService.mobileDataAllowed = true;
                    runnable.run();
                }
            } else {
                MessageDialog.Builder builder = new MessageDialog.Builder();
                builder.setMessage("你的网络连接失败");
                builder.setTitle("网络提示");
                builder.setLayoutId(R.layout.dialog_content);
                builder.setOkText("看离线");
                builder.setCancelText("取消");
                builder.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new TabSwitchEvent("音频"));
                    }
                });
                builder.setCancelListener(null);
                builder.create(activity).show();
            }
        }

        /**
         * Builds or refreshes the play queue from all items with the tapped index, then hands
         * playback to AudioPlayerService.
         */
        class PlayRunnable implements Runnable {
            @Override
            public void run() {
                if (playQueue == null) {
                    playQueue = new AudioSelectEvent(getItems(), playIndex, playlist.getName(), playlist.getId());
                } else {
                    playQueue.setAudioList(getItems());
                    playQueue.setIndex(playIndex);
                    playQueue.setPlaylistName(playlist.getName());
                }
                List<AudioModel> models = getItems();
                // The playlist is saved before the service action or state event, so the service
                // can read it when it reacts. A stopped player is started with ACTION_PLAY, and a
                // playing one gets AudioStateEvent(1). The queue is then posted and the lyrics
                // screen opened.
                AudioPlayerService.savePlaylist(models, playIndex, playlist.getName(), playlist.getId());
                if (!AudioPlayerService.isPlaying()) {
                    AudioPlayerService.sendServiceAction(activity, "ACTION_PLAY");
                } else {
                    EventBus.getDefault().post(new AudioStateEvent(1));
                }
                EventBus.getDefault().post(playQueue);
                Intent i = new Intent(activity, LrcActivity.class);
                activity.startActivity(i);
            }
        }
    }

    /**
     * An event whose currentSize reaches totalSize clears the downloading mark. Status -1 drops
     * the stored event and removes the queue task by url, but only if an event was stored. Any
     * other status stores the event, including a finished one, so the row then shows the
     * downloaded icon. Only the first row with the matching id is refreshed; with no matching row,
     * nothing is redrawn.
     */
    public void onDownloadUpdate(AudioUpdateEvent event) {
        Logger.logDebug("download---->" , "mUpdateFileSize" + event.status);
        if (event.currentSize >= event.totalSize) {
            DownloadStatusHelper.removeDownloading(event.audioId);
            Logger.logDebug("download---->" , "下载完成" + event.audioId);
        }
        if (event.status == -1) {
            if (downloadTasks.get(event.audioId) != null) {
                downloadTasks.remove(event.audioId);
                DownloadQueue.getInstance().removeTask(event.url);
                Logger.logDebug("download---->" , "移除" + event.audioId);
            }
        } else {
            downloadTasks.put(event.audioId, event);
            Logger.logDebug("download---->" , "增加" + event.audioId);
        }
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            AudioModel model = items.get(i);
            if (model.getId() == event.audioId) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        notifyItemChanged(index);
    }

    public void onPlayStatusChanged(@NonNull AudioStateEvent event) {

        // State 7 clears the position highlight and redraws all rows. playingInfo is left as is,
        // so a row matching its id stays highlighted.
        if (7 == event.state) {
            playingPosition = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Refreshes the rows of the previous and the new playing item. When a previous item exists,
     * each of the two rows is refreshed if it is found in items.
     */
    public void setPlayingInfo(AudioItemEvent info) {
        // info must be non-null because its id is read directly.
        AudioItemEvent oldInfo = playingInfo;
        playingInfo = info;
        int playingIndex = -1, selectedIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            AudioModel model = items.get(i);
            if (model.getId() == info.id) {
                playingIndex = i;
                break;
            }
        }
        if (oldInfo != null) {
            for (int i = 0; i < items.size(); i++) {
                AudioModel model = items.get(i);
                if (model.getId() == oldInfo.id) {
                    selectedIndex = i;
                    break;
                }
            }

            if (playingIndex != -1) {
                notifyItemChanged(playingIndex);
            }
            if (selectedIndex != -1) {
                notifyItemChanged(selectedIndex);
            }
        } else if (playingIndex != -1) {
            notifyItemChanged(playingIndex);
        }
        // Next the position-based highlight is checked: it is kept only if the row at
        // playingPosition has the same id and name as info. Example: with playingPosition 2 and
        // info matching item 2, the method returns. If info matches item 4 instead, or no item,
        // playingPosition becomes -1 and all rows are redrawn. info.name must be non-null for the
        // equals call.
        if (playingPosition == -1) {
            return;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            AudioModel model = items.get(i);
            if (info.id == model.getId() && info.name.equals(model.getName())) {
                if (playingPosition == i) {
                    return;
                }
                playingPosition = -1;
                notifyDataSetChanged();
            }
        }
        if (playingPosition != -1) {
            playingPosition = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Does not notify the adapter, so the highlight moves only on the next rebind.
     */
    public void setPlayingPosition(int position) {
        playingPosition = position;
    }

    // 获取选中数量
    public int getSelectedCount() {
        return selectedModels.size();
    }

    // 清空选中数据
    public void clearSelection() {
        selectedModels.clear();
    }
}
