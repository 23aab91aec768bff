/*
 * Caches the views of a video list row so an adapter can fill them directly; it has no binding or
 * click logic of its own.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.CircleProgressBar;

public class VideoListVideoHolder extends RecyclerView.ViewHolder {
    public ImageView coverImage;
    public TextView indexView;
    public TextView nameView;
    public TextView playCountView;
    public ImageView downloadIcon;
    public CircleProgressBar downloadProgress;
    public ImageView chooseIcon;
    public ImageView tagIcon;
    public ImageView lockIcon;
    public RelativeLayout downloadFrame;
    public TextView albumTitleView;

    /**
     * Inflates with attachToRoot false because RecyclerView adds the item view to the parent
     * itself.
     */
    public VideoListVideoHolder(Context context, ViewGroup parent, int layout) {
        this(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    /**
     * Plain findViewById is used, so an id absent from the inflated layout leaves its field null
     * instead of failing. Callers using layouts without, for example, the lock or choose icon must
     * check for null.
     */
    public VideoListVideoHolder(View rootView) {
        super(rootView);

        coverImage = rootView.findViewById(R.id.img_item_video_image);
        indexView = rootView.findViewById(R.id.tv_item_video_index);
        nameView = rootView.findViewById(R.id.tv_item_video_name);
        playCountView = rootView.findViewById(R.id.tv_item_video_play_count);
        downloadIcon = rootView.findViewById(R.id.img_item_video_download);
        downloadProgress = rootView.findViewById(R.id.cpbar_item_video_download);
        rootView.findViewById(R.id.view_item_video_divier);
        chooseIcon = rootView.findViewById(R.id.item_tablet_video_choose);
        tagIcon = rootView.findViewById(R.id.video_tag);
        lockIcon = rootView.findViewById(R.id.video_lock);
        downloadFrame = rootView.findViewById(R.id.rlayout_item_video_download_frame);
        albumTitleView = rootView.findViewById(R.id.tv_item_video_album_title);
    }
}
