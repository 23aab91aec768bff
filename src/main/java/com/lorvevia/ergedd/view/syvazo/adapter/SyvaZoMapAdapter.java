/*
 * Binds SyvaZoModel steps into rows inflated from one layout. Each row's holder gets the shared
 * click listener and two adapter-wide flags, the selected index and whether to flash it. Both
 * setters rebind every row through notifyDataSetChanged.
 */
package com.lorvevia.ergedd.view.syvazo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.syvazo.SyvaZoModel;

import app.core.common.dialog.funlearn.callback.FunLearnStepListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * One row per SyvaZoModel; each row is told whether it is the selected step and whether the
 * adapter is animating.
 */
public class SyvaZoMapAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;

    public List<SyvaZoModel> items = new ArrayList<>();

    public FunLearnStepListener listener;

    /**
     * -1 matches no row, since positions start at 0.
     */
    public int selectedPosition = -1;

    public boolean animating;

    public SyvaZoMapAdapter(Context context, List<SyvaZoModel> items, FunLearnStepListener listener) {
        this.inflater = LayoutInflater.from(context);
        // The caller's list is held by reference, so later changes to it show after a notify call.
        this.items = items;
        this.listener = listener;
    }

    public void startAnimation() {
        animating = true;
        notifyDataSetChanged();
    }

    /**
     * This clears animating, so to flash the new step call this before startAnimation, not after.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        this.animating = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The cast holds because onCreateViewHolder only ever returns SyvaZoMapHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        ((SyvaZoMapHolder)holder).bind(items.get(position), selectedPosition == position, position, animating);
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        int layout = R.layout.view_syvazo_map_item;
        View view = inflater.inflate(layout, parent, false);
        return new SyvaZoMapHolder(view, listener);
    }

}
