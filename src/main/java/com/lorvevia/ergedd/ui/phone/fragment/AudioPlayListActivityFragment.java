/*
 * Lists the songs of one playlist, fetched 20 at a time from the audio service and shown through
 * AudioInListAdapter under a header bound to the playlist. initView binds the views, and initData
 * reads the playlist from the arguments, wires the adapter and scroll paging, and requests the
 * first page. The first page replaces the list and hides the loading container, later pages
 * append, and the header gets the adapter's full item list each time. While attached, the fragment
 * is registered on the default EventBus and updates the adapter for song selection, play state,
 * item info, batch delete actions and download progress.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gyf.immersionbar.ImmersionBar;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.RecordListener;
import com.lorvevia.ergedd.data.AudioRecord;
import com.lorvevia.ergedd.data.audio.AudioModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.adapter.AudioInListAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.view.AudioListHeaderView;
import com.brironix.ergedd.api.Api;

import app.event.ActionEvent;
import app.event.AudioItemEvent;
import app.event.AudioSelectEvent;
import app.event.AudioStateEvent;
import app.event.AudioUpdateEvent;
import app.util.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本次播放列表中的歌曲列表fragment
 */
public class AudioPlayListActivityFragment extends UIBaseFragment {

    public AudioListHeaderView headerView;
    public ImageView errorImage;
    public ProgressBar loadingBar;
    public RecyclerView listView;
    public LinearLayoutManager layoutManager;

    public AudioInListAdapter adapter;
    /**
     * Set once a reply has no audios or fewer than 20 of them; scrolling requests no page after
     * that.
     */
    public boolean noMoreData = false;
    /**
     * True while a page request is in flight, so scrolling cannot start a second request.
     */
    public boolean loading = false;

    public AudioPlaylistModel playlist;

    public static AudioPlayListActivityFragment newInstance(AudioPlaylistModel playlist) {
        AudioPlayListActivityFragment fragment = new AudioPlayListActivityFragment();
        Bundle bd = new Bundle();
        // The playlist travels as a Serializable under the key that initData reads back, so it is
        // kept in the fragment arguments.
        bd.putSerializable("PARMS_PLAYLIST", playlist);
        fragment.setArguments(bd);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_list;
    }

    @Override
    public void refreshData() {
        // Notifies the adapter before the base refresh runs, so it relies on initData having
        // created the adapter.
        adapter.notifyDataSetChanged();
        super.refreshData();
    }

