/*
 * Renders one video entry of a category list from a HomeItem: type icon, cover, name, album title
 * and divider. A tap then passes through tracking, an occasional rating prompt and a network check
 * before playback. bind queries the local download table so a downloaded video skips the network
 * checks. The click path reads activity, pageName and sourceName, which only the five-argument
 * constructor sets.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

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
import app.util.DensityUtils;
import app.util.EventTracker;
import app.util.ImageLoader;
import app.util.AppUtils2;
import app.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Views are found with findViewById rather than ButterKnife, so a missing id leaves its field
 * null.
 */
public class VideoCategoryVerticalHolderV2<T> extends RecyclerView.ViewHolder {
    public Activity activity;

    public ImageView typeIcon, imageView;

    public TextView nameView, albumTitleView;
    public View dividerView;
    public View container;

    public int imageTopMargin;
    /**
     * The cover's own LayoutParams object; bind changes its topMargin in place.
     */
    public ConstraintLayout.LayoutParams layoutParams;
    public String pageName;
    public String sourceName;
    public VideoCategoryVerticalHolderV2(@NonNull View itemView) {
        super(itemView);
        typeIcon = itemView.findViewById(R.id.iv_video_type);
        imageView = itemView.findViewById(R.id.img_item_video_image);
        nameView = itemView.findViewById(R.id.tv_item_video_name);
        albumTitleView = itemView.findViewById(R.id.tv_item_video_album_title);
        dividerView = itemView.findViewById(R.id.view_item_video_divier);
        container = itemView.findViewById(R.id.ai_video_lay);
        imageTopMargin = DensityUtils.dp2px(43);
        int imageTopNullMargin = DensityUtils.dp2px(10);
        // The cast assumes the cover's parent is a ConstraintLayout; any other parent throws
        // ClassCastException.
        layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();

    }

    public VideoCategoryVerticalHolderV2(Activity activity, ViewGroup parent, int resource, String pageName,String sourceName) {
        this(LayoutInflater.from(activity).inflate(resource, parent, false));

        this.activity = activity;
        this.pageName = pageName;
        this.sourceName = sourceName;
    }

