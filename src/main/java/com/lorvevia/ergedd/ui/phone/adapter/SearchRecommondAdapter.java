/*
 * Shows search-recommendation strings. Row 0 uses the header layout and every other row uses the
 * normal layout. Both kinds receive the current keyword. Normal rows also get the shared listener
 * and the item count, while the header gets neither.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.SearchRecommondHeaderViewHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.SearchRecommondViewHolder;

import app.course.listener.ItemBinder;

public class SearchRecommondAdapter extends BaseRecyclerAdapter<String> {

    public String keyword = "";
    public ItemBinder listener;

    /**
     * Row 0 reports this type. Every other row reports 0, and onCreateViewHolder and
     * onBindViewHolder both compare against this field.
     */
    public int headerViewType = 1;

    public SearchRecommondAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return headerViewType;
        }

        return 0;
    }
    public String getKeyword() {
        return keyword;
    }

    /**
     * Rebinds every row so each one is drawn again with the new keyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The header row still binds getItems().get(0), so the first string is shown by the header
        // and not by a normal row. The check uses the holder's own type, the same value
        // getItemViewType gave for that position.
        if (holder.getItemViewType() == headerViewType) {
            SearchRecommondHeaderViewHolder recommondHeaderViewHolder = (SearchRecommondHeaderViewHolder) holder;
            recommondHeaderViewHolder.bind(getKeyword(), getItems().get(position), position);
        } else {
            SearchRecommondViewHolder recommondViewHolder = (SearchRecommondViewHolder) holder;
            recommondViewHolder.bind(getKeyword(), getItems().get(position), position, listener, countItems());
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than headerViewType gets the normal row layout.
        if (viewType == headerViewType) {
            return new SearchRecommondHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_recommond_header_layout, parent, false));
        }

        return new SearchRecommondViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_recommond_layout, parent, false));
    }

    public void setListener(ItemBinder listener) {
        this.listener = listener;
    }

}
