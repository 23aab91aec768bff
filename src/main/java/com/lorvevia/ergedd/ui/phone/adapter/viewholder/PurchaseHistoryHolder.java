/*
 * Shows one purchase record — its title, date and fee, the fee formatted with the rmb string
 * resource — and hides the divider under the last row of the list.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.PurchaseHistoryList;

import app.util.AppUtils2;

public class PurchaseHistoryHolder extends RecyclerView.ViewHolder {

    public final TextView titleText;
    public final TextView dateText;
    public final TextView priceText;
    public final View splitView;
    public Context context;

    public PurchaseHistoryHolder(final @NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        titleText = itemView.findViewById(R.id.tv_title);
        dateText = itemView.findViewById(R.id.tv_date);
        priceText = itemView.findViewById(R.id.tv_price);
        splitView = itemView.findViewById(R.id.split_view);
    }

    /**
     * The last-row test uses getLayoutPosition; with listSize 5, layout position 4 hides the
     * divider and every other row shows it. Both branches set visibility, so recycled rows are
     * reset.
     */
    public void bind(PurchaseHistoryList.PurchaseHistoryBean item,int position,int listSize) {
        if (getLayoutPosition() == listSize -1){
            splitView.setVisibility(View.GONE);
        }else {
            splitView.setVisibility(View.VISIBLE);
        }
        // A null title or date becomes empty text; the fee is passed to the rmb format unchanged.
        titleText.setText(AppUtils2.nullToEmpty(item.title));
        priceText.setText(context.getString(R.string.rmb, item.fee));
        dateText.setText(AppUtils2.nullToEmpty(item.date));
    }
}
