/*
 * Shows the user's downloaded videos or audios in one list, picked by a fragment argument, and
 * falls back to a short server recommendation list when the video download table has no rows.
 * initView binds the views, initData builds the matching adapter and does the first load, and
 * onVisible reloads on each later entry. The fragment stays registered with EventBus from onCreate
 * to onDestroy. Its handlers pass playback and download events to the audio adapter, tab events to
 * the video adapter, and delete-mode actions to the adapter of the tab in front.
 * ListVisibilityEvent is posted as true after a downloaded video list is shown and as false after
 * a recommendation attempt when getLoginType returns an empty string.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.NetworkUtils;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.audio.AudioDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.AudioInListAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.VideoAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.brironix.ergedd.api.Api;

import app.core.AppPrefs;
import app.event.AudioSelectEvent;
import app.event.AudioUpdateEvent;
import app.event.AudioItemEvent;
import app.event.AudioStateEvent;
import app.event.TabSwitchEvent;
import app.event.ActionEvent;
import app.event.ListVisibilityEvent;
import app.util.DeviceInfo;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own network listener, handed to the base class through getNetworkListener and
 * needNetworkListener, so that a regained connection can retry recommendations for an empty video
 * list.
 */
public class ProfileDownloadFragment extends UIBaseFragment implements NetworkUtils.OnNetworkStatusChangedListener {

    public static final String TAG = ProfileDownloadFragment.class.getSimpleName();

    public RecyclerView downloadListView;
    public ImageView emptyImageView;
    public TextView emptyReminderView;
    public TextView recommendHintView;

    /**
     * Holds a VideoAdapter or an AudioInListAdapter, depending on mediaType. The handlers cast it
     * to the type that matches mediaType, so the two must stay in step.
     */
    public BaseRecyclerAdapter adapter;

    /**
     * Read from the PARAMS_AUDIO_OR_VIDEO argument. Only TAG_VIDEO and TAG_AUDIO select a branch
     * anywhere in this class, and the adapter is built only for those two values.
     */
    public String mediaType;