    @Override
    public void initData() {
        // Expects newInstance to have set the arguments and initView to have bound listView and
        // headerView, since both are used below.
        playlist = (AudioPlaylistModel) getArguments().getSerializable("PARMS_PLAYLIST");

        layoutManager = new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        adapter = new AudioInListAdapter(mActivity, playlist);
        // With no item animator, the notifyItemChanged calls for the playing row redraw in place
        // rather than with the default change animation.
        listView.setItemAnimator(null);
        listView.setAdapter(adapter);
        headerView.bind(playlist);

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // No paging happens before the first page fills the adapter; that first request
                // comes from initData.
                if (adapter.getBaseItemCount() == 0) {
                    return;
                }
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                if (noMoreData || loading) {
                    return;
                }
                // Loads more only while scrolling down with the last visible position within two
                // of the end. For example, with 40 rows in the layout, a last visible position of
                // 38 or 39 starts requestAudioPage.
                if (lastItemPosition >= totalItemCount - 2 && dy > 0) {
                    requestAudioPage();
                }
            }
        });

        requestAudioPage();
    }

    @Override
    public void initView(View rootView) {
        errorImage = rootView.findViewById(R.id.img_network_error_default);
        loadingBar = rootView.findViewById(R.id.pbar_network_error_loading);
        headerView = rootView.findViewById(R.id.header_view);
        listView = rootView.findViewById(R.id.rv_fragment_audio_list);
    }

    public final void appendAudioList(List<AudioModel> models) {
        adapter.addItems(models);
        // The header receives the adapter's whole list, not just the new page.
        headerView.setDatas(adapter.getItems());
    }

    /**
     * Also hides the loading bar's parent, so the error image stands alone.
     */
    public final void showErrorView() {
        errorImage.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.GONE);
    }

    public final void requestAudioPage() {
        loading = true;
        // The offset is the number of songs already in the adapter and the page size is 20. For
        // example, after 40 loaded songs the next request starts at 40, and a reply of 13 songs
        // ends paging.
        Api.INSTANCE.getAudioService().getPlaylistAudios(playlist.getId(), adapter.getBaseItemCount(), 20).enqueue(new RecordListener<AudioRecord>() {

            @Override
            public void onApiSuccess(AudioRecord audioRecord) {
                loading = false;
                // A null record or audio array counts as the end of the list, and the views are
                // left as they are.
                if (audioRecord == null || audioRecord.getAudios() == null) {
                    noMoreData = true;
                } else {
                    List<AudioModel> newData = new ArrayList<>();
                    newData.addAll(Arrays.asList(audioRecord.getAudios()));
                    if (newData.size() < 20) {
                        noMoreData = true;
                    }
                    // An empty adapter means this is the first page, so the list is replaced,
                    // which also hides the loading container.
                    if (adapter.getBaseItemCount() == 0) {
                        replaceAudioList(newData);
                    } else {
                        appendAudioList(newData);
                    }
                }
            }

            @Override
            public void onApiFailure(ApiErrorMessage errorMessage) {
                loading = false;
                // Only a failure with nothing loaded yet hides the list behind the error view.
                if (adapter.getBaseItemCount() == 0) {
                    showErrorView();
                }
            }
        });
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        // Makes the status bar transparent after the base setup.
        ImmersionBar.with(this).transparentStatusBar().init();
    }

    public final void replaceAudioList(List<AudioModel> models) {
        // Hides the loading bar and its container before filling the list; in this code it is
        // called for the first page only.
        loadingBar.setVisibility(View.GONE);
        ((ViewGroup) loadingBar.getParent()).setVisibility(View.GONE);
        adapter.replaceItems(models);

        headerView.setDatas(adapter.getItems());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The guarded registration keeps repeated attaches from registering twice; onDetach
        // mirrors it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Handles a song chosen for playback: it refreshes the old playing row and moves the highlight
     * here only when the chosen list equals this adapter's items.
     */
    public void onEventMainThread(AudioSelectEvent event) {
        if (ImageLoader.isContextDestroyed(this.getActivity())) {
            return;
        }
        if (getActivity() != null && playlist != null) {
            // The playlist's square image is decoded as an ARGB_8888 bitmap. One second after it
            // is ready, it is posted as an AudioStateEvent, which this fragment also receives
            // below.
            Glide.with(getActivity()).asBitmap().load(playlist.getSquare_image_url())
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            if (listView != null)
                                listView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        EventBus.getDefault().post(new AudioStateEvent(resource));
                                    }
                                }, 1000);
                        }
                    });
        }
        if (adapter == null) {
            return;
        }

        // The old playing row is redrawn first so its highlight clears. For example, playing row 3
        // with event position 5 on the same list redraws rows 3 and 5, while a different list sets
        // -1 and no row is highlighted.
        adapter.notifyItemChanged(adapter.getPlayingPosition());
        if (event.audios.equals(adapter.getItems())) {
            adapter.setPlayingPosition(event.position);
            adapter.notifyItemChanged(adapter.getPlayingPosition());
        } else {
            adapter.setPlayingPosition(-1);
        }
    }

    @Override
    public void onResume() {
        // Redraws all rows on return, before the base resume runs, so changes made while the
        // fragment was paused show up.
        adapter.notifyDataSetChanged();
        super.onResume();
    }

    public void onEventMainThread(AudioStateEvent event) {
        if (adapter == null) {
            return;
        }

        adapter.onPlayStatusChanged(event);
    }

    public void onEventMainThread(AudioItemEvent event) {
        if (adapter == null) {
            return;
        }

        adapter.setPlayingInfo(event);
    }

    public void onEventMainThread(ActionEvent actionEvent) {
        if (adapter == null) {
            return;
        }
        // Batch delete actions apply only to a checkable adapter and only for the types AUDIO or
        // VIDEO_AND_AUDIO; other actions are ignored.
        if (adapter.isCheckable()) {
            // 歌曲和专辑 发生批量删除事件
            if ("AUDIO".equals(actionEvent.type) || "VIDEO_AND_AUDIO".equals(actionEvent.type)) {
                switch (actionEvent.action) {
                    // 进入删除模式
                    case "ACTION_DELETE_ENTER_EDIT":
                        adapter.clearSelection();
                        adapter.setEditMode(true);
                        adapter.notifyDataSetChanged();
                        break;
                    // 全选
                    case "ACTION_DELETE_ALL_SELECTED":
                        adapter.selectAll();
                        adapter.notifyDataSetChanged();
                        // Reports the new selected count back on the bus, tagged AUDIO, under the
                        // ACTION_DELETE_VIDEO_SELECTED action.
                        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_VIDEO_SELECTED", adapter.getSelectedCount(), "AUDIO"));
                        break;
                    case "ACTION_DELETE_CANCEL_ALL_SELECTED":
                        adapter.clearSelection();
                        adapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_VIDEO_SELECTED", adapter.getSelectedCount(), "AUDIO"));
                        break;
                    // 取消编辑模式
                    case "ACTION_DELETE_CANCEL":
                        adapter.clearSelection();
                        adapter.setEditMode(false);
                        adapter.notifyDataSetChanged();
                        break;
                    // 确定删除
                    case "ACTION_DELETE_CONFIRM":
                        // deleteSelected runs before clearSelection so the selection still marks
                        // what to delete.
                        adapter.setEditMode(false);
                        adapter.deleteSelected();
                        adapter.clearSelection();
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    public void onEventMainThread(AudioUpdateEvent event) {
        if (adapter == null) {
            return;
        }
        adapter.onDownloadUpdate(event);
    }
}