    public void bind(T t, int position) {
        HomeItem item = (HomeItem) t;
        // A null item, or one without a video, hides the whole row and keeps its old click
        // listener.
        if (item == null || item.getVideo() == null) {
            container.setVisibility(View.GONE);
            return;
        } else if (container.getVisibility() == View.GONE) {
            container.setVisibility(View.VISIBLE);
        }

        String imageUrl = item.image;
        String alumnHead = item.getAlbum_name();

        if (TextUtils.isEmpty(imageUrl)) {
            typeIcon.setVisibility(View.GONE);
        } else {
            typeIcon.setVisibility(View.VISIBLE);
            loadImage(typeIcon, imageUrl, 16);
        }

        // 有类型图标时封面图下移
        if(!TextUtils.isEmpty(imageUrl)){
            // With a type icon URL the cover sits 43dp down; without one it sits at 0.
            layoutParams.topMargin = imageTopMargin;
        }else{
            layoutParams.topMargin = 0;
        }
        dividerView.setVisibility(item.end ? View.GONE : View.VISIBLE);
        VideoModel model = item.getVideo();
        if (model == null) {
            return;
        }

        // An absent album name is shown as empty text rather than left over from a previous bind.
        if (alumnHead == null) {
            alumnHead = "";
        }
        albumTitleView.setText(alumnHead);
        nameView.setText(model.getName());
        loadImage(imageView, model.getImage(),16);
        VideoDownloadInfo downloadVideo = null;
        try {
            // Runs a database lookup on every bind; any failure is printed and the video counts as
            // not downloaded.
            downloadVideo = LocalDatabaseHelper.getHelper().getDownloadVideosDAO()
                    .queryForId(model.getId());
        } catch (Exception e){
            e.printStackTrace();
        }
        boolean isDownloaded = false;
        // Counts as downloaded only if a record exists, is finished and its file is present.
        if (downloadVideo != null && downloadVideo.is_finished() && downloadVideo.isExist()) {
            isDownloaded = true;
        }

        boolean finalIsDownloaded = isDownloaded;
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchClick(VideoCategoryVerticalHolderV2.this, position, model, finalIsDownloaded);
            }
        });
    }

    public final void loadImage(ImageView imageView, String imageUrl,int dp){
        // The view tag remembers the last URL loaded, so rebinding a recycled row with the same
        // URL skips the loader; the dp value is not part of the check.
        if(imageView.getTag() != null && imageView.getTag().equals(imageUrl)){
            return;
        }
        imageView.setTag(imageUrl);
        ImageLoader.loadRoundedImage(imageUrl, imageView, dp);
    }

    public static void dispatchClick(VideoCategoryVerticalHolderV2 holderV2,int position,VideoModel videoModel,boolean downloaded){
        holderV2.onVideoClick(position, videoModel, downloaded);
    }

    public final void onVideoClick(int position, VideoModel model, boolean isDownloaded) {
        Map<String, Object> map_data = new TrackerBE.Builder()
                .add("name", model.getName())
                .add("position", position + 1)
                .build();
        // Every tap is logged first, with a one-based position, before any prompt or playback
        // decision.
        EventTracker.track(pageName, "video.click", map_data);

        if (AppUtils2.isWifiConnected(AppContextHolder.getApplication()) && !AppPrefs.getInstance(AppContextHolder.getApplication()).isRated()) {
            long clickTime = AppPrefs.getInstance(activity).getOpenAppCount();
            long st = System.currentTimeMillis();
            // An open count of 55 passes the first two tests, and the prompt then shows only if
            // the current millisecond time is divisible by 7. Counts of 50 or less never trigger
            // it.
            if (clickTime > 50 && (clickTime % 5 == 0) && (st % 7 == 0)) {
                ChooseDialog dialog = new ChooseDialog(activity);
                dialog.show();
                Map<String, Object> map = new TrackerBE.Builder()
                        .add("pv", pageName)
                        .build();
                EventTracker.track("rating.indicator", "view", map);
                // Showing the rating dialog consumes the tap; the video does not play.
                return;
            }
        }

        // Warns on a non-Wi-Fi connection unless the video is local. Playback is handled below.
        if(AppUtils2.isNetworkConnected(AppContextHolder.getApplication()) && !AppUtils2.isWifiConnected(AppContextHolder.getApplication()) && !isDownloaded){
            ToastUtil.showToast(R.string.play_video_by_net_hint);
        }

        // Playback is deferred so the same action can run directly or from the parent dialog.
        Runnable ready = () -> playVideo(model);

        // 已有 WiFi 连接时，或者本地视频，直接跳转
        if(AppUtils2.isWifiConnected(activity) || isDownloaded){
            ready.run();
            return;
        }

        // 需家长确认后才播放
        if(AppUtils2.isMobileConnected(activity)){
            // The flag is static, so once a parent confirms, later mobile-data taps on any holder
            // play without the dialog.
            if (PlayerHelper.needParentConfirm) {
                UnlockDialog unlockDialog = new UnlockDialog(activity, "请确认您是家长",
                        "非 WiFi 播放将产生流量费用！", view1 -> {
                    // Mobile playback is allowed before the video starts, and the flag is cleared
                    // only after.
                    PlayHelper.allowMobilePlay();
                    ready.run();
                    PlayerHelper.needParentConfirm = false;
                });
                // If the activity is null or finishing, the dialog is not shown and nothing plays.
                if (this.activity != null && !this.activity.isFinishing()) {
                    unlockDialog.show();
                }
            } else {
                PlayHelper.allowMobilePlay();
                ready.run();
            }
            return;
        }


        // Reached with neither Wi-Fi, a local copy nor mobile data; instead of playing, a
        // TabSwitchEvent with this label is posted on the default EventBus.
        TabSwitchEvent event = new TabSwitchEvent("视频");
        EventBus.getDefault().post(event);
    }

    private void playVideo(VideoModel model) {
        // Writes the static VIDEO_RESOURCE before playback starts, overwriting whatever an earlier
        // caller set.
        PageResourcConstants.VIDEO_RESOURCE = StatisBusiness.VideoResource.skill_video.toString();
        PlayHelper.playVideo(activity, model, 1, sourceName);
    }


}
