/*
 * Binds one video row of an album list and starts playback when it is tapped. bind stores the
 * video, its real index, its cached flag and the list provider. A tap goes through
 * itemClickListener to startPlay and checkNetAndPlay, which may show a mobile-data hint before
 * calling launchPlayer. launchPlayer records state in AppState and opens VideoPlayerActivityV5
 * with the whole list from videoList and the tapped index.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Video;
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5;

import com.bytedance.applog.tracker.Tracker;
import app.core.AppContextHolder;
import app.state.AppState;
import app.util.AppUtils2;
import app.util.ImageLoader;
import app.util.ToastUtil;
import app.course.listener.ValueProvider;

import java.util.ArrayList;

public class AlbumVideoListViewHolder extends RecyclerView.ViewHolder {

    public Activity activity;
    public LinearLayout albumTitleLayout;
    public Video video;
    public String albumId;
    public String albumTitle;
    public ImageView imageView;
    public TextView nameView;
    /**
     * Position of this video within the full list handed to the player, copied from the bound
     * Video.
     */
    public int realIndex;
    public boolean cached;
    public String subtitle;
    public ValueProvider<ArrayList<Video>> videoList;
    public int sortOrder;
    public int count;
    public int pageIndex;

    public AlbumVideoListViewHolder(Activity activity, ViewGroup parent, int resId) {
        // Only this constructor sets activity, which launchPlayer needs to open the player.
        this(LayoutInflater.from(activity).inflate(resId, parent, false));
        this.activity = activity;
        this.albumTitle = albumTitle;
        this.pageIndex = pageIndex;
        this.sortOrder = sortOrder;
        this.albumId = albumId;
        this.subtitle = subtitle;
        this.count = count;
    }

    public AlbumVideoListViewHolder(@NonNull View itemView) {
        super(itemView);
        itemView.getContext();
        // A Boolean false tag marks a video row, in contrast to the true tag on sticky title rows.
        itemView.setTag(false);
        imageView = (ImageView) itemView.findViewById(R.id.img_item_video_image);
        nameView = (TextView) itemView.findViewById(R.id.tv_item_video_name);
        albumTitleLayout = (LinearLayout) itemView.findViewById(R.id.iv_item_video_album_title);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
    }

    public void bind(Object itemData, int position, int resId, ValueProvider videoList, boolean isSelect) {
        this.videoList = videoList;
        video = (Video) itemData;
        // A null item returns before any view is touched, so the row keeps the previous item's
        // text, image and click listener.
        if (video == null)
            return;
        realIndex = video.getRealIndex();
        if (video.isCached()) {
            albumTitleLayout.setVisibility(View.VISIBLE);
        } else {
            albumTitleLayout.setVisibility(View.GONE);
        }
        nameView.setText(video.getName());
        loadImage(imageView, video.getImage(), 8);
        cached = video.isCached();
        // In select mode the row gets no click listener, so tapping it does not play.
        itemView.setOnClickListener(isSelect ? null : itemClickListener);
    }

    public final void loadImage(ImageView imageView, String imageUrl, int defaultId) {
        if (imageView.getTag() != null && imageView.getTag().equals(imageUrl)) {
            return;
        } else {
            imageView.setTag(imageUrl);
        }
        ImageLoader.loadCropImage(imageUrl, imageView);
    }

    public static void startPlay(AlbumVideoListViewHolder holder, int realIndex, boolean cached) {
        holder.checkNetAndPlay(realIndex, cached);
    }

    /**
     * realIndex and cached are read when the click happens, so the values from the latest bind are
     * used.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tracker.onClick(v);
            startPlay(AlbumVideoListViewHolder.this, realIndex, cached);
        }
    };

    private void launchPlayer(int realIndex) {
        AppState.instance.setLastView("mine");
        // The stored index is one-based: realIndex 0 is saved as 1.
        AppState.instance.setIndex(realIndex + 1);
        VideoPlayerActivityV5.start(activity,videoList.get(), realIndex);
    }

    public final void checkNetAndPlay(int realIndex, boolean cached) {
        if (video == null)
            return;
        // The hint appears only on a usable non-Wi-Fi network for an uncached video; playback
        // starts after this check in every case.
        if (AppUtils2.isNetworkUsable(AppContextHolder.getApplication()) && !AppUtils2.isWifiConnected(AppContextHolder.getApplication()) && !cached) {
            ToastUtil.showToastRes(R.string.play_video_by_net_hint);
        }
        Runnable r = () -> launchPlayer(realIndex);
        r.run();
    }
}
