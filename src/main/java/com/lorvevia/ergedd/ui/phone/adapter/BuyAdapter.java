/*
 * Shows product rows through BuyViewHolder. Every row receives the shared ItemBinder listener and
 * the current displayMode, which setSelectedPosition changes for the whole list.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.ProductsListBean;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.BuyViewHolder;

import app.course.listener.ItemBinder;

public class BuyAdapter extends BaseRecyclerAdapter<ProductsListBean> {

    public ItemBinder listener;
    /**
     * Passed unchanged to every row's bind; BuyViewHolder decides what each value means.
     */
    public int displayMode;

    public BuyAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Despite its name, it stores a mode for all rows rather than marking one row, and rebinds
     * every row so each one sees the new value.
     */
    public void setSelectedPosition(int position) {
        displayMode = position;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BuyViewHolder buyHolder = (BuyViewHolder) holder;
        buyHolder.bind(getItems().get(position), position, listener, displayMode);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BuyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy_layout, parent, false));
    }

    public void setListener(ItemBinder listener) {
        this.listener = listener;
    }
}
