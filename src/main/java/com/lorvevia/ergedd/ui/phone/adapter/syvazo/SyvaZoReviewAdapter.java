/*
 * Lists review cards inflated from view_syvazo_review_item, each in a SyvaZoReviewHolder that
 * shares one SyvaZoSourceListener. Each bind tells the holder whether its row is the selected one
 * and whether horn animation is on. Together those two flags decide the card background and
 * whether the horn animates.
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
import com.lorvevia.ergedd.ui.phone.adapter.syvazo.viewholder.SyvaZoReviewHolder;

import app.syvazo.listener.SyvaZoSourceListener;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SyvaZoReviewAdapter extends RecyclerView.Adapter {

    public List<SyvaZoSource> items = new ArrayList<>();
    public LayoutInflater inflater;
    public SyvaZoSourceListener listener;
    /**
     * -1 matches no row, so no card is highlighted until a position is chosen.
     */
    public int selectedPosition = -1;

    /**
     * Stays false until the first setSelectedPosition, and nothing in this class sets it back.
     * After one selection, every later bind of the selected row starts its horn.
     */
    public boolean animating;

    public SyvaZoReviewAdapter(Context context, List<SyvaZoSource> items, SyvaZoSourceListener listener) {
        this.inflater = LayoutInflater.from(context);
        // The list is held by reference, not copied, so the caller's later edits need a notify
        // call to show.
        this.items = items;
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        animating = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        SyvaZoReviewHolder syvaZoPlayHolder = (SyvaZoReviewHolder) holder;
        SyvaZoSource source = items.get(position);
        syvaZoPlayHolder.bind(source, selectedPosition == position, position, animating);
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.view_syvazo_review_item, parent, false);
        return new SyvaZoReviewHolder(itemView, listener);
    }
}
