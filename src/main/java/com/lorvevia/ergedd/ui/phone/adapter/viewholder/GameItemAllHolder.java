package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Has no view of its own. The constructor is protected, so only subclasses or this package can
 * create one.
 */
public class GameItemAllHolder extends RecyclerView.ViewHolder {

    protected GameItemAllHolder() {
        super(null);
    }
}
