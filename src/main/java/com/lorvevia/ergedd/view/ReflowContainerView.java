/*
 * Lays children out left to right and wraps them onto new rows, with horizonalSpace between items
 * and verticalSpace between rows. onMeasure measures each child with no constraint, computes its
 * rectangle into childRects and sets this view's size. onLayout then places each child at its
 * stored rectangle. In single-line mode the height stops at the first row, and getExpanable
 * reports whether any child wrapped past that row.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;

public class ReflowContainerView extends LinearLayout {
    /**
     * Holds a child's position in this view's coordinates, as computed in onMeasure.
     */
    private class ChildRect {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    /**
     * Keyed by child view and cleared at the start of every measure pass. onLayout relies on the
     * preceding onMeasure having filled an entry for each child.
     */
    private HashMap<View, ChildRect> childRects = new HashMap<View, ChildRect>();
    /**
     * When true, only the first row counts toward the measured height. Later rows still get
     * rectangles, but they lie below that height.
     */
    private boolean singleLineMode = false;
    /**
     * Recomputed on every measure pass. It is set only in single-line mode, and only when a child
     * wraps.
     */
    private boolean expandable = false;
    private int horizonalSpace = 0;
    private int verticalSpace = 0;

    public ReflowContainerView(Context context) {
        super(context);
    }

    public ReflowContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top,
                            int right, int bottom) {
        // Ignores the bounds passed in and uses the rectangles from the last measure pass.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ChildRect childRect = childRects.get(child);
            if (childRect != null) {
                child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);
            } else {
                Log.i("MyLayout", "error");
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // calculate size
        final int count = getChildCount();
        // Always 0, so only horizonalSpace separates the items in a row.
        final int margin = 0;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        // The measured width is always the size part of the width spec, whatever its mode.
        int realWidth = MeasureSpec.getSize(widthMeasureSpec);
        int realHeight = getPaddingBottom() + getPaddingTop();
        int maxHeight = 0;
        childRects.clear();
        expandable = false;
        boolean haveLine = false;
        for (int z = 0; z < count; z++) {
            View v = getChildAt(z);
            // Each child is measured with no constraint, so its own layout params never limit its
            // size here.
            v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

            int realCellWidth = v.getMeasuredWidth();
            // A child as wide as the content area or wider is clamped to one pixel less. For
            // example, with 300 pixels of content width, a child 350 pixels wide gets a rectangle
            // 299 pixels wide.
            if (realCellWidth >= realWidth - getPaddingRight() - getPaddingLeft()) {
                realCellWidth = realWidth - getPaddingRight() - getPaddingLeft() - 1;
            }
            int realCellHeight = v.getMeasuredHeight();

            // The wrap test uses the child's unclamped width and skips a child that is already at
            // the left padding. So the first child of a row never wraps, and an over-wide child
            // sits alone on its row. For example, with width 300, no padding, hSpace 10 and widths
            // 100, 120 and 90, the children are placed at x=0 and x=110, then the third one wraps,
            // because 240+90 is more than 300.
            if (x > getPaddingLeft() && x + v.getMeasuredWidth() + getPaddingRight() > realWidth) {
                x = getPaddingLeft();
                y = y + maxHeight + verticalSpace;
                maxHeight = 0;
                if (singleLineMode) {
                    haveLine = true;
                    expandable = true;
                }
            }
            if (maxHeight < realCellHeight) {
                maxHeight = realCellHeight;
            }

            ChildRect childRect = new ChildRect();
            childRect.left = x;
            childRect.top = y;
            childRect.right = x + realCellWidth;
            childRect.bottom = y + realCellHeight;
            x = x + realCellWidth + margin + horizonalSpace;
            childRects.put(v, childRect);
            // The height grows to cover each new bottom edge, but only until single-line mode has
            // recorded a wrap.
            if (realHeight < childRect.bottom + getPaddingBottom() && !haveLine) {
                realHeight = childRect.bottom + getPaddingBottom();
            }
        }
        setMeasuredDimension(realWidth, realHeight);
    }

    /**
     * Requests a layout so that the new mode is measured again right away.
     */
    public void setSingleLineMode(boolean singleLineMode) {
        this.singleLineMode = singleLineMode;
        requestLayout();
    }

    /**
     * True only in single-line mode, and only if the last measure pass had to start a second row.
     */
    public boolean getExpanable() {
        if (!singleLineMode) {
            return false;
        }
        return expandable;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        // These 1x1 defaults have no effect on measurement, because onMeasure measures children
        // without reading their params.
        return new LinearLayout.LayoutParams(1, 1);
    }

    public boolean getmSingleLineMode() {
        return singleLineMode;
    }

    /**
     * Neither spacing setter requests a layout, so a new value applies at the next measure pass.
     */
    public void setHorizonalSpace(int horizonalSpace) {
        this.horizonalSpace = horizonalSpace;
    }

    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
    }
}
