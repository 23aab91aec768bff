/*
 * Lists an album's videos mixed with sticky section-title rows, both stored as Video entries in
 * items. getItemViewType sends the sticky entries to the title holder and all other entries to the
 * list holder. Items are cast to Video, so any other element type fails with a ClassCastException.
 * visibleVideos holds the non-title subset and is handed out through ValueProvider.get().
 * replaceItems and removeAlbumVideos rebuild it after each change.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.data.Video;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AlbumListStickTitleViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AlbumVideoListViewHolder;
import com.lorvevia.ergedd.view.stick.StickyItemDecoration;

import app.course.listener.ValueProvider;

import java.util.ArrayList;
import java.util.List;

public class AlbumVideoAdapter<E> extends BaseRecyclerAdapter<E> implements ValueProvider<List<Video>> {
    public ArrayList<Video> visibleVideos = new ArrayList<>();

    public AlbumVideoAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        Video videoSectionEntity = (Video) items.get(position);
        if (videoSectionEntity.getItemType() == StickyItemDecoration.STICKY_VIEW_TYPE) {
            return videoSectionEntity.getItemType();
        } else {
            return 1;
        }
    }

    @Override
    public void replaceItems(@NonNull List<E> newItems) {
        this.items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
        // get() always returns the same list object, so rebuilding it in place lets holders that
        // received it see the new contents.
        updateVisibleVideos();
    }

    public void removeAlbumVideos(List<Album> deletedAlbums) {
        // Removes each deleted album's videos from items by equality, skipping null albums and
        // null video lists. Section-title rows are left in place.
        if (deletedAlbums != null && !deletedAlbums.isEmpty()) {
            for (Album album : deletedAlbums) {
                if (album != null && album.getVideos() != null) {
                    items.removeAll(album.getVideos());
                }
            }
        }

        // When the list is empty, it notifies directly. Otherwise it passes a copy to
        // replaceItems, because replaceItems clears this.items before adding, and passing items
        // itself would leave the list empty.
        if (items.isEmpty()) {
            notifyDataSetChanged();
            updateVisibleVideos();
        } else {
            replaceItems(new ArrayList<>(items));
        }
    }

    @Override
    public ArrayList<Video> get() {
        return visibleVideos;
    }

    /**
     * Clears the list, then re-adds every non-title entry in order. For example, [title, v1, v2,
     * title, v3] becomes [v1, v2, v3].
     */
    public final void updateVisibleVideos() {
        if (visibleVideos != null && !visibleVideos.isEmpty()) {
            visibleVideos.clear();
        }

        List<Video> videos = (List<Video>) (List) getItems();
        for(Video video : videos) {
            if (video.getItemType() != StickyItemDecoration.STICKY_VIEW_TYPE) {
                visibleVideos.add(video);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Positions outside the list, or a null list, leave the holder unbound.
        if (position < countItems() && getItems() != null && position >= 0) {
            if (holder instanceof AlbumVideoListViewHolder) {
                ((AlbumVideoListViewHolder) holder).bind(getItems().get(position), position, countItems(), this, checkable);
            } else if (holder instanceof AlbumListStickTitleViewHolder) {
                ((AlbumListStickTitleViewHolder) holder).bind(getItems().get(position));
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any view type other than 1 or STICKY_VIEW_TYPE leaves both holders null, and null is
        // returned.
        RecyclerView.ViewHolder videoListViewHolder = null;
        if (viewType == 1) {
            videoListViewHolder = new AlbumVideoListViewHolder(activity, parent, R.layout.item_album_video_list_item_layout);
        }

        RecyclerView.ViewHolder animationTitleViewHolder = null;
        if (viewType == StickyItemDecoration.STICKY_VIEW_TYPE) {
            animationTitleViewHolder = new AlbumListStickTitleViewHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.item_album_video_list_stick_title_layout, parent, false));
        }
        return videoListViewHolder == null ? animationTitleViewHolder : videoListViewHolder;
    }
}
