/*
 * Shows feedback items through FeedbackViewHolder. Each bind passes the item, its position, the
 * shared ItemBinder listener and the total item count, so a holder can treat rows differently by
 * their place in the list.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.FeedbackItemModel;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.FeedbackViewHolder;

import app.course.listener.ItemBinder;

public class FeedbackAdapter extends BaseRecyclerAdapter<FeedbackItemModel> {

    /**
     * Shared by every row. A listener set after rows are bound reaches only rows bound later.
     */
    public ItemBinder listener;

    public FeedbackAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FeedbackViewHolder feedbackHolder = (FeedbackViewHolder) holder;
        // countItems() is passed on every bind, so a row can tell whether it is the first or the
        // last.
        feedbackHolder.bind(getItems().get(position), position, listener,countItems());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FeedbackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_layout, parent, false));
    }

    /**
     * Does not rebind, so rows already on screen keep the previous listener until they are bound
     * again.
     */
    public void setListener(ItemBinder listener) {
        this.listener = listener;
    }

}
