/*
 * Generic base for game-lobby holders. Subclasses find their views in initViews and fill them with
 * an item of type T in bind. The GamesLobbyClickListener comes through the setter and is null
 * until it is set.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.ui.phone.adapter.listener.GamesLobbyClickListener;

import org.jetbrains.annotations.NotNull;

public abstract class BaseGameLobbyViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {

    public Context context;
    public GamesLobbyClickListener itemClickListener;

    public abstract void initViews(View itemView);

    public abstract void bind(T data, int position);

    public BaseGameLobbyViewHolder(@NotNull View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        // initViews runs here, before any subclass field initializers.
        initViews(itemView);
    }

    @Override
    public void onClick(View v) {

    }

    public void setItemClickListener(GamesLobbyClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
