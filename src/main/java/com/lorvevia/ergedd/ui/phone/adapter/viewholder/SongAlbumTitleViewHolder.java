/*
 * Header row of the song album list showing a single image; bind loads the bean's typeImage into
 * it and does nothing for a null bean.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.SongAlbumBean;

import app.util.ImageLoader;

/**
 * 儿歌专辑列表标题
 */
public class SongAlbumTitleViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set only by the Context-taking constructor; null when the holder is built from a View
     * directly.
     */
    public Context context;
    @BindView(R.id.item_song_album_video_container)
    public View container;
    @BindView(R.id.item_song_album_title_image)
    public ImageView titleImageView;


    public SongAlbumTitleViewHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_view_song_album_title_video, parent, false));
        this.context = context;
    }

    public SongAlbumTitleViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(RecyclerView.ViewHolder viewHolder, SongAlbumBean recommendAlbum, int i) {
        // On null the previous image stays, since a recycled holder keeps whatever its last bind
        // loaded.
        if (recommendAlbum == null) {
            return;
        }
        ImageLoader.loadCropImage(recommendAlbum.typeImage, titleImageView);
    }
}
