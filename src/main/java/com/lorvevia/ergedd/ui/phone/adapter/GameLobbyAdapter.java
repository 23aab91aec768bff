/*
 * Keeps the game lobby entries in its own list and binds them to GamesLobbyItemViewHolder rows
 * inflated from one layout. replaceItems swaps the whole list and refreshes everything.
 * appendItems adds to the end and reports only the inserted range. The click listener is stored
 * here and pushed into each holder on bind.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.game.GamesLobbyData;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.BaseGameLobbyViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.GamesLobbyItemViewHolder;

import com.lorvevia.ergedd.ui.phone.adapter.listener.GamesLobbyClickListener;

import java.util.ArrayList;
import java.util.List;

public class GameLobbyAdapter extends RecyclerView.Adapter<BaseGameLobbyViewHolder<GamesLobbyData.GamesLobbyModel>> {
    public final List<GamesLobbyData.GamesLobbyModel> lobbyModels = new ArrayList<>();
    public GamesLobbyClickListener itemClickListener;

    public void replaceItems(List<GamesLobbyData.GamesLobbyModel> newLobbyModels) {
        lobbyModels.clear();
        lobbyModels.addAll(newLobbyModels);
        notifyDataSetChanged();
    }

    public void appendItems(List<GamesLobbyData.GamesLobbyModel> newModels) {
        lobbyModels.addAll(newModels);
        // The inserted range starts at the old size. With 4 models held and 3 appended, the size
        // becomes 7 and positions 4 to 6 are reported.
        notifyItemRangeInserted(lobbyModels.size() - newModels.size(), newModels.size());
    }

    @Override
    public void onBindViewHolder(@NonNull BaseGameLobbyViewHolder<GamesLobbyData.GamesLobbyModel> holder, int position) {
        // Set on every bind, so a listener changed through setItemClickListener reaches a holder
        // only when that holder is next bound.
        holder.setItemClickListener(itemClickListener);
        holder.bind(lobbyModels.get(position), position);
    }

    @NonNull
    @Override
    public BaseGameLobbyViewHolder<GamesLobbyData.GamesLobbyModel> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_lobby_item_layout, parent, false);
        return new GamesLobbyItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return lobbyModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are not reused between different
        // positions. onCreateViewHolder ignores the type and always inflates the same layout.
        return position;
    }

    public void setItemClickListener(GamesLobbyClickListener clickListener) {
        this.itemClickListener = clickListener;
    }
}
