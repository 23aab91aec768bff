/*
 * Lays out an audio category page as one recommendation row followed by a list of playlists.
 * replaceItems stores the full playlist list and copies up to the first six into topPlaylists. Row
 * 0 is handed to the embedded AudioRecommendAlbumAdapter for those six. Each later row shows one
 * playlist through CategoryViewHolder, offset by dataPosition. Clicking a playlist row tracks it
 * under the category name and opens AudioPlayListActivity, which requires setCategory to have been
 * called.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.data.audio.AudioCategoryModel;
import com.lorvevia.ergedd.data.audio.AudioPlaylistModel;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.activity.AudioPlayListActivity;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.CategoryViewHolder;

import app.util.EventTracker;
import app.util.DensityUtils;
import app.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AudioCategoryListAdapter extends BaseRecyclerAdapter<AudioPlaylistModel> {

    public AudioCategoryModel category;
    public List<AudioPlaylistModel> topPlaylists = new ArrayList<>();
    public final AudioRecommendAlbumAdapter recommendAdapter = new AudioRecommendAlbumAdapter();

    public AudioCategoryListAdapter(Activity context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 2) {
            return new CategoryViewHolder(activity, parent);
        }

        // Type 2 holders are created by the embedded adapter so that its own onBindViewHolder can
        // fill them.
        return recommendAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int indexType = holder.getItemViewType();

        if(indexType!= 2) {
            this.bindCategoryItem(holder, position, false);
        }else {
            // The embedded adapter gets the current top list on every bind, so a replaceItems call
            // shows up when row 0 is bound again.
            recommendAdapter.setAlbums(topPlaylists);
            recommendAdapter.onBindViewHolder(holder,position);
        }
    }

    public void setCategory(AudioCategoryModel categories) {
        this.category = categories;
    }

    @Override
    public int getItemCount() {
        // With no playlists there are no rows at all, not even the recommendation row.
        if(topPlaylists.size()==0){
            return 0;
        }
        // Example: ten playlists give max(5, 1) = 5 rows, with row 0 for the recommendation and
        // rows 1 to 4 for playlists 6 to 9. Three playlists give max(-2, 1) = 1, so only the
        // recommendation row appears.
        return Math.max(items.size() - 5, 1);
    }


    // 第一项为推荐区 (类型 2)
    @Override
    public int getItemViewType(int position) {

        if(position<1) return 2;

        return 0;
    }


    @Override
    public void replaceItems(@NonNull List<AudioPlaylistModel> audioPlaylistModels) {

        // Takes at most six playlists; a shorter list is used whole. Its view is copied into
        // topPlaylists below.
        List<AudioPlaylistModel> topList = audioPlaylistModels.subList(0, Math.min(6, audioPlaylistModels.size()));

        items.clear();
        items.addAll(audioPlaylistModels);

        topPlaylists.clear();
        topPlaylists.addAll(topList);

        notifyDataSetChanged();
    }


    public void bindCategoryItem(RecyclerView.ViewHolder holder, int position,boolean isTop) {
        CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
        // Row 1 maps to index 6, just past the six playlists in the recommendation row.
        int idx = dataPosition(position);

        AudioPlaylistModel playlist = items.get(idx);
        String name = playlist.getName();
        String desc = playlist.getDescription();
        String imageUrl = "";

        // The square image is preferred, and the plain image is used when it is empty.
        if (TextUtils.isEmpty(playlist.getSquare_image_url())) {
            imageUrl = playlist.getImage();
        } else {
            imageUrl = playlist.getSquare_image_url();
        }

        int albumCounts = playlist.getCount();
        long albumId = playlist.getId();

        // Load the data
        categoryHolder.itemView.setVisibility(View.VISIBLE);
        bindCategoryViews(isTop,categoryHolder, imageUrl, name, desc, albumCounts);

        categoryHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no category set, a click does nothing: neither tracking nor navigation
                // happens.
                if(category!=null){
                    Map trackingData = new TrackerBE.Builder()
                            .add("name", items.get(idx).getName())
                            .add("position", idx)
                            .build();
                    EventTracker.track("audio.home." + category.getName(), "album.click",  trackingData);

                    AudioPlayListActivity.launch(activity, items.get(idx));
                }

            }
        });

    }


    // 前 5 项已显示在推荐区
    public int dataPosition(int position){

        return position+5;
    }

    public final void bindCategoryViews(boolean isTop,CategoryViewHolder holder, String imageUrl, String name, String desc, int albumCounts) {

        holder.nameView.setText(name);

        holder.countsView.setText(albumCounts + "首");

        if (TextUtils.isEmpty(desc)) {
            holder.descView.setVisibility(View.GONE);
        } else {
            holder.descView.setVisibility(View.VISIBLE);
            holder.descView.setText(desc);
        }

        // Covers are loaded at 80 dp square whatever the size of the source image.
        ImageLoader.loadImageWithSize(imageUrl, DensityUtils.dp2px(80), DensityUtils.dp2px(80), holder.coverView);
    }
}
