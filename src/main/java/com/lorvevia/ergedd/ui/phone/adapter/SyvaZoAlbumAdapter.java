/*
 * Shows a SyvaZo album as one header row followed by one row for each entry in album.list. The
 * header uses view type 1 and entries use view type 2, with entry positions shifted down by one to
 * index into the list. The click listener is handed to each entry holder when it is created, and
 * setAlbum refreshes every row.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.data.syvazo.SyvaZoAlbum;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.SyvaZoAlbumHeaderViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.SyvaZoAlbumItemViewHolder;

import app.course.listener.SyvaZoItemClickListener;

import org.jetbrains.annotations.NotNull;

public class SyvaZoAlbumAdapter extends RecyclerView.Adapter {

    public SyvaZoAlbum album;

    public SyvaZoItemClickListener listener;

    public SyvaZoAlbumAdapter(Activity activity, SyvaZoItemClickListener listener) {
        this.listener = listener;
    }

    public void setAlbum(SyvaZoAlbum album) {
        this.album = album;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (null != album) {
            return null != album.list ? album.list.size() + 1 : 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Only row 0 is the header; every later row is an entry.
        if (position == 0) {
            return 1;
        }

        return 2;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {

        Context context = parent.getContext();

        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 1) {
            viewHolder = new SyvaZoAlbumHeaderViewHolder(context, parent);
        } else {
            viewHolder = new SyvaZoAlbumItemViewHolder(context, parent, listener);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);

        if (type == 1) {
            SyvaZoAlbumHeaderViewHolder viewHolder = (SyvaZoAlbumHeaderViewHolder) holder;
            viewHolder.bind(this.album);
        } else {
            SyvaZoAlbumItemViewHolder viewHolder = (SyvaZoAlbumItemViewHolder) holder;
            // position - 1 maps a row back to its list index, so row 1 shows list entry 0. Entry
            // rows exist only when the list is non-null.
            viewHolder.bind(this.album.list.get(position - 1), position - 1);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
