/*
 * Shows one top banner image on the child-song screen and forwards taps on it, with the bound
 * model, to an ItemClickListener. The three-argument constructor inflates the banner layout, binds
 * views through ButterKnife and then stores the listener.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.ChildSongBannerItemModel;

import core.shared.app.ui.phone.adapter.listener.ItemClickListener;
import app.util.ImageLoader;

public class ChildSongTopBannerViewHolder extends RecyclerView.ViewHolder {
    public ItemClickListener listener;
    @BindView(R.id.itemchildsongtop_image)
    public ImageView mTopView;

    public ChildSongTopBannerViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    private void onItemClick(final ChildSongBannerItemModel model, View view) {
       // If no listener is set, taps do nothing.
       if (listener != null) {
            listener.onItemClick(model);
       }
    }

   public void bind(ChildSongBannerItemModel model) {
       loadImage(model.thumb, mTopView);
       // The lambda captures this bind's model, so a recycled holder reports the item it shows
       // now.
       mTopView.setOnClickListener(v -> onItemClick(model, v));
    }

    public ChildSongTopBannerViewHolder(Context context, ViewGroup parent, ItemClickListener listener) {
        this(LayoutInflater.from(context).inflate(R.layout.item_child_song_top_banner, parent, false));
       this.listener = listener;
    }

    public final void loadImage(String url, final ImageView imageView) {
        if (imageView.getTag() != null && imageView.getTag().equals(url)) {
            // 如果本次的缩略图和上一次加载的缩略图是同一张，就不用重新加载了
            return;
        }
        // The tag is set before the load starts, so a repeat request for the same URL returns
        // early even if the first load has not finished.
        imageView.setTag(url);

        ImageLoader.loadImageWithPlaceholder(url, imageView, true, R.drawable.default_video_image_01);
}
}
