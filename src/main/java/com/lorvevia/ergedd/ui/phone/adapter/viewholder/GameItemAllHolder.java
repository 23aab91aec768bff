package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds the row view its creator passes in. The constructor is protected, so only subclasses or
 * this package can create one.
 */
public class GameItemAllHolder extends RecyclerView.ViewHolder {

    protected GameItemAllHolder(View itemView) {
        super(itemView);
    }
}