    @Override
    public void onVisible() {
        // Reloads on every entry so that downloads finished or removed elsewhere are reflected.
        // The load runs before super.onVisible.
        loadDownloadedItems();
        super.onVisible();
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mediaType = bundle.getString("PARAMS_AUDIO_OR_VIDEO");
        }
        // The video adapter starts in page mode 102. displayDownloadedList sets the same mode
        // again after a recommendation display has switched it to 105.
        if ("TAG_VIDEO".equals(mediaType)) {
            adapter = new VideoAdapter(mActivity, "我缓存的", 0, 102);
            ((VideoAdapter) adapter).setListName("mine");
            ((VideoAdapter) adapter).setTrackPrefix("downloaded");
            ((VideoAdapter) adapter).setListIndex(3);
            emptyReminderView.setText("还没有视频\n赶快去缓存哟~");
        }
        if ("TAG_AUDIO".equals(mediaType)) {
            adapter = new AudioInListAdapter(mActivity, "我缓存的", 0);
            ((AudioInListAdapter) adapter).setListName("mine");
            ((AudioInListAdapter) adapter).setTrackPrefix("downloaded");
            emptyReminderView.setText("还没有音频\n赶快去缓存哟~");
        }
        RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        downloadListView.setLayoutManager(layoutManager);
        // Clearing the item animator turns off change animations, so the many notifyItemChanged
        // and notifyDataSetChanged calls redraw rows without animating.
        downloadListView.setItemAnimator(null);
        downloadListView.setAdapter(adapter);
        downloadListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // First load happens here because it needs the views from bindViews and the adapter
        // created above. onVisible repeats it on later entries.
        loadDownloadedItems();
        SourceManager.getInstance().getReport().setLevel2(null);
    }

    @Override
    public void initView(View view) {
        recommendHintView = (TextView) view.findViewById(R.id.tv_recommend_hint);
        downloadListView = (RecyclerView) view.findViewById(R.id.rv_profile_download_list);
        emptyImageView = (ImageView) view.findViewById(R.id.img_profile_list_empty);
        emptyReminderView = (TextView) view.findViewById(R.id.tv_list_empty_reminder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile_download;
    }

    /**
     * Used for an empty or unreadable audio table and for each failed or empty recommendation
     * result. It also hides the recommendation hint, so the hint never sits over the empty image.
     */
    public final void showEmptyState() {
        emptyImageView.setVisibility(View.VISIBLE);
        emptyReminderView.setVisibility(View.VISIBLE);
        downloadListView.setVisibility(View.GONE);
        recommendHintView.setVisibility(View.GONE);
    }

    /**
     * Reads the download table for the current media type on the calling thread. It keeps rows
     * that are finished, still exist and have a source other than 2, and hands their models to the
     * adapter. The empty check runs before filtering. If rows exist but the filter drops all of
     * them, an empty list is displayed instead of the empty state or recommendations.
     */
    public final void loadDownloadedItems() {
        adapter.setLoading(true);
        if ("TAG_VIDEO".equals(mediaType)) {
            List downloadList = new ArrayList<>();
            List<VideoDownloadInfo> videoDownloadInfoList = null;
            try {
                // Video rows come ordered by updateTime, newest first. A SQLException is only
                // printed and leaves the list null, which sends the video tab to
                // loadRecommendedItems.
                videoDownloadInfoList = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryBuilder().orderBy("updateTime", false).query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (videoDownloadInfoList != null && !videoDownloadInfoList.isEmpty()) {
                for (VideoDownloadInfo videoDownloadInfo : videoDownloadInfoList) {
                    if (videoDownloadInfo.is_finished()
                            && videoDownloadInfo.isExist()
                            && videoDownloadInfo.getSource() != 2) {
                        downloadList.add(videoDownloadInfo.getViewModel());
                    }
                }
                displayDownloadedList(downloadList);
                // This is posted only for the video tab and only when the table had rows, even if
                // the filter left none of them.
                EventBus.getDefault().post(new ListVisibilityEvent(true));
            } else {
                // Nothing downloaded yet: show recommendations instead
                loadRecommendedItems();
            }
        }
        if ("TAG_AUDIO".equals(mediaType)) {
            List downloadList = new ArrayList<>();
            List<AudioDownloadInfo> audioDownloadInfoList = null;
            try {
                // Audio rows are read in table order. Any exception is printed and leaves the list
                // null, which shows the empty state. The audio tab never falls back to
                // recommendations.
                audioDownloadInfoList = LocalDatabaseHelper.getHelper().getDownloadAudiosDAO().queryForAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (audioDownloadInfoList != null && !audioDownloadInfoList.isEmpty()) {
                for (AudioDownloadInfo audioDownloadInfo : audioDownloadInfoList) {
                    if (audioDownloadInfo.is_finished()
                            & audioDownloadInfo.isExist()
                            && audioDownloadInfo.getSource() != 2) {
                        downloadList.add(audioDownloadInfo.getAudioModel());
                    }
                }
                displayDownloadedList(downloadList);
            } else {
                showEmptyState();
            }
        }
    }


    /**
     * Asks the video service, asynchronously, for up to 5 recommended items of kind "new" for this
     * device. Each outcome (empty, filled or failed) posts ListVisibilityEvent(false), but only
     * when getLoginType returns an empty string. The callbacks use the views directly and do not
     * check whether the fragment is still shown.
     */
    public final void loadRecommendedItems() {
        int limit = 5;
        Api.getVideoServiceStatic().getRecommendList(limit, "new", DeviceInfo.getDeviceId())
                .enqueue(new BaseApiListener<HomeItem[]>() {
                    @Override
                    public void onApiSuccess(HomeItem[] data) {
                        // A null array and a zero-length array are both treated as no
                        // recommendations.
                        if (data == null || data.length == 0) {
                            showEmptyState();
                            if (AppPrefs.getInstance(mActivity).getLoginType().isEmpty()) {
                                EventBus.getDefault().post(new ListVisibilityEvent(false));
                            }
                        } else {
                            List<HomeItem> homeItemList = Arrays.asList(data);
                            // displayLoadedList hides the hint, so the hint has to be made visible
                            // after that call, as done here.
                            displayLoadedList(homeItemList);
                            recommendHintView.setVisibility(View.VISIBLE);
                            if (AppPrefs.getInstance(mActivity).getLoginType().isEmpty()) {
                                EventBus.getDefault().post(new ListVisibilityEvent(false));
                            }
                        }
                    }

                    @Override
                    public void onApiFailure(ApiErrorMessage error) {
                        showEmptyState();
                        if (AppPrefs.getInstance(mActivity).getLoginType().isEmpty()) {
                            EventBus.getDefault().post(new ListVisibilityEvent(false));
                        }
                    }
                });

    }


    /**
     * Sets video page mode 102 again because an earlier recommendation display may have left 105.
     * It then replaces the items and shows the list in place of the empty state and the hint.
     */
    public final void displayDownloadedList(List downloadList) {
        if (adapter instanceof VideoAdapter) {
            ((VideoAdapter) adapter).setPageMode(102);
        }
        adapter.replaceItems(downloadList);
        downloadListView.setVisibility(View.VISIBLE);
        emptyImageView.setVisibility(View.GONE);
        emptyReminderView.setVisibility(View.GONE);
        recommendHintView.setVisibility(View.GONE);
    }

    /**
     * Works like displayDownloadedList, but with video page mode 105 and HomeItem rows. It also
     * hides the hint and leaves loadRecommendedItems to show it afterwards.
     */
    public final void displayLoadedList(List<HomeItem> downloadList) {
        if (adapter instanceof VideoAdapter) {
            ((VideoAdapter) adapter).setPageMode(105);
        }
        adapter.replaceItems(downloadList);
        downloadListView.setVisibility(View.VISIBLE);
        emptyImageView.setVisibility(View.GONE);
        emptyReminderView.setVisibility(View.GONE);
        recommendHintView.setVisibility(View.GONE);
    }

    /**
     * Retries recommendations only for the video tab, and only when the adapter holds no items, as
     * after a failed request left the empty state. A list that already has items is not reloaded.
     */
    @Override
    public void onConnected(NetworkUtils.NetworkType networkType) {
        if ("TAG_VIDEO".equals(mediaType) && adapter != null && adapter.countItems() == 0) {
            loadRecommendedItems();
        }
    }

    @Override
    public NetworkUtils.OnNetworkStatusChangedListener getNetworkListener() {
        return this;
    }

    @Override
    public boolean needNetworkListener() {
        return true;
    }


    /**
     * Registration lasts from onCreate to onDestroy, so events also arrive while the view is
     * hidden. The handlers check the adapter for null because it is built later, in initData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * First redraws the row that was playing, while the old position is still set. Then it moves
     * the playing marker to event.position only when the event's id matches this adapter's
     * playlist. Otherwise -1 leaves no row marked as playing in this list.
     */
    public void onEventMainThread(AudioSelectEvent event) {
        if (TextUtils.equals(mediaType, "TAG_AUDIO")) {
            if (adapter != null) {
                AudioInListAdapter audioAdapter = (AudioInListAdapter) adapter;
                audioAdapter.notifyItemChanged(audioAdapter.getPlayingPosition());
                if (event.id.equals(audioAdapter.playlist.getId())) {
                    audioAdapter.setPlayingPosition(event.position);
                    audioAdapter.notifyItemChanged(audioAdapter.getPlayingPosition());
                } else {
                    audioAdapter.setPlayingPosition(-1);
                }
            }
        }
    }

    /**
     * Set only from setUserVisibleHint. ActionEvent handling is skipped while it is false, so only
     * the tab in front acts on the shared delete actions.
     */
    public boolean userVisible = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        // Leaving the video tab always posts true, whichever state the list was showing.
        if (!isVisibleToUser && "TAG_VIDEO".equals(mediaType)) {
            EventBus.getDefault().post(new ListVisibilityEvent(true));
        }
    }

    public void onEventMainThread(AudioStateEvent event) {
        if (TextUtils.equals(mediaType, "TAG_AUDIO")) {
            if (adapter != null) {
                ((AudioInListAdapter) adapter).onPlayStatusChanged(event);
            }
        }
    }

    public void onEventMainThread(AudioItemEvent event) {
        if (TextUtils.equals(mediaType, "TAG_AUDIO")) {
            if (adapter != null) {
                ((AudioInListAdapter) adapter).setPlayingInfo(event);
            }
        }
    }

    /**
     * Download updates go to any audio adapter without a mediaType check. The instanceof test
     * keeps the video adapter out.
     */
    public void onEventMainThread(AudioUpdateEvent event) {
        if (adapter != null && adapter instanceof AudioInListAdapter) {
            ((AudioInListAdapter) adapter).onDownloadUpdate(event);
        }
    }

    public void onEventMainThread(TabSwitchEvent event) {
        if (adapter != null && adapter instanceof VideoAdapter) {
            ((VideoAdapter) adapter).onRefreshEvent(event);
        }
    }

    /**
     * Drives delete mode on the visible tab's adapter. Select-all and cancel-all report the new
     * selection count as ACTION_DELETE_VIDEO_SELECTED. That event reaches this handler too but
     * matches no inner case, so it does not loop. Confirm leaves edit mode, deletes, and only then
     * clears the selection and redraws.
     */
    public void onEventMainThread(ActionEvent event) {
        if (adapter == null) {
            return;
        }
        if (!userVisible) {
            return;
        }
        switch (mediaType) {
            case "TAG_VIDEO":
                VideoAdapter videoAdapter = ((VideoAdapter) adapter);
                switch (event.action) {
                    case "ACTION_DELETE_ENTER_EDIT":
                        videoAdapter.clearSelected();
                        videoAdapter.setEditMode(true);
                        videoAdapter.notifyDataSetChanged();
                        break;
                    case "ACTION_DELETE_ALL_SELECTED":
                        videoAdapter.selectAll();
                        videoAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_VIDEO_SELECTED", videoAdapter.getSelectedCount(), videoAdapter.getListType()));
                        Log.e(TAG, "video selected count: " + videoAdapter.getSelectedCount() + ", type: " + videoAdapter.getListType());
                        break;
                    case "ACTION_DELETE_CANCEL_ALL_SELECTED":
                        videoAdapter.clearSelected();
                        videoAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_VIDEO_SELECTED", videoAdapter.getSelectedCount(), videoAdapter.getListType()));
                        Log.e(TAG, "video selected count: " + videoAdapter.getSelectedCount() + ", type: " + videoAdapter.getListType());
                        break;
                    case "ACTION_DELETE_CONFIRM":
                        videoAdapter.setEditMode(false);
                        videoAdapter.deleteSelected();
                        videoAdapter.clearSelected();
                        videoAdapter.notifyDataSetChanged();
                        break;
                    case "ACTION_DELETE_CANCEL":
                        videoAdapter.clearSelected();
                        videoAdapter.setEditMode(false);
                        videoAdapter.notifyDataSetChanged();
                        break;
                }
                break;
            case "TAG_AUDIO":
                AudioInListAdapter audioAdapter = ((AudioInListAdapter) adapter);
                switch (event.action) {
                    case "ACTION_DELETE_ENTER_EDIT":
                        audioAdapter.clearSelection();
                        audioAdapter.setEditMode(true);
                        audioAdapter.notifyDataSetChanged();
                        break;
                    case "ACTION_DELETE_ALL_SELECTED":
                        audioAdapter.selectAll();
                        audioAdapter.notifyDataSetChanged();
                        // The audio tab reports its count under the same action name as the video
                        // tab, with list type AUDIO instead of the adapter's list type.
                        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_VIDEO_SELECTED", audioAdapter.getSelectedCount(), "AUDIO"));
                        Log.e(TAG, "audio selected count: " + audioAdapter.getSelectedCount());
                        break;
                    case "ACTION_DELETE_CANCEL_ALL_SELECTED":
                        audioAdapter.clearSelection();
                        audioAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_VIDEO_SELECTED", audioAdapter.getSelectedCount(), "AUDIO"));
                        Log.e(TAG, "audio selected count: " + audioAdapter.getSelectedCount());
                        break;
                    case "ACTION_DELETE_CONFIRM":
                        audioAdapter.setEditMode(false);
                        audioAdapter.deleteSelected();
                        audioAdapter.clearSelection();
                        audioAdapter.notifyDataSetChanged();
                        break;
                    case "ACTION_DELETE_CANCEL":
                        audioAdapter.clearSelection();
                        audioAdapter.setEditMode(false);
                        audioAdapter.notifyDataSetChanged();
                        break;
                }
                break;
        }
    }

}
