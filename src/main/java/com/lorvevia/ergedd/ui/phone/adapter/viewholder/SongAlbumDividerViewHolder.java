/*
 * Divider row of the song album list; it inflates its own layout and binds a single container
 * view.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;

/**
 * 儿歌专辑列表分隔项
 */
public class SongAlbumDividerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Only the Context-taking constructor sets this; it stays null when the holder is built
     * straight from a View.
     */
    public Context context;
    @BindView(R.id.item_song_album_video_container)
    public View container;

    public SongAlbumDividerViewHolder(Context context, ViewGroup parent) {
        // attachToRoot is false so RecyclerView, not the inflater, adds the row to parent.
        this(LayoutInflater.from(context).inflate(R.layout.item_view_song_album_divi_video, parent, false));
        this.context = context;
    }

    public SongAlbumDividerViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }



}
