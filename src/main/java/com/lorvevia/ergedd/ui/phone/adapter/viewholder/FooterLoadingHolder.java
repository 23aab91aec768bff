/*
 * Holds the loading footer of a list, inflated from its own layout and not attached to parent. It
 * has no fields and nothing to bind.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;

public class FooterLoadingHolder extends RecyclerView.ViewHolder {


    public FooterLoadingHolder(@NonNull View itemView) {
        super(itemView);
    }

    public FooterLoadingHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_footer_loading, parent, false));
    }

}
