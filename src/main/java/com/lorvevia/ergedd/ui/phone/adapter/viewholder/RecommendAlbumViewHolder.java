/*
 * Wraps an item view for a recommended-album row and adds no fields or binding of its own.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public class RecommendAlbumViewHolder extends RecyclerView.ViewHolder {


    public RecommendAlbumViewHolder(@NotNull View v) {
        super(v);

    }
}
