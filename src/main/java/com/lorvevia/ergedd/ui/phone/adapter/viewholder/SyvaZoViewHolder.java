/*
 * Fills the album row from one SyvaZoAlbumModel: title and description text, a divider that is
 * always shown, and a cover loaded only when its url differs from the one stored in the view's
 * tag. Each bind replaces the row's click listener with one that opens the album url through the
 * router and records a click event on the given page name with the title and a position counted
 * from one.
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
import com.lorvevia.ergedd.data.syvazo.SyvaZoAlbumModel;
import com.lorvevia.ergedd.data.track.TrackerBE;

import app.router.UrlUtils;
import app.util.EventTracker;
import app.util.ImageLoader;

/**
 * Row for a fun-learn album list showing cover, title, description and divider, inflated from
 * item_syvazo_list.
 */
public class SyvaZoViewHolder extends RecyclerView.ViewHolder {

    public ImageView coverView;
    public TextView nameView;
    public TextView descView;
    public View dividerView;

    public SyvaZoViewHolder(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_syvazo_list, parent, false));
    }

    public SyvaZoViewHolder(View itemView) {
        super(itemView);
        coverView = itemView.findViewById(R.id.itemfunlearn_image);
        nameView = itemView.findViewById(R.id.itemfunlearn_name);
        descView = itemView.findViewById(R.id.itemfunlearn_desc);
        dividerView = itemView.findViewById(R.id.itemfunlearn_divier);
    }

    /**
     * The item must be non-null, as its fields are read straight away.
     */
    public void bind(int position, SyvaZoAlbumModel item, String pageName) {
        nameView.setText(item.getTitle());
        descView.setText(item.getDescription());
        dividerView.setVisibility(View.VISIBLE);
        loadCover(item.getCover(), coverView);

        // The listener captures this bind's position and item, so the click reports exactly what
        // the row showed when it was bound.
        itemView.setOnClickListener(v -> {
            UrlUtils.openUrl(item.getUrl());
            EventTracker.track(pageName, "syvazo.click",
                    new TrackerBE.Builder()
                            .add("name", item.getTitle())
                            .add("position", position + 1)
                            .build());
        });

    }

    public final void loadCover(String url, ImageView imageView) {
        // skip reloading when the view already shows this url
        if (imageView.getTag() != null && imageView.getTag().equals(url)) {
            return;
        }
        // Setting the tag before the load lets a later bind with the same url return early; a null
        // url never matches and reloads each time.
        imageView.setTag(url);
        ImageLoader.loadCropImage(url, imageView);
    }
}
