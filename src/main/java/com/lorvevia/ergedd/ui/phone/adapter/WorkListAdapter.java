/*
 * Shows a list of WorkResponseModel items, each in a WorkListHolder created with the activity and
 * the listener given to the constructor. OnWorkActionListener declares callbacks for a primary
 * action, a secondary action and an item click, and each holder is given that listener.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.color.bean.WorkResponseModel;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.WorkListHolder;

public class WorkListAdapter extends BaseRecyclerAdapter<WorkResponseModel> {
    /**
     * Holders keep whichever listener object this field held when they were created.
     */
    public OnWorkActionListener listener;

    public WorkListAdapter(Activity activity, OnWorkActionListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WorkListHolder workHolder = (WorkListHolder) holder;
        workHolder.bindData(holder, items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WorkListHolder(activity, parent, listener);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they follow the index rather than the work item.
        return position;
    }

    public interface OnWorkActionListener {
        void onItemPrimaryAction(WorkResponseModel work);

        void onItemSecondaryAction(WorkResponseModel work);

        void onItemClicked(View view, WorkResponseModel work, int position);
    }
}
