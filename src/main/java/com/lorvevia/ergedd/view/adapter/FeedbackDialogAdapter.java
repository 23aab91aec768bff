/*
 * Feeds a RecyclerView with one item per entry in a list of files, and binds each item through the
 * view holder with its file, its position and a shared listener. The list starts with a single
 * null entry, so one item is shown before any files are set.
 */
package com.lorvevia.ergedd.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.view.adapter.holder.FeedbackDialogViewHolder;

import app.course.listener.ItemBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackDialogAdapter extends RecyclerView.Adapter {
    public List<File> files = null;
    public ItemBinder listener;

    public FeedbackDialogAdapter(String action) {
        files = new ArrayList<>();
        files.add(null);
    }

    /**
     * A null argument leaves the list as it is. Any other list replaces all entries, including the
     * initial null one, so an empty list shows no items.
     */
    public void setFiles(List<File> files) {
        if (files != null) {
            this.files.clear();
            this.files.addAll(files);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates FeedbackDialogViewHolder.
        FeedbackDialogViewHolder mHolder = (FeedbackDialogViewHolder) holder;
        mHolder.bindImage(files.get(position), position, listener);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_dialog_layout, parent, false);
        return new FeedbackDialogViewHolder(view);
    }

    /**
     * The listener is handed over at bind time, so items that are already bound keep the listener
     * they had until they are bound again.
     */
    public void setListener(ItemBinder listener) {
        this.listener = listener;
    }
}
