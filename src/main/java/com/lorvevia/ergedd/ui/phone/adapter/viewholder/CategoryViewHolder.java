/*
 * Holds the cover, name, count and description views of one category row, inflated from the
 * category list layout. It only looks up the views and leaves filling them to its caller.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {
    public ImageView coverView;
    public TextView nameView;
    public TextView countsView;
    public TextView descView;

    public CategoryViewHolder(Context context, ViewGroup parent) {
        // attachToRoot is false, so the RecyclerView attaches the view itself and parent only
        // supplies layout params.
        this(LayoutInflater.from(context).inflate(R.layout.item_category_list, parent, false));
    }

    public CategoryViewHolder(View view) {
        super(view);
        countsView = (TextView) itemView.findViewById(R.id.tv_item_category_list_counts);
        nameView = (TextView) itemView.findViewById(R.id.tv_item_category_list_name);
        coverView = (ImageView) itemView.findViewById(R.id.rcniv_item_category_list_image);
        descView = (TextView) itemView.findViewById(R.id.tv_item_category_list_desc);
    }

}
