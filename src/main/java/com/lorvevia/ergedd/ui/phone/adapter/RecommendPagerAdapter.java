package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.HeaderRecommendViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 描述 ---- 重点推荐专辑
 */

public class RecommendPagerAdapter extends RecyclerView.Adapter<HeaderRecommendViewHolder> {
    public List<Album> albums = new ArrayList<>();
    public Activity activity;

    public RecommendPagerAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(HeaderRecommendViewHolder holder, final int position) {
        holder.bind(albums.get(position), position);
    }

    @NotNull
    @Override
    public HeaderRecommendViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_remmend_header, parent, false);
        return new HeaderRecommendViewHolder(view, activity);
    }

    /**
     * The list held so far is replaced, not emptied, so an earlier caller's list is left as it is. A
     * non-null argument is then kept by reference, not copied. A null argument leaves an empty
     * list.
     */
    public void setAlbums(List<Album> albums) {
        this.albums = new ArrayList<>();
        if (albums != null) {
            this.albums = albums;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Ids equal positions, so an id follows the position, not the album.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
