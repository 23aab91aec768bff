/*
 * Shows the downloaded videos that belong to one album and lets the user select and delete them.
 * launch passes the album as JSON in the intent, and onCreate decodes it, styles the top bar for
 * day or night mode, then builds the adapter and fills it from the local download table. The edit,
 * select-all and delete buttons post ActionEvents on the default EventBus.
 * onEventMainThread(ActionEvent) applies those events to the adapter and relabels the buttons, so
 * a tap takes effect only once its event is delivered back here. The text of the edit and
 * select-all labels also serves as their toggle state.
 */
package com.lorvevia.ergedd.ui.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.statistics.SourceManager;
import com.lorvevia.ergedd.ui.base.UIBaseActivity;
import com.lorvevia.ergedd.ui.phone.adapter.VideoAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager;
import com.lorvevia.ergedd.view.UnlockDialog;

import app.core.AppContextHolder;
import app.event.ActionEvent;
import app.event.TabSwitchEvent;
import app.util.EventTracker;
import app.util.JsonUtils;
import app.tracking.ViewClickTracker;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadVideoActivity extends UIBaseActivity {

    @BindView(R.id.tv_profile_delete)
    public TextView mDeleteText;
    @BindView(R.id.tv_profile_select_all)
    public TextView mSelectAllText;
    @BindView(R.id.rlayout_profile_edit_frame)
    public View mEditFrame;
    @BindView(R.id.rv_profile_download_list)
    public RecyclerView mRvDownloadList;
    @BindView(R.id.empty_view)
    public View emptyView;
    @BindView(R.id.setting)
    public ImageView back;
    @BindView(R.id.top_bar)
    public View topbar;
    @BindView(R.id.top_title)
    public TextView topTitle;
    @BindView(R.id.cache_clean)
    public TextView cleanCacheText;

    /**
     * Created in setupRecyclerView and null until onCreate reaches that point, which is why the
     * event handlers and finish check it before use.
     */
    public VideoAdapter adapter;
    /**
     * Decoded from the "ALBUM" extra. Its related video ids decide which downloads are listed, and
     * the album is deleted when every item is selected at confirmation.
     */
    public Album album;
    /**
     * Page name handed to the adapter and used as the tracking tag for the view event in onCreate.
     */
    public String sourceTag = "downloaded.video.album";

    /**
     * Starts nothing if either argument is null. The album crosses the intent as a JSON string
     * under "ALBUM", and FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen.
     */
    public static void launch(final Context context, Album album) {
        if (null == context || null == album) {
            return;
        }
        Intent intent = new Intent(context, DownloadVideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ALBUM", JsonUtils.toJson(album));
        context.startActivity(intent);
    }

    /**
     * Leaves edit mode in the UI: hides the delete, select-all and edit frame views, restores
     * their default labels and shows the edit label again. Delete is greyed and disabled until
     * something is selected; enterEditMode is the counterpart.
     */
    public final void resetEditState() {
        mDeleteText.setVisibility(View.GONE);
        mSelectAllText.setVisibility(View.GONE);
        mEditFrame.setVisibility(View.GONE);
        mDeleteText.setText(R.string.delete);
        mSelectAllText.setText(R.string.all_selected);
        cleanCacheText.setText(R.string.edit);
        mDeleteText.setTextColor(getResources().getColor(R.color.gray_d5));
        mDeleteText.setEnabled(false);
    }

    /**
     * Must run before loadDownloadedVideos, which sets the adapter's loading state and items.
     */
    public final void setupRecyclerView() {
        adapter = new VideoAdapter(this, "我缓存的", 0, 106);
        adapter.setListType("ALBUM.VIDEO");
        adapter.setPageName(sourceTag);
        adapter.setAlbum(album);
        mRvDownloadList.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvDownloadList.setAdapter(adapter);
    }

    /**
     * Reads every download record, newest updateTime first (the false argument makes the order
     * descending). It keeps only records whose video id is among the album's related ids and whose
     * source is not 2, in that order. For example, with related ids [7, 9] and downloads 9, 5, 7
     * by recency, the list shows 9 and then 7.
     */
    public final void loadDownloadedVideos() {
        emptyView.setVisibility(View.GONE);
        adapter.setLoading(true);
        final List<VideoModel> videoModelList = new ArrayList<>();
        List<?> videos = album.getRelatedVideoIds();
        // Copying into a List<Object> lets contains compare the video ids against the
        // wildcard-typed list.
        List<Object> videoIds = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {
            videoIds.add(videos.get(i));
        }
        Iterator<VideoDownloadInfo> itor;
        try {
            itor = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryBuilder().orderBy("updateTime", false).query().iterator();
            while (itor.hasNext()) {
                VideoDownloadInfo videoInfo = itor.next();
                VideoModel video = videoInfo.getViewModel();
                if (videoIds.contains(video.getId())) {
                    if (videoInfo.getSource() != 2) {
                        videoModelList.add(video);
                    }
                }
            }
        } catch (SQLException e) {
            // A database error is only printed; the list stays empty, so the empty view is shown
            // below.
            e.printStackTrace();
        }

        // With no matches the adapter leaves the loading state and emptyView is shown.
        if (!videoModelList.isEmpty()) {
            showVideos(videoModelList);
        } else {
            adapter.setLoading(false);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public final void showVideos(final List<VideoModel> items) {
        adapter.replaceItems(items);
    }

    /**
     * The label doubles as the state: it reads cancel only while enterEditMode is in effect, so a
     * match leaves edit mode and anything else enters it. Each branch also posts the matching
     * event, whose handler repeats the adapter and label changes; for entering, it also clears any
     * earlier selection.
     */
    @OnClick(R.id.cache_clean)
    public void onCleanCacheClick(View view) {
        ViewClickTracker.onClick(view);
        if (cleanCacheText.getText().toString().equals(getString(R.string.cancel))) {
            resetEditState();
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_CANCEL",
                    -1, "ALBUM.VIDEO"));
        } else {
            enterEditMode();
            adapter.setEditMode(true);
            adapter.notifyDataSetChanged();
            EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_ENTER_EDIT",
                    -1, "ALBUM.VIDEO"));
        }
    }

    /**
     * Shows the edit controls with default labels and keeps delete grey. It turns the edit label
     * into cancel so that the next tap on it leaves edit mode.
     */
    public final void enterEditMode() {
        mDeleteText.setVisibility(View.VISIBLE);
        mEditFrame.setVisibility(View.VISIBLE);
        mSelectAllText.setVisibility(View.VISIBLE);
        mDeleteText.setText(R.string.delete);
        mSelectAllText.setText(R.string.all_selected);
        mDeleteText.setTextColor(getResources().getColor(R.color.gray_d5));
        cleanCacheText.setText(R.string.cancel);
    }

    @OnClick(R.id.tv_profile_delete)
    public void onDeleteAllClick() {
        // Asks for confirmation first. Only the positive click posts ACTION_DELETE_CONFIRM, which
        // the handler below turns into deleting the selected items and leaving edit mode.
        new UnlockDialog(this, "确认删除选中内容？", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_CONFIRM",
                        -1, "ALBUM.VIDEO"));
                // When the adapter reports every item selected at this point, the album record
                // itself is deleted and the screen closes.
                if (adapter.areAllItemsSelected()) {
                    album.delete();
                    finish();
                }
            }
        }).show();
    }

    /**
     * Posts select-all while the label reads the all-selected string and cancel-all otherwise; the
     * handler flips the label, so repeated taps alternate. The count here is -1, and the handler
     * posts the adapter's real count afterwards.
     */
    @OnClick(R.id.tv_profile_select_all)
    public void selectAllClick() {
        EventBus.getDefault().post(new ActionEvent(
                getResources().getString(R.string.all_selected).equals(
                        mSelectAllText.getText()) ? "ACTION_DELETE_ALL_SELECTED"
                        : "ACTION_DELETE_CANCEL_ALL_SELECTED",
                -1,
                "ALBUM.VIDEO"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video);
        ButterKnife.bind(this);
        String json = getIntent().getStringExtra("ALBUM");
        // Without the album extra there is nothing to show, so the activity closes before any view
        // setup. finish copes with adapter still being null.
        if (TextUtils.isEmpty(json)) {
            finish();
            return;
        }
        album = JsonUtils.fromJson(json, Album.class);
        if (album != null) {
            // Reports level two of the source path as "l_" plus the album id, so album 12 gives
            // "l_12". onDestroy clears it again.
            SourceManager.getInstance().getReport().setLevel2("l_" + album.getId());
        }

        back.setImageResource(R.drawable.icon_common_back);
        // Night mode uses a main-colour bar with white title and edit label. Day mode uses a white
        // bar with a dark title and a main-colour edit label.
        if (AppContextHolder.isNightMode()) {
            topbar.setBackgroundColor(getResources().getColor(R.color.main_color));
            topTitle.setTextColor(getResources().getColor(R.color.white));
            cleanCacheText.setTextColor(getResources().getColor(R.color.white));
        } else {
            topbar.setBackgroundColor(getResources().getColor(R.color.white));
            topTitle.setTextColor(0xFF060606);
            cleanCacheText.setTextColor(getResources().getColor(R.color.main_color));
        }

        EventTracker.track(sourceTag, "view");
        setupRecyclerView();
        loadDownloadedVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SourceManager.getInstance().getReport().setLevel2(null);
    }

    /**
     * Lets the adapter react to tab switches; skipped until setupRecyclerView has run.
     */
    public void onEventMainThread(TabSwitchEvent event) {
        if (adapter != null) {
            adapter.onRefreshEvent(event);
        }
    }

    /**
     * Central handler for the delete workflow. Events posted by this screen's own buttons arrive
     * here and drive both the adapter's selection and the bottom labels.
     */
    public void onEventMainThread(ActionEvent event) {
        if (adapter == null) {
            return;
        }
        switch (event.action) {
            case "ACTION_DELETE_ENTER_EDIT":
                adapter.clearSelected();
                adapter.setEditMode(true);
                adapter.notifyDataSetChanged();
                enterEditMode();
                break;
            case "ACTION_DELETE_CONFIRM":
                // Edit mode is switched off before the selected items are removed, and the
                // selection is cleared afterwards so nothing stays marked.
                adapter.setEditMode(false);
                adapter.deleteSelected();
                adapter.clearSelected();
                adapter.notifyDataSetChanged();
                resetEditState();
                break;
            case "ACTION_DELETE_CANCEL":
                adapter.clearSelected();
                adapter.setEditMode(false);
                adapter.notifyDataSetChanged();
                resetEditState();
                break;
            case "ACTION_DELETE_NOT_ALL_SELECTED":
                mSelectAllText.setText(R.string.all_selected);
                // The delete label shows the count in parentheses, so 3 gives "删除(3)" and 0 gives
                // the plain label.
                this.mDeleteText.setText(event.count == 0 ? "删除" : "删除(" + event.count + ")");
                break;
            case "ACTION_DELETE_ALL_SELECTED":
                adapter.selectAll();
                adapter.notifyDataSetChanged();
                // After selecting all, the adapter's actual selected count is posted as
                // ACTION_DELETE_VIDEO_SELECTED. That case then sets the delete label's number,
                // colour and enabled state from the adapter rather than from this event.
                EventBus.getDefault().post(new ActionEvent(
                        "ACTION_DELETE_VIDEO_SELECTED",
                        adapter.getSelectedCount(),
                        adapter.getListType()));
                mSelectAllText.setText(R.string.cancel_all_selected);
                this.mDeleteText.setText(event.count == 0 ? "删除" : "删除(" + event.count + ")");
                break;
            case "ACTION_DELETE_CANCEL_ALL_SELECTED":
                adapter.clearSelected();
                adapter.notifyDataSetChanged();
                // Posting the count after clearing lets the ACTION_DELETE_VIDEO_SELECTED case
                // reset the delete button's label, colour and enabled state.
                EventBus.getDefault().post(new ActionEvent(
                        "ACTION_DELETE_VIDEO_SELECTED",
                        adapter.getSelectedCount(),
                        adapter.getListType()));
                mSelectAllText.setText(R.string.all_selected);
                this.mDeleteText.setText(event.count == 0 ? "删除" : "删除(" + event.count + ")");
                break;
            case "ACTION_DELETE_VIDEO_SELECTED":
                this.mDeleteText.setText(event.count == 0 ? "删除" : "删除(" + event.count + ")");
                // With zero selected, delete is grey and disabled; any other count makes it
                // main-colour and enabled.
                this.mDeleteText.setTextColor(event.count == 0 ? getResources().getColor(R.color.gray_d5) : getResources().getColor(R.color.main_color));
                this.mDeleteText.setEnabled(event.count == 0 ? false : true);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.setting)
    public void onBack(View view) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        if (adapter != null) {
            adapter.release();
        }
    }
}
