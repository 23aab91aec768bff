/*
 * Fills a recommended-album card of two AudioAlbumItemRow rows from one playlist list. Both rows
 * get the same tracking page, click action, channel and type 8 before binding. The second row is
 * shown only when the list has more than three entries, and it then starts at index 3.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.view.AudioAlbumItemRow;

import java.util.List;

public class AudioRecommendAlbumHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.icon)
    public ImageView icon;

    @BindView(R.id.row0)
    public AudioAlbumItemRow row0;

    @BindView(R.id.row1)
    public AudioAlbumItemRow row1;

    public AudioRecommendAlbumHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }



   public void bindPlaylists(List<AudioPlaylistModel> playlists){
        // Null or empty input returns without touching the rows, so a recycled holder keeps what
        // it showed before.
        if (playlists == null || playlists.size() == 0) {
            return;
        }

        row0.setPv("audio.home.selected");
        row0.setAc("selected.album.click");
        row1.setPv("audio.home.selected");
        row1.setAc("selected.album.click");
        row0.setChannel("original");
        row0.setType(8);
        row1.setChannel("original");
        row1.setType(8);

       // With 3 playlists row1 is hidden; with 5 it is shown and bound from index 3.
       if (playlists.size() <= 3) {
           row1.setVisibility(View.GONE);
       } else {
           row1.setVisibility(View.VISIBLE);
       }

       row0.bindItems(playlists, 0);

       if (playlists.size() > 3) {
           row1.bindItems(playlists, 3);
       }
    }
}
