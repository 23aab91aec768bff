/*
 * Spaces the items of a grid RecyclerView so that every column takes the same share of the screen,
 * and can paint the gaps. getItemOffsets first reads the layout manager's span count into the
 * shared spanCount field. getRemainingWidth and calculateItemSize both rely on that field, so the
 * read must come first. The width left over after the items is then split into per-column left and
 * right insets, while the first-row and last-row checks pick the top and bottom insets. "Screen
 * width" is always the shorter display side, so the sizing ignores orientation.
 */
package com.lorvevia.ergedd.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Paint for the divider bars; while null, onDraw draws nothing.
     */
    public Paint dividerPaint;
    /**
     * Gap in pixels, used for insets, divider thickness and the outer edge when includeEdge is
     * set.
     */
    public int spacing;
    public int topOffset;
    public boolean includeEdge;
    public boolean includeLastRowBottom;
    /**
     * Overwritten on every getItemOffsets call with the layout manager's span count.
     */
    public int spanCount;
    public Context context;

    /**
     * For each attached child, paints a horizontal bar spacing high just below it across its
     * width, and a vertical bar spacing wide just right of it. The vertical bar runs down to
     * bottom + spacing, so the two bars meet at the lower-right corner.
     */
    public final void drawDividers(Canvas canvas, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft();
            final int right = child.getRight();
            final int topDivide = child.getBottom() + params.bottomMargin;
            final int bottomDivide = topDivide + spacing;
            if (dividerPaint != null) {
                canvas.drawRect(left, topDivide, right, bottomDivide, dividerPaint);
            }
            final int topDivide1 = child.getTop();
            final int bottomDivide1 = child.getBottom() + spacing;
            final int leftDivide = child.getRight() + params.rightMargin;
            final int rightDivide = leftDivide + spacing;
            if (dividerPaint != null) {
                canvas.drawRect(leftDivide, topDivide1, rightDivide, bottomDivide1, dividerPaint);
            }
        }
    }

    /**
     * Square item side: (shorter side − 2·spacing if includeEdge) / spanCount − 40. For example,
     * 1080 px with spacing 20 and 3 spans gives 1040/3 − 40 = 306. If spanCount is 0, the division
     * throws, the catch logs it, and 0 is returned.
     */
    public final int calculateItemSize() {
        int itemSize = 0;
        try {
            itemSize = ((context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels
                    ? context.getResources().getDisplayMetrics().heightPixels
                    : context.getResources().getDisplayMetrics().widthPixels) - (includeEdge ? spacing * 2 : 0)) / spanCount - 40;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemSize;
    }

    /**
     * Width the row leaves free once spanCount items of this child's width fit on the shorter
     * side. For example, 1080 − 3·306 = 162.
     */
    public final int getRemainingWidth(View child) {
        int width = child.getLayoutParams().width;
        int height = child.getLayoutParams().height;
        int screenWidth = (context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels) ? context.getResources().getDisplayMetrics().heightPixels : context.getResources().getDisplayMetrics().widthPixels;
        int remainingWidth = screenWidth - width * spanCount;
        // Negative sizes are MATCH_PARENT or WRAP_CONTENT, which have no pixel width to subtract,
        // so the child is forced to the computed square. The same happens when, with edges on, too
        // little is left for the inner gaps. This changes the child's own layout params.
        if (height < 0 || width < 0 || (includeEdge && remainingWidth <= spacing * (spanCount - 1))) {
            child.getLayoutParams().width = calculateItemSize();
            child.getLayoutParams().height = calculateItemSize();
            remainingWidth = screenWidth - child.getLayoutParams().width * spanCount;
        }
        return remainingWidth;
    }

    /**
     * Returns -1 for any layout manager that is not a grid.
     */
    public final int getLayoutSpanCount(RecyclerView parent) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    /**
     * Counts rows as if each item fills exactly one span.
     */
    public final boolean isFirstRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int row = pos / spanCount + 1;
            return row == 1;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // staggered grids are not treated as having a first row
        }
        return false;
    }

    public final boolean isLastRow(RecyclerView parent, int pos, int spanCount, int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Row count is the ceiling of items / spans. For example, 7 items in 3 spans makes 2
            // rows plus 1, so 3 rows, and position 6 is on row 6/3 + 1 = 3, the last one.
            int remain = childCount % spanCount;
            childCount = childCount / spanCount;
            if (remain != 0) {
                ++childCount;
            }
            int row = pos / spanCount + 1;
            return row == childCount;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // staggered grids are not treated as having a last row
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Position in the laid-out list, used to find the item's column.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        spanCount = getLayoutSpanCount(parent);
        // Counts adapter items, not the attached child views.
        int childCount = parent.getAdapter().getItemCount();
        int remainingWidth = getRemainingWidth(view);
        int temp = includeEdge ? spacing : 0;
        // Total horizontal inset that each column gets, so all columns end up the same outer
        // width.
        int edgeWidth = remainingWidth / spanCount;
        // Space between neighbouring items. With remaining 162, spacing 20 and 3 spans: (162 − 40)
        // / 2 = 61.
        int gap = spanCount > 1 ? (remainingWidth - temp * 2) / (spanCount - 1) : 0;
        int spanIndex = position % spanCount;
        // Shifts insets across the columns. Continuing with edgeWidth 54 and gap 61, column 0 gets
        // 20/34, column 1 gets 27/27 and column 2 gets 34/20. Each column totals 54, and each
        // inner gap is 34 + 27 = 61.
        int left = spanIndex * (gap - edgeWidth) + temp;
        int right = edgeWidth - left;
        int top = (topOffset > 0 && isFirstRow(parent, position, spanCount, childCount)) ? topOffset : 0;
        // Every row gets spacing below it, except the last row, which gets it only when
        // includeLastRowBottom is set.
        int bottom = (includeLastRowBottom || !isLastRow(parent, position, spanCount, childCount)) ? spacing : 0;
        outRect.set(left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawDividers(c, parent);
    }
}
