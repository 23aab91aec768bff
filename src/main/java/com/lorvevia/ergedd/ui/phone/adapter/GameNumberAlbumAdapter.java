/*
 * Shows a GameNumber as one header row followed by a row for each entry in its list. Position 0
 * uses view type 1 and a GameNumberAlbumHeaderViewHolder bound to the whole GameNumber. Every
 * later position uses type 2 and a GameNumberAlbumItemViewHolder that receives the click listener.
 * setGameNumber replaces the data and refreshes every row.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.data.game.GameNumber;
import com.lorvevia.ergedd.data.game.GameNumberItem;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.GameNumberAlbumHeaderViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.GameNumberAlbumItemViewHolder;

import com.lorvevia.ergedd.ui.phone.adapter.listener.GameNumberClickListener;

import org.jetbrains.annotations.NotNull;

public class GameNumberAlbumAdapter extends RecyclerView.Adapter {
    public GameNumber gameNumber;
    public GameNumberClickListener itemListener;

    public GameNumberAlbumAdapter(Activity activity, GameNumberClickListener itemListener) {
        this.itemListener = itemListener;
    }


    public void setGameNumber(GameNumber gameNumber) {
        this.gameNumber = gameNumber;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // No GameNumber gives no rows, and a GameNumber with a null list gives only the header.
        // Otherwise there is one row per entry plus the header, so 3 entries give 4 rows.
        if (gameNumber != null) {
            return gameNumber.list == null ? 1 : gameNumber.list.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are adapter positions, with the header as id 0.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            GameNumberAlbumHeaderViewHolder headerViewHolder = (GameNumberAlbumHeaderViewHolder) holder;
            headerViewHolder.bind(gameNumber);
        } else {
            // Steps past the header, so adapter position 2 reads list index 1. The item holder is
            // bound with that list index, not the adapter position.
            position -= 1;
            GameNumberAlbumItemViewHolder albumItemViewHolder = (GameNumberAlbumItemViewHolder) holder;
            GameNumberItem item = gameNumber.list.get(position);
            albumItemViewHolder.bind(item, position);
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == 1) {
            return new GameNumberAlbumHeaderViewHolder(context, parent);
        } else {
            return new GameNumberAlbumItemViewHolder(context, parent, itemListener);
        }
    }
}
