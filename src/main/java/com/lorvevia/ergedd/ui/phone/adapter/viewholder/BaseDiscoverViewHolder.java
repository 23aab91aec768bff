/*
 * Base class for discover-list holders. It keeps the item's context and position, and reaches its
 * click listener through the adapter passed to setAdapter.
 */
package com.lorvevia.ergedd.ui.phone.adapter.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.data.DiscoverWorldBean;
import com.lorvevia.ergedd.ui.phone.adapter.DiscoverWorldAdapter;

import com.lorvevia.ergedd.ui.phone.adapter.listener.OnDiscoverItemClickListener;

import org.jetbrains.annotations.NotNull;

public abstract class BaseDiscoverViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public Context context;
    public int position;

    public DiscoverWorldAdapter adapter;

    public abstract void initViews(View itemView);

    public abstract void bind(DiscoverWorldBean data, int position);

    public BaseDiscoverViewHolder(@NotNull View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        // initViews runs inside this constructor, before a subclass's field initializers and
        // constructor body. A subclass field that initViews sets must therefore have no
        // initializer, or it will be overwritten.
        initViews(itemView);
    }

    @Override
    public void onClick(View v) {

    }

    public OnDiscoverItemClickListener getListener() {
        // Returns null until setAdapter has been called.
        if (adapter != null) {
            return adapter.getClickListener();
        }
        return null;
    }

    public void setAdapter(DiscoverWorldAdapter adapter) {
        this.adapter = adapter;
    }
}
