/*
 * Binds one home-feed row (album title, cover, video name, divider) and turns a tap on the row
 * into a tracked playback attempt. bindData reads the video's local download record once and
 * passes the result to onVideoClick through the row's click listener. onVideoClick logs the click
 * and may show a rating dialog instead of playing. Otherwise it plays at once, asks a parent to
 * confirm mobile-data play, or posts a tab switch when there is no network. Only the Activity
 * constructor fills activity, pageName and source, which loadImage, onVideoClick and playVideo
 * read.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.HomeItem;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.ergedd.data.video.VideoDownloadInfo;
import com.lorvevia.ergedd.data.video.VideoModel;
import com.lorvevia.ergedd.statistics.PageResourcConstants;
import com.lorvevia.ergedd.statistics.StatisBusiness;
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
import app.util.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class VideoCategoryVerticalListItemHolder<T> extends RecyclerView.ViewHolder {
    /**
     * Stays null when the holder is built through the View constructor, yet loadImage dereferences
     * it.
     */
    public Activity activity;
    public String pageName;
    public String source;

    @BindView(R.id.img_item_video_image)
    public ImageView mSongImage;
    @BindView(R.id.tv_item_video_name)
    public TextView mVideoNameTxt;
    @BindView(R.id.view_item_video_divier)
    public View mDividerView;
    @BindView(R.id.tv_item_video_album_title)
    public TextView albumTitleView;
    @BindView(R.id.ai_video_lay)
    public View videoLay;

    public VideoCategoryVerticalListItemHolder(Activity context, ViewGroup parent, int layout, String pageName, String source) {
        this(LayoutInflater.from(context).inflate(layout, parent, false));
        this.activity = context;
        this.pageName = pageName;
        this.source = source;
    }

    public VideoCategoryVerticalListItemHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public final void loadImage(ImageView imageView, String mImage) {
        // skip reloading when the view already shows this image
        if (imageView.getTag() != null && imageView.getTag().equals(mImage)) {
            return;
        }
        // The URL goes in the tag before loading, so rebinding with the same URL returns early; a
        // null URL never matches the null-tag test and reloads every time.
        imageView.setTag(mImage);
        ImageLoader.loadImageWithOptions(mImage, 0, 0, "", "", imageView, ImageView.ScaleType.CENTER_CROP, true, R.drawable.default_video_image, 1.0f,
                activity.getResources().getColor(R.color.white), 10);
    }

    /**
     * item must be a HomeItem or the cast fails. The album title is set before the null-video
     * check, so a row with no video shows its title but keeps the cover, name and click listener
     * from its previous binding.
     */
    public void bindData(T item, int position, boolean isAlbum) {
        final int pos = position;
        final HomeItem data = (HomeItem) item;
        final VideoModel video = data.getVideo();
        String albumName = data.getAlbum_name();
        albumTitleView.setText(albumName == null ? "" : albumName);
        if (video == null) return;

        loadImage(mSongImage, video.getImage());
        mVideoNameTxt.setText(video.getName());
        mDividerView.setVisibility(isAlbum ? View.INVISIBLE : View.VISIBLE);

        VideoDownloadInfo videoInfo = null;
        // A failed lookup is logged and treated as not downloaded.
        try {
            videoInfo = (VideoDownloadInfo) LocalDatabaseHelper.getHelper().getDownloadVideosDAO().queryForId(video.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A row counts as downloaded only when the record is finished and its file exists. The
        // value is captured now, so a download that finishes later is seen only after the row is
        // rebound.
        final boolean downloaded = videoInfo != null && videoInfo.is_finished() && videoInfo.isExist();
        videoLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoClick(pos, video, downloaded);
            }
        });
    }

    public final void onVideoClick(int position, VideoModel video, boolean isDownloaded) {
        //统计 视频点击事件
        TrackerBE.Builder builder = new TrackerBE.Builder()
                .add("name", video.getName())
                .add("position", position + 1);

        Map<String, Object> sendParams = builder.build();
        EventTracker.track(pageName, "video.click", sendParams);

        // For example, on Wi-Fi with no rating recorded, an open count of 55 passes both count
        // tests (above 50, multiple of 5). The prompt then replaces playback only if the current
        // millisecond time is a multiple of 7.
        if (AppUtils2.isWifiConnected(AppContextHolder.getApplication()) && !AppPrefs.getInstance(AppContextHolder.getApplication()).isRated()) {
            long odd = AppPrefs.getInstance(activity).getOpenAppCount();
            long odd7 = System.currentTimeMillis();
            // occasionally ask for a rating instead of playing
            if (odd > 50 && odd % 5 == 0 && odd7 % 7 == 0) {
                ChooseDialog chooseDialog = new ChooseDialog(activity);
                chooseDialog.show();
                EventTracker.track("rating.indicator", "view", new TrackerBE.Builder()
                        .add("pv", pageName).build());
                return;
            }
        }

        if (AppUtils2.isNetworkConnected(AppContextHolder.getApplication()) && !AppUtils2.isWifiConnected(AppContextHolder.getApplication()) && !isDownloaded)
            ToastUtil.showToast(R.string.play_video_by_net_hint);
        Runnable play = () -> {
            playVideo(video);
        };
        // Wi-Fi or a finished local copy plays immediately. Mobile data enables mobile play first,
        // behind a parent dialog while the static needParentConfirm flag is set. With no network,
        // nothing plays.
        if (AppUtils2.isWifiConnected(activity)
                || isDownloaded) {
            play.run();
        } else if (AppUtils2.isNetworkConnected(activity)) {
            if (PlayerHelper.needParentConfirm) {
                // Confirming clears the static flag, so later taps skip the dialog. If the
                // activity is finishing, the dialog is not shown and this tap plays nothing.
                UnlockDialog dialog = new UnlockDialog(activity, "请确认您是家长", "非 WiFi 播放将产生流量费用！", view -> {
                    PlayHelper.allowMobilePlay();
                    play.run();
                    PlayerHelper.needParentConfirm = false;
                });
                if (activity != null && !activity.isFinishing())
                    dialog.show();
            } else {
                PlayHelper.allowMobilePlay();
                play.run();
            }
        } else {
            EventBus.getDefault().post(new TabSwitchEvent("视频"));
        }
    }

    /**
     * Sets the shared static video-resource value before starting playback with this holder's
     * source.
     */
    private void playVideo(VideoModel video) {
        PageResourcConstants.VIDEO_RESOURCE = StatisBusiness.VideoResource.skill_video.toString();
        PlayHelper.playVideo(activity, video, 1, source);
    }

}
