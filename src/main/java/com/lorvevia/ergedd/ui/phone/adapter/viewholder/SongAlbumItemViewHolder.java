/*
 * Shows one album card in the song album list. bind fills cover, title, song count and description
 * from a SongAlbumBean's album, pads the card by its index, and installs a click listener that
 * starts album playback and then logs two tracking events. Use the three-argument constructor,
 * since bind and the click path read context and pageName, which only it sets.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.SongAlbumBean;
import com.lorvevia.ergedd.data.track.TrackerBE;
import app.util.PlayHelper;

import app.util.DensityUtils;
import app.util.EventTracker;
import app.util.ImageLoader;

import java.util.Map;

/**
 * 儿歌专辑列表, 显示的为专辑
 */
public class SongAlbumItemViewHolder extends RecyclerView.ViewHolder{
    public Context context;
    public String pageName;
    @BindView(R.id.item_song_album_video_container)
    public View container;
    @BindView(R.id.item_song_album_video_image)
    public ImageView videoImageView;
    @BindView(R.id.item_song_album_video_ablum_title)
    public TextView ablumTitleView;
    @BindView(R.id.item_song_album_video_num)
    public TextView videoNumView;
    @BindView(R.id.item_song_album_video_ablum_sub)
    public TextView ablumSubView;

    /**
     * Pixel sizes computed once per holder by DensityUtils from 16, 5 and 10 dp.
     */
    public final int paddingLarge, paddingSmall, paddingBottom;

    public SongAlbumItemViewHolder(Context context, ViewGroup parent, String pageName) {
        this(LayoutInflater.from(context).inflate(R.layout.item_view_song_album_item_video, parent, false));
        this.context = context;
        this.pageName = pageName;
    }

    public SongAlbumItemViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        paddingLarge = DensityUtils.dp2px(16);
        paddingBottom = DensityUtils.dp2px(10);
        paddingSmall = DensityUtils.dp2px(5);
    }

    public void bind(RecyclerView.ViewHolder viewHolder, SongAlbumBean songAlbumBean, int j) {
        // A null bean, or a bean without an album, leaves the views as they were, including
        // content and listener from an earlier bind of this recycled holder.
        if(songAlbumBean != null) {
            Album album = songAlbumBean.album;
            if(album != null){
                ImageLoader.loadCropImage(album.getImage(), videoImageView);
                ablumTitleView.setText(album.getName());
                int videoCount = album.getResource_count();
                String videoNumString = context.getString(R.string.total_songs_count_unit, videoCount);
                videoNumView.setText(videoNumString);
                ablumSubView.setText(album.getDescription());
                // Even and odd indices mirror the padding: index 0 gets 16dp left and 5dp right,
                // index 1 gets 5dp left and 16dp right; the bottom is 10dp either way.
                if(songAlbumBean.index % 2 == 0){
                    container.setPadding(paddingLarge, 0, paddingSmall, paddingBottom);
                }else{
                    container.setPadding(paddingSmall, 0, paddingLarge, paddingBottom);
                }

                // Replaces any listener from a previous bind; the lambda captures this bind's
                // album and j.
                itemView.setOnClickListener((v)->{
                    onAlbumClick(album, j, v);
                });
            }
        }
    }

    /**
     * Playback starts before tracking; the position is logged one-based, so j = 0 is tracked as
     * position 1.
     */
    private void onAlbumClick(Album album, int i, View v) {
        PlayHelper.playAlbum(context, album);
        //打点
        Map<String, Object> map_data = new TrackerBE.Builder()
                .add("name", album.getName())
                .add("position", i + 1)
                .build();
        // The first event goes under this holder's pageName; the second uses a fixed page and
        // event name wherever the card appears.
        EventTracker.track(pageName, "album.click", map_data);
        EventTracker.track("video.home", "categroy.album.click");
    }


}
