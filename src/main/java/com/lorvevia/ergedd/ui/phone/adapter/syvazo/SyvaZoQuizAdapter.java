/*
 * Lists quiz items, inflating each from view_syvazo_quiz_item into a SyvaZoQuizHolder that shares
 * the one SyvaZoListener. The held list drives both the row count and each bind.
 * setSelectedPosition marks one row and redraws all of them. The holder for the marked row then
 * plays its horn and reports its item to the listener.
 */
package com.lorvevia.ergedd.ui.phone.adapter.syvazo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.syvazo.SyvaZoSource;
import com.lorvevia.ergedd.ui.phone.adapter.syvazo.viewholder.SyvaZoQuizHolder;

import app.syvazo.listener.SyvaZoListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SyvaZoQuizAdapter extends RecyclerView.Adapter {

    public List<SyvaZoSource> items = new ArrayList<>();
    public LayoutInflater inflater;
    public SyvaZoListener listener;
    /**
     * Starts at 0, so before any call to setSelectedPosition the first row counts as selected.
     * Binding that row plays its horn and calls onSourceSelected.
     */
    public int selectedPosition;

    public SyvaZoQuizAdapter(Context context, List<SyvaZoSource> items, SyvaZoListener listener) {
        this.inflater = LayoutInflater.from(context);
        // The caller's list is held by reference, so later changes to it only appear after a
        // notify call.
        this.items = items;
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        SyvaZoQuizHolder syvaZoQuizHolder = (SyvaZoQuizHolder) holder;
        SyvaZoSource source = items.get(position);
        syvaZoQuizHolder.bind(source, selectedPosition == position, position);
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.view_syvazo_quiz_item, parent, false);
        return new SyvaZoQuizHolder(itemView, listener);
    }
}
