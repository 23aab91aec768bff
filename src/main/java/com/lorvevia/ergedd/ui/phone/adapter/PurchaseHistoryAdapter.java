/*
 * Binds purchase-history entries from the base adapter's item list to PurchaseHistoryHolder rows
 * inflated from item_purchase_history_layout. Each bind passes the entry, its position and the
 * current item count to the holder.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.PurchaseHistoryList;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.PurchaseHistoryHolder;

public class PurchaseHistoryAdapter extends BaseRecyclerAdapter<PurchaseHistoryList.PurchaseHistoryBean> {

    public PurchaseHistoryAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PurchaseHistoryHolder) holder).bind(getItems().get(position), position, getItems().size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so RecyclerView attaches the row itself while the
        // parent's layout params still apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_history_layout, parent, false);
        return new PurchaseHistoryHolder(itemView);
    }
}
