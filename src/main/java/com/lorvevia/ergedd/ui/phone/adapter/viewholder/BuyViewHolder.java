/*
 * Shows one purchasable product with its title, price, description, recommendation badge and a
 * selected or unselected background. bind receives the adapter's current selected position, and a
 * tap on any other row passes the bound product and its layout position to the ItemBinder. The
 * backgrounds change only when bind runs again. Logged-in users whose User.current.is_free_vip is
 * set see a discounted price on products that are not recommended, computed from the
 * v3_vip_free_discount config value.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.ProductsListBean;
import com.lorvevia.ergedd.data.User;

import app.course.listener.ItemBinder;
import app.util.AppConfigCache;
import app.util.AppUtils2;
import com.bytedance.applog.tracker.Tracker;

public class BuyViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView priceView;
    public final TextView descView;
    public final View recommendView;
    public final TextView oriPriceView;
    public ProductsListBean product;
    public final View unselectBgView;
    public final View selectBgView;
    public ItemBinder<ProductsListBean> selectListener;
    /**
     * Selected position from the last bind; the click handler compares against it, so it stays
     * stale until the row is rebound.
     */
    public int selectedPosition;

    public BuyViewHolder(@NonNull View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_product_title);
        priceView = (TextView) itemView.findViewById(R.id.tv_price);
        descView = (TextView) itemView.findViewById(R.id.tv_product_des);
        recommendView = itemView.findViewById(R.id.tv_product_recommed);
        oriPriceView = (TextView) itemView.findViewById(R.id.tv_ori_price);
        unselectBgView = itemView.findViewById(R.id.iv_purchase_product_un_select_bg);
        selectBgView = itemView.findViewById(R.id.iv_purchase_product_select_bg);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                int position = getLayoutPosition();
                // Tapping the row that is already selected does nothing.
                if (selectListener != null && position != selectedPosition) {
                    selectListener.bindItem(itemView, product, position);
                }
            }
        });
    }

    public void bind(final ProductsListBean data, int position, ItemBinder<ProductsListBean> listener, int currentSelectedPosition) {
        this.product = data;
        selectListener = listener;
        selectedPosition = currentSelectedPosition;

        if (position == currentSelectedPosition) {
            unselectBgView.setVisibility(View.GONE);
            selectBgView.setVisibility(View.VISIBLE);
        } else {
            unselectBgView.setVisibility(View.VISIBLE);
            selectBgView.setVisibility(View.GONE);
        }

        // Takes a percentage of the amount and truncates it to int: an amount of 30 with a config
        // value of 50 gives (int)(30 * 50 / 100.0f) = 15, and a value of 100 gives the full 30.
        int discountFloat = (int)((data.getAmount() * AppConfigCache.INSTANCE.getConfigInt ("v3_vip_free_discount",100))/100.0f);

        // Recommended products hide the description. Free VIP users get a line with amount minus
        // discount (30 - 15 = 15 above) and a struck-through original price. Everyone else sees
        // the description, or a blank slot that still takes space when it is empty.
        if (data.is_recommend()) {
            descView.setVisibility(View.GONE);
        }else if (AppUtils2.isLoggedIn() && User.current.is_free_vip) {
            descView.setText(data.getDescription());
            descView.setText(String.format(itemView.getContext().getString(R.string.format_des_price), (int)(data.getAmount()-discountFloat)));
            oriPriceView.setVisibility(View.VISIBLE);
            oriPriceView.setPaintFlags(oriPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            oriPriceView.setText(String.format(itemView.getContext().getString(R.string.format_ori_price), (int)(data.getAmount())));

        } else {
            if (TextUtils.isEmpty(data.getDescription())) {
                descView.setVisibility(View.INVISIBLE);
            } else {
                descView.setText(data.getDescription());
                descView.setVisibility(View.VISIBLE);
            }
            oriPriceView.setVisibility(View.GONE);
        }

        // For free VIP users the badge marks 12-month products and ignores the recommend flag.
        if (AppUtils2.isLoggedIn() && User.current.is_free_vip) {
            if (data.getMonths() == 12) {
                recommendView.setVisibility(View.VISIBLE);
            } else {
                recommendView.setVisibility(View.GONE);
            }
        } else {
            if (data.is_recommend()) {
                recommendView.setVisibility(View.VISIBLE);
            } else {
                recommendView.setVisibility(View.GONE);
            }
        }

        titleView.setText(AppUtils2.nullToEmpty(data.getTitle()));
        if (!data.is_recommend() && AppUtils2.isLoggedIn() && User.current.is_free_vip) {
            // A discount that truncates to 0, for example with a config value of 0, is shown as
            // 0.01 instead of a zero price.
            if (discountFloat == 0) {
                priceView.setText("0.01");
            } else {
                priceView.setText("" + discountFloat);
            }
        } else {
            priceView.setText("" + data.getAmount());
        }
    }
}
