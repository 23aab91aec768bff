/*
 * Rows are headers first, then albums. getHeaderCount gives 0, 1 or 2 header rows depending on the
 * number of slides, and getItemViewType and onBindViewHolder both offset by it. setBanner,
 * setAlbums and addAlbums each refresh the whole list. The grid row is a nested RecyclerView whose
 * inner adapter reads the same slides list, skipping the first slide, and it is refreshed every
 * time the outer row is bound.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.ChildSongBannerItemModel;
import com.lorvevia.ergedd.data.ChildSongBannerModel;
import com.lorvevia.ergedd.data.SongAlbumBean;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.ChildSongTopBannerViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.ChildSongTopItemViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.SongAlbumItemViewHolder;

import java.util.ArrayList;
import java.util.List;

import core.shared.app.ui.phone.adapter.listener.ItemClickListener;

/**
 * A song playlist's page (ChildSongFragment): the banner's first slide across the top, its other
 * slides in a three-column grid below it, then the playlist's albums, one row each.
 */
public class ChildSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_BANNER = 1;
    private static final int TYPE_GRID = 2;
    private static final int TYPE_ALBUM = 3;

    private final Context context;
    private final String pageName;
    private final ItemClickListener listener;
    /**
     * Slide 0 feeds the banner row, and slides 1 onward feed the grid cells.
     */
    private final List<ChildSongBannerItemModel> slides = new ArrayList<>();
    private final List<Album> albums = new ArrayList<>();

    public ChildSongAdapter(Context context, String pageName, ItemClickListener listener) {
        this.context = context;
        this.pageName = pageName;
        this.listener = listener;
    }

    public void setBanner(ChildSongBannerModel banner) {
        slides.clear();
        if (banner != null && banner.slide != null) {
            slides.addAll(banner.slide);
        }
        notifyDataSetChanged();
    }

    public void setAlbums(List<Album> list) {
        albums.clear();
        addAlbums(list);
    }

    public void addAlbums(List<Album> list) {
        if (list != null) {
            albums.addAll(list);
        }
        notifyDataSetChanged();
    }

    public int getAlbumCount() {
        return albums.size();
    }

    private int getHeaderCount() {
        // With 0 slides there are no header rows, with 1 there is the banner only, and with 3
        // there are 2 rows: the banner plus a grid of 2 cells.
        return (slides.isEmpty() ? 0 : 1) + (slides.size() > 1 ? 1 : 0);
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + albums.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an album's id changes whenever rows before it come or go.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            // Only positions 0 and 1 can be headers: 0 is the banner and 1 is the grid.
            return position == 0 ? TYPE_BANNER : TYPE_GRID;
        }
        return TYPE_ALBUM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_BANNER) {
            return new ChildSongTopBannerViewHolder(context, parent, listener);
        }
        if (viewType == TYPE_GRID) {
            RecyclerView grid = new RecyclerView(context);
            grid.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            grid.setLayoutManager(new GridLayoutManager(context, 3));
            grid.setAdapter(new RecyclerView.Adapter<ChildSongTopItemViewHolder>() {
                @NonNull
                @Override
                public ChildSongTopItemViewHolder onCreateViewHolder(@NonNull ViewGroup gridParent, int type) {
                    return new ChildSongTopItemViewHolder(context, gridParent, listener);
                }

                @Override
                public void onBindViewHolder(@NonNull ChildSongTopItemViewHolder holder, int index) {
                    // Cell index + 1 skips the banner's slide, so cell 0 shows slide 1.
                    holder.bind(slides.get(index + 1), index);
                }

                @Override
                public int getItemCount() {
                    // The max keeps the count at 0, not -1, when there are no slides.
                    return Math.max(slides.size() - 1, 0);
                }
            });
            // The grid has no holder class of its own, so an empty anonymous holder wraps it.
            return new RecyclerView.ViewHolder(grid) {
            };
        }
        return new SongAlbumItemViewHolder(context, parent, pageName);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The grid holder has no bind method; the else branch notifies its inner adapter so it
        // re-reads slides after setBanner.
        if (holder instanceof ChildSongTopBannerViewHolder) {
            ((ChildSongTopBannerViewHolder) holder).bind(slides.get(0));
        } else if (holder instanceof SongAlbumItemViewHolder) {
            // Album index is the position minus the header rows: with 3 slides, position 2 is
            // album 0; with 1 slide, position 1 is album 0.
            int index = position - getHeaderCount();
            SongAlbumBean bean = new SongAlbumBean(SongAlbumBean.SONG_ALBUM_TYPE_ITEM, null, null, albums.get(index), index);
            ((SongAlbumItemViewHolder) holder).bind(holder, bean, index);
        } else {
            ((RecyclerView) holder.itemView).getAdapter().notifyDataSetChanged();
        }
    }
}
