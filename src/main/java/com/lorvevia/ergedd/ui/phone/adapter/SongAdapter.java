/*
 * Builds a song album page from a flat list of SongAlbumBean items. Each item's itemType string
 * picks its row kind: title, song item, divider, or a full album row as the fallback.
 * getItemViewType turns the string into a view type, onCreateViewHolder builds the matching
 * holder, and onBindViewHolder dispatches by holder class. Album rows are bound here, title and
 * item holders bind themselves, and divider rows get no binding. Album clicks start playback and
 * send two tracking events, using the page name held in trackPage.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.SongAlbumBean;
import com.lorvevia.ergedd.data.track.TrackerBE;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import app.util.PlayHelper;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AlbumViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.SongAlbumDividerViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.SongAlbumItemViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.SongAlbumTitleViewHolder;

import app.util.EventTracker;

import java.util.Map;

public class SongAdapter extends BaseRecyclerAdapter<SongAlbumBean> {

    public SongAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void setPageName(String pageName) {
        this.trackPage = pageName;
    }

    /**
     * Plays the album, then reports the click with a one-based position (row 0 is sent as 1),
     * followed by a fixed category event.
     */
    private void onAlbumClick(Album album, int position, View view) {
        PlayHelper.playAlbum(activity, album);
        Map<String, Object> trackData = new TrackerBE.Builder()
                .add("name", album.getName())
                .add("position", position + 1)
                .build();
        EventTracker.track(trackPage, "album.click", trackData);

        EventTracker.track("video.home", "categroy.album.click");
    }

    @Override
    public int getItemViewType(int position) {
        // Maps itemType to view types 1 for title, 2 for item and 4 for divider. Any other string,
        // or null, gives 3, the album row, since equals is called on the constants.
        SongAlbumBean albumBean = items.get(position);
        if ("song_album_type_title".equals(albumBean.itemType)) {
            return 1;
        } else if ("song_album_type_item".equals(albumBean.itemType)) {
            return 2;
        } else if ("song_album_type_divider".equals(albumBean.itemType)) {
            return 4;
        }
        return 3;
    }

    /**
     * Returns 1 for song item rows and 2 for every other row, including titles and dividers.
     */
    public int getLayoutType(int position) {
        SongAlbumBean albumBean = items.get(position);
        if ("song_album_type_item".equals(albumBean.itemType)) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Dispatches by holder class rather than by view type; divider holders match no branch.
        if (holder instanceof SongAlbumTitleViewHolder) {
            ((SongAlbumTitleViewHolder) holder).bind(holder, items.get(position), position);
        } else if (holder instanceof SongAlbumItemViewHolder) {
            ((SongAlbumItemViewHolder) holder).bind(holder, items.get(position), position);
        } else if (holder instanceof AlbumViewHolder) {
            bindAlbumHolder(holder, items.get(position), position);
        }
    }

    /**
     * Expects an AlbumViewHolder and a bean whose album is set. Every view is set on each bind:
     * the description view is hidden when the description is empty and shown otherwise, and the
     * tag view is always hidden.
     */
    public final void bindAlbumHolder(RecyclerView.ViewHolder holder, SongAlbumBean data, final int position) {
        AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
        Context context = viewHolder.itemView.getContext();
        Album album = data.album;
        viewHolder.itemView.setVisibility(View.VISIBLE);
        viewHolder.nameView.setText(album.getName());
        // Formats the album's resource count into the songs-count string resource.
        String allCount = context.getString(R.string.total_songs_count_unit, album.getResource_count());
        viewHolder.countsView.setText(allCount);
        viewHolder.dividerView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(album.getDescription())) {
            viewHolder.descView.setVisibility(View.GONE);
        } else {
            viewHolder.descView.setVisibility(View.VISIBLE);
            viewHolder.descView.setText(album.getDescription());
        }
        viewHolder.setImage(album.getImage());
        viewHolder.itemView.setOnClickListener(v -> onAlbumClick(album, position, v));
        viewHolder.tagView.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                viewHolder = new SongAlbumTitleViewHolder(parent.getContext(), parent);
                break;
            case 2:
                viewHolder = new SongAlbumItemViewHolder(parent.getContext(), parent, trackPage);
                break;
            case 4:
                viewHolder = new SongAlbumDividerViewHolder(parent.getContext(), parent);
                break;
            case 3:
            // Unknown view types fall back to the album row, matching the fallback in
            // getItemViewType.
            default:
                viewHolder = new AlbumViewHolder(parent.getContext(), parent);
                break;
        }
        return viewHolder;
    }
}
