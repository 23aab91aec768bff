/*
 * Shows recommended albums as one row: the count is 1 once setAlbums has received a non-empty
 * list, and that single AudioRecommendAlbumHolder gets the whole list to lay out.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AudioRecommendAlbumHolder;

import java.util.ArrayList;
import java.util.List;

public class AudioRecommendAlbumAdapter extends RecyclerView.Adapter {

    public List<AudioPlaylistModel> albums;

    public void setAlbums(List<AudioPlaylistModel> albums) {
        // A null or empty input leaves any previous list in place. Otherwise the items are copied
        // into a new list, and no refresh is triggered.
        if (albums != null && albums.size() > 0) {
            this.albums = new ArrayList<>();
            for (AudioPlaylistModel item :  albums) {
                this.albums.add(item);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 rather than the list size because all albums go into the single row.
        return albums == null ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AudioRecommendAlbumHolder albumHolder = (AudioRecommendAlbumHolder) holder;
        albumHolder.bindPlaylists(albums);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_audio_recommend_album, parent, false);
        return new AudioRecommendAlbumHolder(view);
    }
}
