/*
 * Lays out a horizontal gallery so the first and last items get wide edge margins while
 * neighbouring items get a negative spacing that draws them together. The constructor derives the
 * pixel values once from the screen width. getItemOffsets applies them as layout margins on each
 * child rather than through outRect.
 */
package com.lorvevia.ergedd.ui.phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DensityUtils;

public class GalleryItemDecoration extends RecyclerView.ItemDecoration {
    public int itemSpacing;
    public int bottomMargin;
    public int edgeMargin;

    public GalleryItemDecoration(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int scWidth = DensityUtils.getScreenWidth();
        // itemWidth is the screen width minus dp2px(90), so edgeMargin works out to dp2px(90) / 2
        // by integer division (270 gives 135 px). itemSpacing is negative, pulling inner items
        // towards each other.
        int itemWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2px(90.0F);
        //下边距
        bottomMargin = DensityUtils.dp2px(8.0F);
        //item 间距
        itemSpacing = DensityUtils.dp2px(-10.0F);
        //边缘边距
        edgeMargin = (scWidth - itemWidth) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets edgeMargin on the left and the last position gets it on the right; a
        // single item gets both. All others use itemSpacing.
        int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        //----设置左右间距----
        int leftMargin = itemPosition == 0 ? edgeMargin : itemSpacing;
        int rightMargin = itemPosition == itemCount - 1 ? edgeMargin : itemSpacing;

        RecyclerView.LayoutParams margin = (RecyclerView.LayoutParams) view.getLayoutParams();
        margin.setMargins(leftMargin, 0, rightMargin, bottomMargin);
        view.setLayoutParams(margin);
        // outRect is left to the superclass, so the spacing comes only from the margins set above.
        super.getItemOffsets(outRect, view, parent, state);
    }
}
