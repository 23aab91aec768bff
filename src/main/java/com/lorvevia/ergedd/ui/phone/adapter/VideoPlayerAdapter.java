/*
 * Shows a list of videos as rows with a title, a cropped cover image, a selection border, a cache
 * badge and a VIP tag. The inherited items list feeds getItemCount and onBindViewHolder, while
 * setSelectedPosition and setAlbum change how rows are drawn. With an album set, each bind reads
 * the stored copy of the video from the local database to decide the cache badge, and the album's
 * free count helps decide the VIP tag. Row clicks pass through onItemClicked to the inherited
 * click listener.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.Video;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.VideoPlayerViewHolder;

import app.tracking.ViewClickTracker;
import app.util.ImageLoader;

public class VideoPlayerAdapter extends BaseRecyclerAdapter<Video> {
    /**
     * -1 matches no row, since adapter positions start at 0, so no border is highlighted until
     * setSelectedPosition is called.
     */
    public int selectedPosition = -1;
    public Album album;

    public VideoPlayerAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoPlayerViewHolder(activity, parent);
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    /**
     * Redraws every row, because both the old and the new selected row need their background
     * changed.
     */
    public void setSelectedPosition(int index) {
        this.selectedPosition = index;
        this.notifyDataSetChanged();
    }

    /**
     * The view's tag remembers the last URL requested for it, so a recycled view asked for the
     * same image skips the reload. A null URL never matches the check and is always loaded again.
     */
    public final void loadImage(String image, ImageView imageView) {
        Object tag = imageView.getTag();
        if (tag != null && tag.equals(image)) {
            return;
        }
        imageView.setTag(image);
        ImageLoader.loadCropImage(image,imageView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoPlayerViewHolder viewHolder = (VideoPlayerViewHolder) holder;

        final Video video = items.get(position);

        viewHolder.titleView.setText(video.getName());
        viewHolder.itemView.setOnClickListener((v) -> this.onItemClicked(position, viewHolder, v));

        loadImage(video.getImage(), viewHolder.imageView);

        if (position == selectedPosition) {
            viewHolder.borderLayout.setBackgroundResource(R.drawable.shape_home_item_selected_bg);
        } else {
            viewHolder.borderLayout.setBackgroundResource(R.drawable.shape_video_item_bg);
        }

        // With an album set, the cache state comes from the stored copy of the video
        Video temp = video;
        if (album != null) {
            // A null result here is treated as not cached by the check below.
            temp = LocalDatabaseHelper.getHelper().getVideosDao().queryForId(video.getId());
        }
        // Any exception while reading the cache state hides the badge instead of failing the whole
        // bind.
        try {
            if (temp != null && temp.isCached()) {
                viewHolder.cacheLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.cacheLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            viewHolder.cacheLayout.setVisibility(View.GONE);
        }

        // && binds tighter than ||, so this reads as (album set and position at or past the free
        // count) or VIP flag nonzero. With getFree_view_count() at 3, rows 0 to 2 show the tag
        // only when isVip() is nonzero, and every row from 3 on shows it.
        if (album != null && position >= album.getFree_view_count() || video.isVip() != 0) {
            viewHolder.vipTagView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vipTagView.setVisibility(View.GONE);
        }
    }

    /**
     * Records the click with ViewClickTracker, then forwards the position and row view to the
     * inherited clickListener if one is set.
     */
    private void onItemClicked(int position, VideoPlayerViewHolder viewHolder, View v) {
        ViewClickTracker.onClick(v);
        if (this.clickListener != null) {
            this.clickListener.onItemClick(position, viewHolder.itemView);
        }
    }
}
