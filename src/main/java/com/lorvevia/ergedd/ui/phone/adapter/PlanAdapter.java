/*
 * Shows plan items through PlanViewHolder and keeps single selection in the data itself.
 * selectItem sets isSelected on exactly one PlanDataBean and clears it on the rest, then rebinds
 * every row. Each bind passes the item, its position, the shared listener and the item count.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.PlanDataBean;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.PlanViewHolder;

import app.course.listener.ItemBinder;

public class PlanAdapter extends BaseRecyclerAdapter<PlanDataBean> {

    public ItemBinder listener;

    public PlanAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Marks only the item at position as selected. Null entries are skipped and keep whatever flag
     * they had. A position outside 0..size-1 clears every flag, so nothing stays selected. For
     * example, with 3 items, selectItem(1) yields false, true, false.
     */
    public void selectItem(int position) {
        if (items == null) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            PlanDataBean planDataBean = items.get(i);
            if (planDataBean == null) {
                continue;
            }

            if (i == position) {
                planDataBean.isSelected = true;
            } else {
                planDataBean.isSelected = false;
            }
        }

        // Rebinds every row so the previously selected row is also redrawn.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PlanViewHolder planHolder = (PlanViewHolder) holder;
        planHolder.bind(getItems().get(position), position, listener, countItems());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlanViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan_layout, parent, false));
    }

    public void setListener(ItemBinder listener) {
        this.listener = listener;
    }

}
