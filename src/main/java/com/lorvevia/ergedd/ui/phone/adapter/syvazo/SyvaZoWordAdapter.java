/*
 * Lists word items inflated from view_syvazo_word_item, each in a SyvaZoWordHolder that shares the
 * one SyvaZoPlayListener. Unlike the quiz and review adapters, it tracks no selection. Each bind
 * passes only the item and its position, and the held list alone decides the row count.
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
import com.lorvevia.ergedd.ui.phone.adapter.syvazo.viewholder.SyvaZoWordHolder;

import app.syvazo.listener.SyvaZoPlayListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SyvaZoWordAdapter extends RecyclerView.Adapter {

    public List<SyvaZoSource> items = new ArrayList<>();
    public LayoutInflater inflater;
    public SyvaZoPlayListener listener;

    public SyvaZoWordAdapter(Context context, List<SyvaZoSource> items, SyvaZoPlayListener listener) {
        this.inflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, so adding or removing items later needs a notify
        // call before the rows match it.
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        SyvaZoWordHolder syvaZoPlayHolder = (SyvaZoWordHolder) holder;
        SyvaZoSource source = items.get(position);
        syvaZoPlayHolder.bind(source, position);
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.view_syvazo_word_item, parent, false);
        return new SyvaZoWordHolder(itemView, listener);

    }

}
