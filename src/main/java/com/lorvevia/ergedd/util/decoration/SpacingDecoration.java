/*
 * Gives items in grid, staggered grid and linear RecyclerView layouts offsets from one horizontal
 * and one vertical spacing. For the two grid kinds, getItemOffsets finds the column and hands off
 * to applyOffsets, which spreads the horizontal gap over the columns. includeEdge decides whether
 * the outer border gets spacing too.
 */
package com.lorvevia.ergedd.util.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing = 0;           // recyclerview 之间的间距
    public int verticalSpacing = 0;   // recyclerview 上下的间距
    public boolean includeEdge = false;

    public SpacingDecoration(int spacing, int verticalSpacing, boolean includeEdge) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view); // item position
        // GridLayoutManager extends LinearLayoutManager, so this test must come before the linear
        // one.
        if(parent.getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int column = position % spanCount;                   // item column
            applyOffsets(outRect, position, column, spanCount);
        } else if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // In a staggered grid the span does not follow from the position, so it is read from
            // the item's layout params.
            int column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            applyOffsets(outRect, position, column, spanCount);
        } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            outRect.right = outRect.left = spacing;
            if (includeEdge) {
                if (position == 0) {
                    outRect.top = verticalSpacing;
                }
                outRect.bottom = verticalSpacing;
            } else {
                if (position > 0) {
                    outRect.top = verticalSpacing;
                }
            }
        }
    }

    public final void applyOffsets(Rect outRect, int position, int column, int spanCount) {
        if (includeEdge) {
            // With spacing 30 and spanCount 3, columns 0, 1 and 2 get left/right offsets of 30/10,
            // 20/20 and 10/30. Each inner gap and both outer edges then come to 30.
            outRect.left = spacing * (spanCount - column) / spanCount;
            outRect.right = spacing * (column + 1) / spanCount;
            if (position < spanCount) {
                outRect.top = verticalSpacing; // item top
            }
            outRect.bottom = verticalSpacing; // item bottom
        } else {
            // The same example gives 0/20, 10/10 and 20/0. Inner gaps stay 30, outer borders are
            // 0, and only rows after the first get a top offset.
            outRect.left = spacing * column / spanCount;
            outRect.right = spacing * (spanCount - 1 - column) / spanCount;
            if (position >= spanCount) {
                outRect.top = verticalSpacing; // item top
            }
        }
    }
}
