/*
 * Combines two adapters into one RecyclerView list. Rows from AudioRecommendAlbumAdapter come
 * first and report type 2, and the remaining rows go to AudioRecommendCategoryAdapter with the
 * album row count subtracted. Each setter forwards its list to the matching inner adapter and
 * refreshes everything.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.data.audio.AudioCategoryModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;

import java.util.List;

public class AudioCollectionAdapter extends RecyclerView.Adapter {

    public AudioRecommendAlbumAdapter albumAdapter = new AudioRecommendAlbumAdapter();
    public AudioRecommendCategoryAdapter categoryAdapter = new AudioRecommendCategoryAdapter();

    public AudioCollectionAdapter(Activity context) {
    }

    public void setCategories(List<AudioCategoryModel> list) {
        categoryAdapter.setCategories(list);
        notifyDataSetChanged();
    }

    public void setAlbums(List<AudioPlaylistModel> list) {
        albumAdapter.setAlbums(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return albumAdapter.getItemCount() + categoryAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < albumAdapter.getItemCount()) {
            return 2;
        } else {
            int idx = position - albumAdapter.getItemCount();
            // Example: if the album adapter reports one row, position 3 asks the category adapter
            // about index 2.
            return categoryAdapter.getItemViewType(idx);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Routing uses type 2 alone, so category rows must use other view types.
        if (getItemViewType(position) != 2) {
            int idx = position - albumAdapter.getItemCount();
            categoryAdapter.onBindViewHolder(holder, idx);
        } else {
            // Every album row is bound as position 0 of the album adapter.
            albumAdapter.onBindViewHolder(holder, 0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 2) {
            return categoryAdapter.onCreateViewHolder(parent, viewType);
        }
        return albumAdapter.onCreateViewHolder(parent, viewType);
    }

}
