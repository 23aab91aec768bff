/*
 * setBannerList replaces the list and refreshes all rows. onBindViewHolder fills each row's
 * picture, title and hot line and sets a click listener. play records a click event with a 1-based
 * position, builds a VideoModel from the banner's fields and hands it to PlayHelper together with
 * type and the banner's rc. activity inflates the rows and starts playback, while type and
 * pageName are fixed at construction.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.BannerVideoModel;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.ergedd.data.video.VideoModel;

import app.util.EventTracker;
import app.util.ImageLoader;
import app.util.PlayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The banner videos of the collection page (VideoCollectionAdapter's grid row): each shows its
 * picture, title and hot line, and a click plays that video of its album.
 */
public class BannerVideoRecyclerViewAdapter extends RecyclerView.Adapter<BannerVideoRecyclerViewAdapter.BannerVideoHolder> {
    public Activity activity;
    public String type;
    public String pageName;
    /**
     * Owned by the adapter: setBannerList copies into it, and null only clears it.
     */
    public List<BannerVideoModel> banners = new ArrayList<>();

    public BannerVideoRecyclerViewAdapter(Activity activity, String type, String pageName) {
        this.activity = activity;
        this.type = type;
        this.pageName = pageName;
    }

    public void setBannerList(List<BannerVideoModel> bannerList) {
        banners.clear();
        if (bannerList != null) {
            banners.addAll(bannerList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    @NonNull
    @Override
    public BannerVideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BannerVideoHolder(LayoutInflater.from(activity).inflate(R.layout.item_banner_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BannerVideoHolder holder, int position) {
        BannerVideoModel banner = banners.get(position);
        holder.titleView.setText(banner.videoTitle);
        holder.hotView.setText(banner.hotText);
        ImageLoader.loadCropImage(banner.videoImage, holder.imageView);
        // The position is captured when the row is bound, so the tracked position is the bind-time
        // one.
        holder.itemView.setOnClickListener(v -> play(banner, position));
    }

    public void play(BannerVideoModel banner, int position) {
        EventTracker.track(pageName, "banner.click", new TrackerBE.Builder()
                .add("name", banner.videoTitle).add("position", position + 1).build());
        VideoModel video = new VideoModel();
        video.setId(banner.videoId);
        // albumId is a string parsed here; a value that is not a decimal int, such as null or "",
        // throws NumberFormatException before playback starts.
        video.setAlbumId(Integer.parseInt(banner.albumId));
        video.setName(banner.videoTitle);
        video.setImage(banner.videoImage);
        PlayHelper.playSingleVideo(activity, video, 1, type, banner.rc);
    }

    public static class BannerVideoHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public TextView hotView;

        public BannerVideoHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_banner_video_image);
            titleView = view.findViewById(R.id.tv_banner_video_title);
            hotView = view.findViewById(R.id.tv_banner_video_hot);
        }
    }
}
