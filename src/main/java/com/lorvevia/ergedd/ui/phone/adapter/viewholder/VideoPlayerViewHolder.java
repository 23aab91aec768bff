/*
 * Holds references to a video play-list row's image, title, cache layout, VIP tag and border
 * layout. It has no bind method, so the adapter sets their content and visibility itself.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;

public class VideoPlayerViewHolder extends RecyclerView.ViewHolder {

    public RoundedImageView imageView;
    public TextView titleView;
    public LinearLayout cacheLayout;
    public ImageView vipTagView;
    public LinearLayout borderLayout;

    public VideoPlayerViewHolder(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.clBg);
        imageView = itemView.findViewById(R.id.item_iv_play_list_image);
        titleView = itemView.findViewById(R.id.item_tv_play_list_title);
        cacheLayout = itemView.findViewById(R.id.ll_cache);
        vipTagView = itemView.findViewById(R.id.ivVipTag);
        borderLayout = itemView.findViewById(R.id.ll_border);
    }

    /**
     * Inflates the play-list row into the parent without attaching it, since RecyclerView attaches
     * rows itself.
     */
    public VideoPlayerViewHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_video_player_list, parent, false));
    }
}
