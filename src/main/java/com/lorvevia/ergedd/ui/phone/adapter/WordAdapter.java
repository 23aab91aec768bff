/*
 * Binds keyword items into item_word rows and tracks one selected row by both its position and an
 * id. setSelection stores both values and redraws all rows. Each bind hands the holder its item,
 * position, the ItemBinder listener and the item count, then tells it whether it is the selected
 * row so it can run its gradient.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.KeyWordBean;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.WordViewHolder;

import app.course.listener.ItemBinder;

public class WordAdapter extends BaseRecyclerAdapter<KeyWordBean> {

    /**
     * -1 means no row is selected, because positions start at 0. selectedId is passed to every
     * row, whether or not that row is selected.
     */
    public int selectedIndex = -1;
    public long selectedId = 0;

    public WordAdapter(Activity activity) {
        super(activity);
    }

    public void setSelection(int position, long id) {
        this.selectedIndex = position;
        this.selectedId = id;
        this.notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WordViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_word, parent, false));
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
        WordViewHolder viewHolder = (WordViewHolder) holder;
        // listener may still be null here if setListener has not been called, and it is passed
        // through as is.
        viewHolder.bind(this.getItems().get(position), position, listener, this.countItems());

        viewHolder.animateGradient(selectedIndex == position, selectedId);
    }

    public ItemBinder listener;

    public void setListener(ItemBinder listener) {
        this.listener = listener;
    }
}
