/*
 * Lists downloaded albums from the local database and runs a multi-select delete mode over them.
 * ButterKnife binds the views in initView. initData builds the adapter and loads albums, and
 * loadAlbums runs again on every onResume and on refreshData. The edit controls do not change the
 * adapter directly: click handlers post ActionEvents tagged "ALBUM" on the default EventBus.
 * onEventMainThread is registered from onCreate until onDestroy, and it applies those events to
 * the adapter and to the delete and select-all labels. Deleting and opening settings both go
 * through an UnlockDialog first.
 */
package com.lorvevia.ergedd.ui.phone.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.ui.base.UIBaseFragment;
import com.lorvevia.ergedd.ui.phone.activity.SettingActivity;
import com.lorvevia.ergedd.ui.phone.adapter.DownloadAlbumAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.view.UnlockDialog;

import app.core.AppContextHolder;
import app.event.ActionEvent;
import app.tracking.ViewClickTracker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProfileDownloadAlbumFragment extends UIBaseFragment {
    @BindView(R.id.rv_profile_download_list)
    public RecyclerView mRvDownloadList;
    @BindView(R.id.img_profile_list_empty)
    public ImageView mEmptyImage;
    @BindView(R.id.tv_list_empty_reminder)
    public TextView mEmptyReminderText;
    @BindView(R.id.tv_profile_delete)
    public TextView mDeleteText;
    @BindView(R.id.tv_profile_select_all)
    public TextView mSelectAllText;
    @BindView(R.id.cache_clean)
    public TextView cleanCacheText;
    @BindView(R.id.rlayout_profile_edit_frame)
    public View mEditFrame;

    @BindView(R.id.top_bar)
    public View topBar;

    /**
     * Null until initData runs; refreshData checks for that.
     */
    public DownloadAlbumAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download_album;
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);
        // The same isShowTopBar flag decides, in enterEditMode and exitEditMode, whether the edit
        // controls are shown or hidden.
        if (AppContextHolder.isShowTopBar()) {
            topBar.setVisibility(View.VISIBLE);
        } else {
            topBar.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.cache_clean)
    public void onCleanCacheClick(View view) {
        ViewClickTracker.onClick(view);
        // Edit mode is detected from this button's text: enterEditMode sets it to the cancel
        // string, so the next click leaves edit mode. The posted event makes onEventMainThread
        // clear the adapter state and call exitEditMode or enterEditMode again.
        if (cleanCacheText.getText().toString().equals(getString(R.string.cancel))) {
            exitEditMode();
            EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_CANCEL", -1, "ALBUM"));
        } else {
            enterEditMode();
            EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_ENTER_EDIT", -1, "ALBUM"));
        }
    }

    @OnClick(R.id.tv_profile_select_all)
    public void selectAllClick() {
        String action;
        // The label shows the all-selected string when not everything is selected, so a click
        // selects all. Once it reads cancel_all_selected, a click clears the selection instead.
        if (getResources().getString(R.string.all_selected).equals(mSelectAllText.getText())) {
            action = "ACTION_DELETE_ALL_SELECTED";
        } else {
            action = "ACTION_DELETE_CANCEL_ALL_SELECTED";
        }
        EventBus.getDefault().post(new ActionEvent(action, -1, "ALBUM"));
    }

    @OnClick(R.id.tv_profile_delete)
    public void onDeleteAllClick() {
        // Only the dialog's confirm callback posts ACTION_DELETE_CONFIRM. The event handler then
        // deletes the selected items and leaves edit mode.
        UnlockDialog dialog = new UnlockDialog(mContext, "确认删除选中内容？", null,
                view -> EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_CONFIRM", -1, "ALBUM")));
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events are received for the fragment's whole
        // lifetime, not only while it is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void refreshData() {
        // Skipped before initData has created the adapter, because loadAlbums would dereference
        // it.
        if (adapter != null) {
            loadAlbums();
        }
        super.refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so newly downloaded albums appear. On first display this load comes
        // in addition to the one in initData.
        loadAlbums();
    }

    @Override
    public void initData() {
        adapter = new DownloadAlbumAdapter(getActivity());
        adapter.setPageName("mine.video.album");
        mEmptyReminderText.setText("还没有视频\n赶快去缓存哟~");

        RecyclerView.LayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRvDownloadList.setLayoutManager(layoutManager);
        mRvDownloadList.setAdapter(adapter);

        loadAlbums();
    }

    public final void loadAlbums() {
        adapter.setLoading(true);
        List<Album> albums = null;
        try {
            // ORMLite's orderBy with ascending set to false returns the most recently updated
            // albums first.
            albums = LocalDatabaseHelper.getHelper().getAlbumsDao().queryBuilder().orderBy("update_at", false).query();
            List<Album> albumsWithVideos = new ArrayList<>();
            // Albums without related videos are dropped. Example: counts 2, 0 and 5 leave two
            // albums, in their original order.
            for (Album album : albums) {
                if (album.getRelatedVideoCounts() > 0) {
                    albumsWithVideos.add(album);
                }
            }
            if (!albumsWithVideos.isEmpty()) {
                showAlbums(albumsWithVideos);
            } else {
                showEmptyState();
            }
        } catch (Exception e) {
            // A database failure is shown the same way as having no albums.
            e.printStackTrace();
            showEmptyState();
        }

    }

    public final void showAlbums(List albums) {
        adapter.replaceItems(albums);
        mRvDownloadList.setVisibility(View.VISIBLE);
        mEmptyImage.setVisibility(View.GONE);
        mEmptyReminderText.setVisibility(View.GONE);
    }

    /**
     * The adapter keeps its old items; only the list is hidden behind the empty image and
     * reminder.
     */
    public final void showEmptyState() {
        mEmptyImage.setVisibility(View.VISIBLE);
        mEmptyReminderText.setVisibility(View.VISIBLE);
        mRvDownloadList.setVisibility(View.GONE);
    }

    @OnClick(R.id.setting)
    public void settingClick(View view) {
        ViewClickTracker.onClick(view);
        showUnlockDialog();
    }

    /**
     * Parental gate: SettingActivity opens only from the dialog's confirm callback.
     */
    public final void showUnlockDialog() {
        UnlockDialog dialog = new UnlockDialog(mContext, "请确认您是家长", null, view -> openSettings(view));
        dialog.show();
    }

    private void openSettings(View view) {
        SettingActivity.startSettingActivity(mContext);
    }

    /**
     * Sets the edit button to the cancel string, which onCleanCacheClick reads to detect edit
     * mode.
     */
    public final void enterEditMode() {
        if (AppContextHolder.isShowTopBar()) {
            mDeleteText.setVisibility(View.VISIBLE);
            mEditFrame.setVisibility(View.VISIBLE);
            mSelectAllText.setVisibility(View.VISIBLE);
        }
        mDeleteText.setText(R.string.delete);
        mSelectAllText.setText(R.string.all_selected);
        mDeleteText.setTextColor(getResources().getColor(R.color.gray_d5));
        cleanCacheText.setText(R.string.cancel);
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();
    }

    public final void exitEditMode() {
        if (AppContextHolder.isShowTopBar()) {
            mDeleteText.setVisibility(View.GONE);
            mSelectAllText.setVisibility(View.GONE);
            mEditFrame.setVisibility(View.GONE);
        }
        mDeleteText.setText(R.string.delete);
        mSelectAllText.setText(R.string.all_selected);
        cleanCacheText.setText(R.string.edit);
        mDeleteText.setTextColor(getResources().getColor(R.color.gray_d5));
        // Delete stays disabled until an ACTION_DELETE_VIDEO_SELECTED event with a non-zero count
        // enables it again.
        mDeleteText.setEnabled(false);
        adapter.setEditMode(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs in two stages. The first switch changes the adapter only when it is ready and the
     * event's dataType is "ALBUM". The second switch updates the labels for every event, whatever
     * its dataType.
     */
    public void onEventMainThread(ActionEvent event) {
        if (adapter != null && adapter.isReady() && "ALBUM".equals(event.dataType)) {
            switch (event.action) {
                case "ACTION_DELETE_CANCEL":
                    adapter.clearSelection();
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();
                    break;
                case "ACTION_DELETE_CONFIRM":
                    adapter.setEditMode(false);
                    adapter.deleteSelected();
                    adapter.clearSelection();
                    adapter.notifyDataSetChanged();
                    break;
                case "ACTION_DELETE_ENTER_EDIT":
                    adapter.clearSelection();
                    adapter.setEditMode(true);
                    adapter.notifyDataSetChanged();
                    break;
                case "ACTION_DELETE_ALL_SELECTED":
                    // The follow-up ACTION_DELETE_VIDEO_SELECTED carries the real selected count,
                    // so the second stage of that event updates the delete label and its enabled
                    // state.
                    adapter.selectAll();
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_VIDEO_SELECTED", adapter.getSelectedCount(), "ALBUM"));
                    break;
                case "ACTION_DELETE_CANCEL_ALL_SELECTED":
                    adapter.clearSelection();
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_VIDEO_SELECTED", adapter.getSelectedCount(), "ALBUM"));
                    break;
            }
        }
        switch (event.action) {
            case "ACTION_DELETE_CANCEL":
                exitEditMode();
                break;
            case "ACTION_DELETE_ENTER_EDIT":
                enterEditMode();
                break;
            case "ACTION_DELETE_CONFIRM":
                exitEditMode();
                break;
            case "ACTION_DELETE_VIDEO_SELECTED":
                // Example: count 0 gives the plain label in gray and disables delete; count 3
                // gives "删除(3)" in the main color and enables it.
                mDeleteText.setText(event.count != 0 ? "删除(" + event.count + ")" : "删除");
                mDeleteText.setTextColor(event.count == 0 ? getResources().getColor(R.color.gray_d5) : getResources().getColor(R.color.main_color));
                mDeleteText.setEnabled(event.count != 0);
                break;
            case "ACTION_DELETE_ALL_SELECTED":
                mSelectAllText.setText(R.string.cancel_all_selected);
                // The count here is whatever the poster supplied; selectAllClick posts -1. The
                // ACTION_DELETE_VIDEO_SELECTED posted in the first stage carries the adapter's
                // actual count.
                mDeleteText.setText(event.count != 0 ? "删除(" + event.count + ")" : "删除");
                break;
            case "ACTION_DELETE_NOT_ALL_SELECTED":
            // Both actions return the select-all label to its selecting state.
            case "ACTION_DELETE_CANCEL_ALL_SELECTED":
                mSelectAllText.setText(R.string.all_selected);
                mDeleteText.setText(event.count != 0 ? "删除(" + event.count + ")" : "删除");
                break;
        }
    }
}
