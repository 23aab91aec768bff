/*
 * Sets horizontal offsets for items in a grid of spanCount columns. Each outer column gets
 * edgeSpacing on its outside edge and half of spacing on its inner edge, so two neighbouring items
 * add up to one full spacing gap.
 */
package com.lorvevia.ergedd.util.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spanCount;
    public int spacing;
    public int hasTopSpacing;
    public int edgeSpacing;

    public GridSpacingItemDecoration(int spanCount, int spacing, int edgeSpacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The column comes from the adapter position, so items are assumed to fill rows in order.
        // With spanCount 1 every item is column 0 and takes the first branch.
        int column = position % spanCount;
        parent.getAdapter().getItemCount();
        if(column==0){
            outRect.left= edgeSpacing;
            outRect.right=spacing/2;
        }else if(column==spanCount-1){
            outRect.left=spacing/2;
            outRect.right= edgeSpacing;
        }else{
            outRect.left=spacing/2;
            outRect.right=spacing/2;
        }

        if(hasTopSpacing!=0){
            outRect.top = DensityUtils.dp2px(10.0F);
        }
    }
}
