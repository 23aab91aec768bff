/*
 * Binds a video search result and owns its download button. bind sets the name, cover, divider and
 * tag. It then picks the download icon from a database lookup, the downloading state kept by
 * DownloadStatusHelper, and an optional progress object. The click handler uses the connection
 * state and the shared parent-confirm flag to decide whether to start a download. A download first
 * rechecks the database, then asks DownloadRequest for a URL; the URL either arrives directly or
 * needs a play-info API call before a DownloadTask is queued. mBoundVideoId lets that API callback
 * tell whether the recycled view still shows the same video.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.api.ApiErrorMessage;
import com.lorvevia.ergedd.api.BaseApiListener;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.ergedd.data.video.PlayInfo;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoDownloadObj;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.download.DownloadQueue;
import com.lorvevia.ergedd.download.DownloadTask;
import com.lorvevia.ergedd.ui.phone.player.PlayerHelper;
import com.lorvevia.ergedd.util.LocalTrackUtil;
import com.lorvevia.ergedd.view.CircleProgressBar;
import com.lorvevia.ergedd.view.UnlockDialog;
import com.brironix.ergedd.api.Api;

import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.event.TabSwitchEvent;
import app.core.common.media.cache.download.DownloadRequest;
import app.core.common.media.cache.download.DownloadCallback;
import app.util.ToastUtil;
import app.util.EventTracker;
import app.util.AppUtils2;
import app.util.DownloadStatusHelper;
import app.util.ImageLoader;
import app.dialog.MessageDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class SearchVideoHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_item_video_name)
    public TextView mVideoNameTxt;
    @BindView(R.id.cpbar_item_video_download)
    public CircleProgressBar mVideoDownloadBar;
    @BindView(R.id.img_item_video_download)
    public ImageView mVideoDownloadImage;
    @BindView(R.id.img_item_video_image)
    public RoundedImageView mSongImage;
    @BindView(R.id.view_item_video_divider)
    public View divider;
    @BindView(R.id.video_tag)
    public ImageView videoTag;

    /**
     * When false, bind hides the icon and progress bar instead of computing download state; it is
     * read only in bind, so set it before binding.
     */
    public boolean downloadEnabled = true;

    /**
     * Id of the video last bound. The asynchronous play-info callback compares against it, because
     * the view may have been rebound to another video by then.
     */
    private int mBoundVideoId;

    public SearchVideoHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public void bind(final VideoModel video, final VideoDownloadObj downloadObj, boolean showDivider) {

        mBoundVideoId = video.getId();
        loadImage(video.getImage());
        //动画名称
        mVideoNameTxt.setText(video.getName());
        if (showDivider) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.INVISIBLE);
        }
        // A synchronous database read on every bind; a video counts as downloaded only if its
        // record is finished and isExist reports true.
        VideoDownloadInfo videoDownloadInfo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(video.getId());
        boolean isDownload = videoDownloadInfo != null && videoDownloadInfo.is_finished() && videoDownloadInfo.isExist();

        // The branch order matters: download_type 2 shows the disabled icon even if a file exists;
        // then come finished files, then ids already downloading, then the plain download icon.
        if (downloadEnabled) {
            if (video.getDownload_type() == 2) {
                mVideoDownloadImage.setVisibility(View.VISIBLE);
                mVideoDownloadImage.setImageResource(R.drawable.icon_phone_download_disable);
                mVideoDownloadBar.setVisibility(View.INVISIBLE);
            } else if (isDownload) {
                mVideoDownloadImage.setVisibility(View.VISIBLE);
                mVideoDownloadImage.setImageResource(R.drawable.phone_downloaded);
                mVideoDownloadBar.setVisibility(View.INVISIBLE);
            } else if (DownloadStatusHelper.isDownloading(video.getId())) {
                mVideoDownloadImage.setVisibility(View.VISIBLE);
                mVideoDownloadBar.setProgress(0);
                mVideoDownloadImage.setImageResource(R.drawable.phone_downloading);
            } else {
                mVideoDownloadImage.setVisibility(View.VISIBLE);
                mVideoDownloadImage.setImageResource(R.drawable.phone_download);
                mVideoDownloadBar.setVisibility(View.INVISIBLE);
            }
            //改变进度条的状态
            if (downloadObj != null && video.getId() == downloadObj.videoId) {
                mVideoDownloadImage.setImageResource(downloadObj.completeFileSize >= downloadObj.fileSize ? R.drawable.phone_downloaded : (downloadObj.completeFileSize < 0 ? R.drawable.phone_download : R.drawable.phone_downloading));
                mVideoDownloadBar.setMaxProgress(100);
                mVideoDownloadBar.setProgress(downloadObj.completeFileSize >= downloadObj.fileSize || downloadObj.completeFileSize < 0 ? 0 : (int) (downloadObj.completeFileSize * 100.0 / downloadObj.fileSize));
                mVideoDownloadBar.setVisibility(downloadObj.completeFileSize >= downloadObj.fileSize || downloadObj.completeFileSize < 0 ? View.GONE : View.VISIBLE);
                mVideoDownloadImage.setVisibility(downloadObj.completeFileSize >= downloadObj.fileSize || downloadObj.completeFileSize < 0 ? View.VISIBLE : View.GONE);
            }

        } else if (mVideoDownloadImage.getVisibility() != View.GONE) {
            mVideoDownloadImage.setVisibility(View.GONE);
            mVideoDownloadBar.setVisibility(View.GONE);
        }

        // The listener is set regardless of downloadEnabled; when downloads are disabled the icon
        // is GONE and receives no taps.
        mVideoDownloadImage.setOnClickListener((v) -> {
            // Videos with download_type 2 only get a toast; nothing is tracked or started.
            if (video.getDownload_type() == 2) {
                ToastUtil.showToast(R.string.download_disable_hint);
                return;
            }
            EventTracker.track("video.search", "video.download.click", new TrackerBE.Builder()
                    .add("name", video.getName()).build());
            LocalTrackUtil.trackEvent("download", "video", "click");

            // A Runnable, so the same start sequence runs at once on Wi-Fi or later from the
            // unlock dialog's confirm callback.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    int videoId = video.getId();
                    // Queries again at click time for a finished record with this id, since the
                    // state seen at bind may be out of date; the anonymous HashMap subclass builds
                    // the field map inline.
                    List<VideoDownloadInfo> downloadInfoList = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForFieldValues(new HashMap<String, Object>() {{
                        put("id", videoId);
                        put("is_finished", true);
                    }});
                    // Only the first matching row's isExist is checked; if that file is missing,
                    // the download goes ahead.
                    if (downloadInfoList != null && downloadInfoList.size() > 0 && downloadInfoList.get(0).isExist()) {
                        return;
                    }
                    new DownloadRequest(video, new DownloadCallback() {
                        @Override
                        public void onUrlReady(@NonNull VideoModel model, @NonNull String downloadUrl, String fileHash) {
                            // An empty URL ends the callback with no feedback.
                            if (!TextUtils.isEmpty(downloadUrl)) {
                                model.setDownloadUrl(downloadUrl);
                                // The id is marked as downloading before the task is created. If
                                // it is already marked, the existing URL is resumed through
                                // continueDownload instead of queueing a second task.
                                if (!DownloadStatusHelper.isDownloading(model.getId())) {
                                    DownloadStatusHelper.markDownloading(model.getId());
                                    DownloadTask downloadTask = DownloadStatusHelper.createTask(model, downloadUrl);
                                    // The icon switches to downloading only when a task was
                                    // created and the queue accepted it.
                                    if (downloadTask != null && DownloadQueue.getInstance().add(downloadTask)) {
                                        mVideoDownloadImage.setVisibility(View.VISIBLE);
                                        mVideoDownloadBar.setVisibility(View.GONE);
                                        mVideoDownloadImage.setImageResource(R.drawable.phone_downloading);
                                    }
                                } else
                                    DownloadQueue.getInstance().continueDownload(model.getDownloadUrl());
                            }
                        }

                        @Override
                        public void onNeedPlayInfo(@NonNull final VideoModel model, DownloadRequest.UrlResult urlType) {
                            String token = AppPrefs.getInstance(AppContextHolder.getApplication()).getToken();
                            Api.getVideoServiceStatic().getPlayInfo(model.getId(), token).enqueue(new BaseApiListener<PlayInfo>() {
                                @Override
                                public void onApiSuccess(PlayInfo response) {
                                    // Only the first section's URL becomes the download URL; a
                                    // null response or an empty section list does nothing.
                                    if (response != null && response.getSections() != null && response.getSections().length > 0) {
                                        model.setDownloadUrl(response.getSections()[0].getUrl());
                                        if (!DownloadStatusHelper.isDownloading(model.getId())) {
                                            DownloadStatusHelper.markDownloading(model.getId());
                                            DownloadTask downloadTask = DownloadStatusHelper.createTaskFromPlayInfo(model, response);
                                            // The task is queued before the id comparison runs, so
                                            // a late response still queues the download but
                                            // changes the icon only if this row still shows the
                                            // same video.
                                            if (downloadTask != null && DownloadQueue.getInstance().add(downloadTask) && mBoundVideoId == model.getId()) {
                                                mVideoDownloadImage.setVisibility(View.VISIBLE);
                                                mVideoDownloadBar.setVisibility(View.GONE);
                                                mVideoDownloadImage.setImageResource(R.drawable.phone_downloading);
                                            }
                                        } else
                                            DownloadQueue.getInstance().continueDownload(model.getDownloadUrl());
                                    }
                                }

                                @Override
                                public void onApiFailure(ApiErrorMessage errorMessage) {
                                    // Failures without a message are silent.
                                    if (errorMessage != null && !TextUtils.isEmpty(errorMessage.getMessage()))
                                        ToastUtil.showMessage(errorMessage.getMessage());
                                }
                            });
                        }
                    }).start();

                }
            };

            // Wi-Fi starts at once. On mobile data the database is read again, so a file already
            // finished triggers neither the dialog nor a forced download.
            if (AppUtils2.isWifiConnected(AppContextHolder.getApplication())) {
                runnable.run();
            } else {
                if (AppUtils2.isMobileConnected(AppContextHolder.getApplication())) {
                    VideoDownloadInfo latestDownloadInfo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(video.getId());
                    boolean isDownloadedNow = latestDownloadInfo != null && latestDownloadInfo.is_finished() && latestDownloadInfo.isExist();
                    // This is the same static flag that HeaderRecommendViewHolder clears, so a
                    // confirmation given for playback also skips this dialog, and the reverse.
                    if (PlayerHelper.needParentConfirm && !isDownloadedNow) {
                        new UnlockDialog(itemView.getContext(), "请确认您是家长", "非 WiFi 缓存将产生流量费用！", view -> {
                            PlayerHelper.needParentConfirm = false;
                            // Sets force-download on the shared DownloadQueue before starting;
                            // both mobile branches do this, and nothing here resets it.
                            DownloadQueue.getInstance().setForceDownload(true);
                            runnable.run();
                        }).show();
                    } else if (!isDownloadedNow) {
                        DownloadQueue.getInstance().setForceDownload(true);
                        runnable.run();
                    }
                } else if (AppUtils2.isNoNetwork(itemView.getContext())) {
                    MessageDialog.Builder builder = new MessageDialog.Builder();
                    builder.setMessage("你的网络连接失败");
                    builder.setTitle("网络提示");
                    builder.setLayoutId(R.layout.dialog_content);
                    builder.setOkText("看离线");
                    builder.setCancelText("取消");
                    builder.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming posts the same TabSwitchEvent that
                            // HeaderRecommendViewHolder sends when there is no connection.
                            EventBus.getDefault().post(new TabSwitchEvent("视频"));
                        }
                    });
                    builder.setCancelListener(null);
                    builder.create(itemView.getContext()).show();
                }
            }
        });
        // The tag icon is set both ways, so recycled rows are reset.
        if (video.getType() == 2) {
            videoTag.setImageResource(R.drawable.icon_iqiyi_logo);
            videoTag.setVisibility(View.VISIBLE);
        } else {
            videoTag.setVisibility(View.GONE);
        }
    }

    /**
     * The tag caches the last requested cover path, so the same path is not reloaded; a null path
     * never matches and is always requested.
     */
    public final void loadImage(String path) {
        if (mSongImage.getTag() != null && mSongImage.getTag().equals(path)) {
            return;
        }
        mSongImage.setTag(path);
        ImageLoader.loadCropImage(path, mSongImage);

    }

    public void setDownloadEnabled(boolean enabled) {
        this.downloadEnabled = enabled;
    }
}
