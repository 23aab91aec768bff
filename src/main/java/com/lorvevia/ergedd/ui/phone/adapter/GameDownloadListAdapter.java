/*
 * Shows downloaded games in a RecyclerView with an edit mode for choosing games to delete. The
 * selection lives in selectedModels, and that same list object is handed to every
 * GameDownloadListHolder together with the ItemClickCallback. As a result, the holders and the
 * adapter's selectAll, clearSelection and deleteSelected all work on one shared list. The
 * GameSelectable methods report whether that list is empty or covers every item.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.data.GameModel;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.listener.GameSelectable;
import com.lorvevia.ergedd.ui.phone.adapter.listener.ItemClickCallback;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.GameDownloadListHolder;

import app.common.core.util.DownloadDeleteHelper;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GameDownloadListAdapter extends BaseRecyclerAdapter implements GameSelectable {
    public ItemClickCallback selectListener;
    public final List<GameModel> selectedModels = new ArrayList<>();

    public GameDownloadListAdapter(Activity activity, ItemClickCallback selectListener) {
        super(activity);
        this.activity = activity;
        this.selectListener = selectListener;
    }

    @Override
    public boolean isSelectionEmpty() {
        return selectedModels.isEmpty();
    }

    @Override
    public boolean isAllSelected() {
        // Requires a non-empty selection, so an adapter with no items is never all selected.
        return !selectedModels.isEmpty() && selectedModels.size() == getItemCount();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts when earlier items are removed.
        return position;
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        // Positions outside 0 to size-1 are ignored. With 3 items, a bind for position 3 or -1
        // returns without touching the holder.
        if (items.size() - 1 < position || position < 0) {
            return;
        }

        GameDownloadListHolder downloadListHolder = (GameDownloadListHolder) holder;
        // Gives the holder a reference back to this adapter before binding it with the current
        // edit-mode flag.
        downloadListHolder.setAdapter(this);
        downloadListHolder.bind((GameModel) items.get(position), position, isEditMode());
    }

    public int getSelectedCount() {
        return selectedModels.size();
    }

    public void refreshItems() {
        // Notifies a change for positions 0 through getItemCount()-1, so every row is bound again
        // with the current mode and selection.
        notifyItemRangeChanged(0, getItemCount());
    }

    public void selectAll() {
        selectedModels.clear();
        selectedModels.addAll(items);
    }

    public void clearSelection() {
        selectedModels.clear();
    }

    /**
     * Removes the selected games from items and passes a copy of the selection to
     * DownloadDeleteHelper.deleteGames. The selection and the views are not refreshed here.
     */
    public void deleteSelected() {
        this.items.removeAll(selectedModels);
        DownloadDeleteHelper.deleteGames(new ArrayList<>(selectedModels));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GameDownloadListHolder(activity, parent, selectListener, selectedModels);
    }
}
