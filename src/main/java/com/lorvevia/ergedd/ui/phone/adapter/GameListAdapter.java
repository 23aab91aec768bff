/*
 * Binds a list of GameResponseModel entries to GameListHolder rows, using one holder type for
 * every position. The holder does the per-row binding from the item and its position.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.data.game.GameResponseData;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.GameListHolder;

public class GameListAdapter extends BaseRecyclerAdapter<GameResponseData.GameResponseModel> {
    public GameListAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes if items before it are added or
        // removed.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GameListHolder gameListHolder = (GameListHolder) holder;
        // The holder receives itself as well as the item and position.
        gameListHolder.bind(holder, items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GameListHolder(activity, parent);
    }
}
