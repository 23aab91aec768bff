/*
 * Shows AI videos as a RecyclerView list with an optional loading footer. Type 4 rows bind
 * AiVideoModel items through AiListVideoHolder. When loadMore is set and the list is not empty,
 * one extra type 8 row holds a FooterLoadingHolder. setLoadMore turns the footer on or off, and
 * countItems reports only the real items.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.AiVideoModel;
import com.lorvevia.ergedd.ui.base.BaseRecyclerAdapter;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.AiListVideoHolder;
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.FooterLoadingHolder;

public class AiVideoAdapter extends BaseRecyclerAdapter {

    public boolean loadMore = false;
    public Activity activity;
    public String sourceName;

    public AiVideoAdapter(Activity context, int deviceCategory, int industryCategoryId) {
        super(context);
        this.activity = context;
    }

    public AiVideoAdapter(Activity context, String sourceName, int deviceCategory, int industryCategoryId) {
        this(context, deviceCategory, industryCategoryId);
        this.sourceName = sourceName;
    }

    @Override
    public int countItems() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        // Example: three items with loadMore true give four rows; with no items the footer is not
        // added and the count is 0.
        int loadMore = isLoadMore() && items.size() > 0 ? 1 : 0;
        return items.size() + loadMore;
    }

    // 8: 底部加载项, 4: 视频项
    @Override
    public int getItemViewType(int position) {
        // The footer can only be the last row, so with three items and loadMore true, position 3
        // is type 8 and positions 0 to 2 are type 4.
        if (isLoadMore() && items.size() > 0 && position == getItemCount() - 1) {
            return 8;
        }
        return 4;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 4) {
            AiListVideoHolder aiListVideoHolder = (AiListVideoHolder) holder;
            // Items are cast to AiVideoModel, so the list must hold only that type.
            AiVideoModel aiVideoModel = (AiVideoModel) getItems().get(position);
            aiListVideoHolder.bind(aiVideoModel, position);
        }
        if(getItemViewType(position) == 8){
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 4){
            return new AiListVideoHolder(activity, parent, R.layout.item_ai_video_collection, trackPage, getSourceName());
        }

        if (viewType == 8){
            return new FooterLoadingHolder(activity, parent);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes when rows shift.
        return position;
    }

    public String getSourceName() {
        return sourceName;
    }

    public final boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }
}
