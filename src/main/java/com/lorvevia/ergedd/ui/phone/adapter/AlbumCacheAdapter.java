/*
 * Shows a list of albums, each row with a name and a round icon, in one of two modes taken from
 * the base class's load-more flag. In normal mode a tap on a row goes to an AlbumSelectListener.
 * In select mode a tap adds the album to selectedAlbums or takes it out, and posts EventBus events
 * that report the selection size. Separately, selectedPosition marks one row for highlighting:
 * each bind compares it with the holder's adapter position and reports a match through onSelected.
 * removeSelected drops the chosen albums from the list and hands a copy of them to AlbumDeleter.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.Album;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.view.CircleImageView;

import de.greenrobot.event.EventBus;

import app.tracking.ViewClickTracker;
import app.event.ActionEvent;
import app.event.SelectedHolder;
import app.util.AlbumDeleter;
import app.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AlbumCacheAdapter extends BaseRecyclerAdapter<Album> {

    /**
     * -1 means no row is highlighted. onBindViewHolder pulls any value past the end back to the
     * last index.
     */
    public int selectedPosition = -1;
    public AlbumSelectListener listener;
    /**
     * Albums ticked in select mode. contains and remove match by Album equality, so equals decides
     * whether a tap adds or removes an album. The list survives rebinds and changes only through
     * clearSelection, selectAll or the row click listener.
     */
    public final List<Album> selectedAlbums = new ArrayList<>();

    public AlbumCacheAdapter(Activity activity) {
        super(activity);
    }

    public void setListener(AlbumSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The index is stored even when out of range, but rows are repainted only when 0 <= index <
     * getItemCount(). Every row is rebound, so the previous highlight is cleared too. For example,
     * with 5 items, setSelectedPosition(7) stores 7 and repaints nothing until a later bind pulls
     * it back to countItems() - 1.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
            this.notifyItemRangeChanged(0, getItemCount());
        }
    }

    /**
     * Sends no change notification, so visible check marks keep their old image until their rows
     * are rebound.
     */
    public void clearSelection() {
        selectedAlbums.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
        Album item = getItems().get(position);

        // The position is stored before bind so that itemClickListener reports the index this row
        // was bound at.
        albumHolder.setPosition(position);
        albumHolder.bind(item, isLoadMoreEnabled());

        // If the list has shrunk below the highlighted index, the highlight moves to the last row;
        // with zero items it becomes -1. This runs before updateSelection so the comparison uses
        // the adjusted value.
        if (selectedPosition >= this.countItems()) {
            selectedPosition = this.countItems() - 1;
        }

        albumHolder.updateSelection();
    }

    /**
     * Holds the views of one album row and the two click listeners; bind chooses which listener
     * the row gets.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        public int position = -1;
        public Album album;

        public final CircleImageView iconView;
        public TextView nameView;
        public final ImageView chooseView;
        public final LinearLayout containerView;

        public AlbumViewHolder(@NonNull Context context, @NonNull ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.album_cache_item_layout, parent, false));
            nameView = itemView.findViewById(R.id.tv_album_name);
            iconView = itemView.findViewById(R.id.iv_album_icon);
            chooseView = itemView.findViewById(R.id.item_tablet_video_choose);
            containerView = itemView.findViewById(R.id.ll_container);

            // 获取布局参数
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containerView.getLayoutParams();

        }

        /**
         * Returns the name unchanged, including null.
         */
        public final String checkName(String name) {
            TextUtils.isEmpty(name);
            return name;
        }

        /**
         * Select-mode tap: adds the album to the shared selection or takes it out, and updates
         * only this row's check image. It then posts a SelectedHolder saying whether every item is
         * in the selection, followed by ActionEvents carrying the selection size.
         */
        public View.OnClickListener selectClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                if (getSelectedListOf(AlbumCacheAdapter.this).contains(getAlbum())) {
                    getSelectedListOf(AlbumCacheAdapter.this).remove(getAlbum());
                } else {
                    getSelectedListOf(AlbumCacheAdapter.this).add(getAlbum());
                }
                getChooseView().setImageResource(getSelectedListOf(AlbumCacheAdapter.this).contains(getAlbum()) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
                EventBus.getDefault().post(new SelectedHolder(isAllDataSelected(AlbumCacheAdapter.this)));
                // The checks run in order: full selection, then empty, then partial, and a partial
                // selection posts two events. For example, with 3 items and 2 ticked, the size is
                // 2 and the selection is neither full nor empty, so VIDEO_SELECTED and
                // NOT_ALL_SELECTED are both posted with 2.
                if (AlbumCacheAdapter.isAllItemsSelectedOf(AlbumCacheAdapter.this)) {
                    EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_ALL_SELECTED", getSelectedListOf(AlbumCacheAdapter.this).size(), "ALBUM"));
                } else if (AlbumCacheAdapter.isSelectionEmptyOf(AlbumCacheAdapter.this)) {
                    EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_CANCEL_ALL_SELECTED", getSelectedListOf(AlbumCacheAdapter.this).size(), "ALBUM"));
                } else {
                    EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_VIDEO_SELECTED", getSelectedListOf(AlbumCacheAdapter.this).size(), "ALBUM"));
                    EventBus.getDefault().post(new ActionEvent("ACTION_DELETE_NOT_ALL_SELECTED", getSelectedListOf(AlbumCacheAdapter.this).size(), "ALBUM"));
                }
            }
        };

        /**
         * Normal-mode tap: forwards the stored position and album to the listener, and does
         * nothing when no listener is set.
         */
        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickTracker.onClick(v);
                if (getListenerOf(AlbumCacheAdapter.this) != null) {
                    getListenerOf(AlbumCacheAdapter.this).onAlbumClick(getAlbumPosition(), getAlbum());
                }
            }
        };

        /**
         * The view's tag remembers the last URL requested, so rebinding the same image skips the
         * reload. A recycled view with a different URL loads the new image with a placeholder.
         */
        public final void loadImage(ImageView iv, String imageUrl) {
            if (iv.getTag() != null && iv.getTag().equals(imageUrl)) return;
            iv.setTag(imageUrl);
            ImageLoader.loadImageWithPlaceholder(imageUrl, iv, true, R.drawable.default_video_image);
        }

        public void bind(Album item, boolean isSelectMode) {
            // A null item leaves the holder showing the previous album's text, image and click
            // listener.
            if (item == null) {
                return;
            }
            album = item;
            nameView.setText(checkName(album.getName()));
            loadImage(iconView, album.getImage());
            // The listener is reassigned on every bind, so a change of mode takes effect on the
            // next rebind.
            if (isSelectMode) {
                itemView.setOnClickListener(selectClickListener);
            } else {
                itemView.setOnClickListener(itemClickListener);
            }
            // Checkbox visibility follows the adapter's select mode (set by setLoadMoreEnabled).
            chooseView.setVisibility(isSelectModeOf(AlbumCacheAdapter.this) ? View.VISIBLE : View.GONE);
            chooseView.setImageResource(getSelectedListOf(AlbumCacheAdapter.this).contains(album) ? R.drawable.phone_song_select_true : R.drawable.phone_song_select_false);
        }

        public Album getAlbum() {
            return album;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getAlbumPosition() {
            return position;
        }

        public ImageView getChooseView() {
            return chooseView;
        }

        /**
         * Compares selectedPosition with getBindingAdapterPosition() rather than the stored
         * position. onSelected fires on every bind of the highlighted row, so the listener may
         * hear about the same row many times as it scrolls back into view.
         */
        public void updateSelection() {
            if (getSelectedIndexOf(AlbumCacheAdapter.this) == getBindingAdapterPosition()) {
                containerView.setBackgroundResource(R.drawable.shape_profile_alubm_bg);
                nameView.setSelected(true);
                if (getListenerOf(AlbumCacheAdapter.this) != null) {
                    getListenerOf(AlbumCacheAdapter.this).onSelected(position);
                }
            } else {
                containerView.setBackgroundResource(R.color.transparent);
                nameView.setSelected(false);
            }
        }
    }

    @NotNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        return new AlbumViewHolder(parent.getContext(), parent);
    }

    /**
     * Compares sizes only: true when the selection is non-empty and its size equals
     * getItemCount(). For example, 4 items with 4 ticked gives true, and an empty selection gives
     * false.
     */
    public final boolean isEveryItemSelected() {
        return !selectedAlbums.isEmpty() && (selectedAlbums.size() == getItemCount());
    }

    public final boolean isSelectionEmpty() {
        return selectedAlbums.isEmpty();
    }

    /**
     * Checks membership rather than size, so it is true whenever items is empty, because
     * containsAll of an empty list is true.
     */
    public final boolean containsAllData() {
        return selectedAlbums != null && selectedAlbums.containsAll(items);
    }

    /**
     * Replaces the selection with every current item. No change notification is sent.
     */
    public void selectAll() {
        selectedAlbums.clear();
        selectedAlbums.addAll(items);
    }

    /**
     * Removes the selected albums from items by equality, then gives AlbumDeleter a copy so that
     * later edits to selectedAlbums do not reach it. The selection itself is left intact and no
     * change notification is sent.
     */
    public void removeSelected() {
        items.removeAll(selectedAlbums);
        AlbumDeleter.deleteAlbums(new ArrayList<>(selectedAlbums));
    }

    /**
     * Returns the live list, so any change a caller makes alters the selection.
     */
    public List<Album> getSelectedAlbums() {
        return selectedAlbums;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getSelectedCount() {
        return selectedAlbums.size();
    }

    public interface AlbumSelectListener {
        void onSelected(int position);
        void onAlbumClick(int position, Album album);
    }

    /**
     * Static accessors used by the inner holder. Each one only reads the given instance's field or
     * calls one of its methods; this one returns the raw live selection list.
     */
    public static List getSelectedListOf(AlbumCacheAdapter instance) {
        return instance.selectedAlbums;
    }

    public static boolean isAllDataSelected(AlbumCacheAdapter AlbumCacheAdapter) {
        return AlbumCacheAdapter.containsAllData();
    }

    public static boolean isAllItemsSelectedOf(AlbumCacheAdapter instance) {
        return instance.isEveryItemSelected();
    }

    public static boolean isSelectionEmptyOf(AlbumCacheAdapter instance) {
        return instance.isSelectionEmpty();
    }

    public static AlbumSelectListener getListenerOf(AlbumCacheAdapter instance) {
        return instance.listener;
    }

    /**
     * Select mode is the base class's loadMoreEnabled field.
     */
    public static boolean isSelectModeOf(AlbumCacheAdapter instance) {
        return instance.loadMoreEnabled;
    }

    public static int getSelectedIndexOf(AlbumCacheAdapter instance) {
        return instance.selectedPosition;
    }

}
