/*
 * Builds one group row. The constructor inflates the layout and wires the nested vertical list to
 * its own adapter, which carries the page and source names. bind then fills the header and swaps
 * the adapter's items for each model, so a recycled holder keeps the same nested adapter and only
 * its contents change.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AiVideoModel;
import com.lorvevia.ergedd.ui.phone.adapter.AiListVideoAdapter;

import app.util.ImageLoader;

import java.util.ArrayList;

/**
 * One album group of the AI video list: the album's icon and name over its videos, a nested list
 * (AiListVideoAdapter) that StaticItemShowTime reads through layoutManager and adapter.
 */
public class AiListVideoHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView nameView;
    public LinearLayoutManager layoutManager;
    public AiListVideoAdapter adapter;

    public AiListVideoHolder(Activity activity, ViewGroup parent, int resource, String pageName, String sourceName) {
        // attachToRoot is false so the RecyclerView, not the inflater, adds the row to parent.
        super(LayoutInflater.from(activity).inflate(resource, parent, false));
        iconView = itemView.findViewById(R.id.iv_ai_video_album_icon);
        nameView = itemView.findViewById(R.id.tv_ai_video_album_name);
        RecyclerView list = itemView.findViewById(R.id.rv_ai_video_list);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        adapter = new AiListVideoAdapter(activity);
        // The names are set once here, so every model later bound to this holder goes through an
        // adapter with the same page and source names.
        adapter.setPageName(pageName);
        adapter.setSourceName(sourceName);
        list.setAdapter(adapter);
    }

    public void bind(AiVideoModel model, int position) {
        // A model without an album shows an empty name and hands null to the image loader instead
        // of dereferencing album.
        nameView.setText(model.album == null ? "" : model.album.album_name);
        ImageLoader.loadCropImage(model.album == null ? null : model.album.album_icon, iconView);
        // Null items become an empty list, so the nested adapter is always handed a list.
        adapter.replaceItems(model.items == null ? new ArrayList<>() : model.items);
    }
}
