/*
 * Binds one recommended album to a header cell and routes taps on it. The cell shows the album
 * name, cut to seven characters, and a 65dp icon. A tap opens ExtendNavigator when the album has
 * an extend payload; otherwise it goes through trackAndPlay to playWithNetworkCheck and then
 * startPlayback. The network check plays at once on Wi-Fi. On mobile data it shows the
 * parent-confirm UnlockDialog while PlayerHelper.needParentConfirm is set, and skips it otherwise.
 * With neither connection it posts a TabSwitchEvent. trackAndPlay overwrites the shared static
 * PageResourcConstants.VIDEO_RESOURCE and PageSourceConstants.VIDEO_SOURCE before playback begins.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.track.PageSourceConstants;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.ergedd.statistics.PageResourcConstants;
import com.lorvevia.ergedd.statistics.StatisBusiness;
import com.lorvevia.ergedd.ui.phone.player.PlayerHelper;
import com.lorvevia.ergedd.view.UnlockDialog;

import app.event.TabSwitchEvent;
import app.util.PlayHelper;
import app.util.ToastUtil;
import app.util.EventTracker;
import app.util.AppUtils2;
import app.util.DensityUtils;
import app.util.ImageLoader;
import shared.router.base.album.extend.ExtendNavigator;

import de.greenrobot.event.EventBus;

public class HeaderRecommendViewHolder extends RecyclerView.ViewHolder {
    public TextView headerText;
    public ImageView headerImage;

    /**
     * Host activity passed to playback, the network checks, navigation and the unlock dialog.
     */
    public Activity activity;


    public HeaderRecommendViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;

        headerText = (TextView) itemView.findViewById(R.id.txt_remmend_header_txt);
        headerImage = (ImageView) itemView.findViewById(R.id.iv_remmend_header_image);
    }

    /**
     * Plays the album from index 0 with an empty extra string and the album's rc value; it is
     * called only through the Runnable built in playWithNetworkCheck.
     */
    private void startPlayback(Album a) {
        PlayHelper.playAlbum(activity, a, 0, "", a.getRc());
    }

    /**
     * Sets the shared statics, then logs the click with a 1-based position (adapter position 0 is
     * reported as 1), then hands off to the network check.
     */
    public final void trackAndPlay(final Album album, final int position) {
        final String albumName = album.getName();
        album.getResource_count();
        PageResourcConstants.VIDEO_RESOURCE = StatisBusiness.VideoResource.recommend.toString();
        PageSourceConstants.VIDEO_SOURCE = "icon_10";
        EventTracker.track("video.home.selected", "album.click.abtest.b", new TrackerBE.Builder()
                .add("name", albumName)
                .add("position", position + 1)
                .build());
        playWithNetworkCheck(album);
    }

    public final void playWithNetworkCheck(final Album album) {
        // The toast fires before the branch below is chosen, so on mobile data it appears even
        // while the confirm dialog is waiting.
        if (AppUtils2.isMobileConnected(activity) && !AppUtils2.isWifiConnected(activity)) {
            ToastUtil.showToast(R.string.play_video_by_net_hint);
        }
        // Wrapped in a Runnable so the same playback can run immediately or later from the
        // dialog's confirm callback.
        final Runnable runnable = () -> HeaderRecommendViewHolder.this.startPlayback(album);
        if (AppUtils2.isWifiConnected(activity)) {
            runnable.run();
        } else if (AppUtils2.isMobileConnected(activity)) {
            // needParentConfirm is a static flag on PlayerHelper, so once any confirmation clears
            // it, later mobile taps take the else branch until something sets it back.
            if (PlayerHelper.needParentConfirm) {
                UnlockDialog unlockDialog = new UnlockDialog(activity, "请确认您是家长", "非 WiFi 播放将产生流量费用！", v -> {
                    PlayHelper.allowMobilePlay();
                    runnable.run();
                    PlayerHelper.needParentConfirm = false;
                });
                // Showing a dialog on a finishing activity fails, so in that case the dialog is
                // skipped and the tap has no effect.
                if (activity != null && activity.isFinishing() == false) {
                    unlockDialog.show();
                }

            } else {
                PlayHelper.allowMobilePlay();
                runnable.run();
            }

        } else {
            // With neither Wi-Fi nor mobile reported, nothing plays; a TabSwitchEvent is posted
            // instead.
            EventBus.getDefault().post(new TabSwitchEvent("视频"));
        }
    }

    public void bind(final Album album, final int position) {
        // A null album returns early and leaves the recycled view with its previous text, image
        // and click listener.
        if (album == null) {
            return;
        }

        String text = album.getName();
        // Longer names are cut with no ellipsis; for example, a 10-character name keeps only its
        // first 7.
        if (text.length() > 7) {
            text = text.substring(0, 7);
        }
        headerText.setText(text);
        final String imgUrl = album.getIcon_url();
        loadImage(headerImage, imgUrl);


        // The listener is replaced on every bind, so a tap uses the album and position captured by
        // this call.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (album.getExtend() != null){
                    ExtendNavigator.open(activity, album);
                } else {
                    HeaderRecommendViewHolder.this.trackAndPlay(album, position);
                }
            }
        });
    }

    /**
     * The view's tag holds the last requested URL, so rebinding with the same URL skips the
     * reload. A new URL is stored first and then loaded as a 65dp square: WebP on API 18 and
     * above, JPEG below, with a round default drawable. A null URL never matches the tag, so it is
     * requested on every bind.
     */
    public final void loadImage(ImageView image, String url) {
        if (image.getTag()!=null && image.getTag().equals(url)) {
            return;
        } else {
            image.setTag(url);
            ImageLoader.loadImageWithOptions(url, DensityUtils.dp2px(65), DensityUtils.dp2px(65), "center_crop", (Build.VERSION.SDK_INT >= 18) ? "webp" : "jpg", image, ImageView.ScaleType.CENTER_INSIDE, true, R.drawable.default_audeo_image_circle, 0, -1, -1);
        }
    }


}
