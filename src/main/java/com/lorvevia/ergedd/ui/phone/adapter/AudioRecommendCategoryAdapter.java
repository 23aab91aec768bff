/*
 * Keeps its own copy of the category list, inflates view_audio_recommend_category for each row and
 * hands every AudioRecommendCategoryHolder its category to bind.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.audio.AudioCategoryModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AudioRecommendCategoryHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * One section per audio category (its title, icon, playlists and "more"), below the recommended albums of
 * AudioCollectionAdapter. Its rows are of type 1, never the albums' type 2.
 */
public class AudioRecommendCategoryAdapter extends RecyclerView.Adapter {

    public List<AudioCategoryModel> categories = new ArrayList<>();

    public void setCategories(List<AudioCategoryModel> categories) {
        // The list is copied, and null becomes an empty list; nothing is notified here, so the
        // caller must refresh the adapter itself.
        this.categories = categories == null ? new ArrayList<>() : new ArrayList<>(categories);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The same type for every position, so each row uses the category holder created in
        // onCreateViewHolder.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AudioRecommendCategoryHolder) holder).bind(categories.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_audio_recommend_category, parent, false);
        return new AudioRecommendCategoryHolder(view);
    }
}
