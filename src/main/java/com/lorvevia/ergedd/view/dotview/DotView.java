/*
 * Draws a horizontal row of page-indicator dots, either as filled circles (style 1) or as bitmaps
 * from drawable resources (style 0), and reports a tapped dot by its index. Layout attributes set
 * sizes, colors and resources once in the constructor. setNum then rebuilds one child DotItemView
 * per page, and setSelected restyles only the old and new selected children. Each child reads
 * style, dotWidth and radius from this outer view when it draws, so those fields are shared state.
 */
package com.lorvevia.ergedd.view.dotview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvevia.ergedd.R;

import base.app.core.view.indicator.PagerDotIndicator;

public class DotView extends LinearLayout implements PagerDotIndicator {

    public int style = 1;
    public int dotSize = 36;
    public int dotWidth = -2;
    public float radius = 6;
    public int currentIndex;
    public int total = 0;
    public int selectedColor = 0xff2ebd59;
    public int unselectedColor = 0xfff4ae18;
    public int selectedRes = R.drawable.shape_dot_selected;
    public int unselectedRes = R.drawable.shape_dot_unselected;
    public OnDotClickListener listener;

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Attributes are read by position, and each field keeps its default when its index is
        // absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DotView, 0, 0);
        if (ta != null) {
            if (ta.hasValue(0)) {
                radius = ta.getDimension(0, radius);
            }
            if (ta.hasValue(3)) {
                dotSize = (int) ta.getDimension(3, dotSize);
            }
            if (ta.hasValue(1)) {
                selectedColor = ta.getColor(1, selectedColor);
            }
            if (ta.hasValue(5)) {
                unselectedColor = ta.getColor(5, unselectedColor);
            }
            if (ta.hasValue(2)) {
                selectedRes = ta.getResourceId(2, selectedRes);
            }
            if (ta.hasValue(6)) {
                unselectedRes = ta.getResourceId(6, unselectedRes);
            }
            if (ta.hasValue(4)) {
                style = ta.getInt(4, 1);
            }
            ta.recycle();
        }
        // Derived after the attributes so that overrides count; with the defaults 6 and 36 this
        // gives 12 + 18 = 30 pixels. Later changes to radius or dotSize do not update it.
        dotWidth = (int) (radius * 2 + dotSize / 2);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public void setNum(int num) {
        // Negative counts are ignored and zero clears every dot. currentIndex is kept, so if it is
        // not below the new count, no dot starts selected.
        if (num < 0) return;
        total = num;
        removeAllViews();
        setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < total; i++) {
            DotItemView dotItemView = new DotItemView(getContext(), i);
            if (style == 1) {
                dotItemView.setColor(i == currentIndex ? selectedColor : unselectedColor);
                // The cast applies to radius before doubling, so a radius of 6.5 gives a height of
                // 12. The weight spreads the dots over any spare width.
                dotItemView.setLayoutParams(new LinearLayout.LayoutParams(dotWidth, (int) radius * 2, 1.0f));
            } else if (style == 0) {
                dotItemView.setBitmapRes(i == currentIndex ? selectedRes : unselectedRes);
                // Every dot is sized from the selected bitmap, decoded again for each dot, plus
                // half of dotSize as spacing.
                Bitmap selectedBitmap = BitmapFactory.decodeResource(getResources(), selectedRes);
                dotItemView.setLayoutParams(new LinearLayout.LayoutParams(selectedBitmap.getWidth() + dotSize / 2, selectedBitmap.getHeight()));
            }

            // A style other than 0 or 1 leaves the dot with no look and no layout params, and
            // onDraw draws nothing for it.
            dotItemView.setClickable(true);
            dotItemView.setOnClickListener(dotClickListener);
            addView(dotItemView);
        }
    }

    public void setOnDotClickListener(OnDotClickListener listener) {
        this.listener = listener;
    }

    /**
     * A single listener is shared by all dots and forwards the tapped dot's stored index. It does
     * nothing until setOnDotClickListener has been called.
     */
    public OnClickListener dotClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof DotItemView && listener != null) {
                listener.onDotClick(((DotItemView) v).getIndex());
            }
        }
    };

    @Override
    public void setSelected(int index) {
        if (index >= getChildCount() || index < 0) {
            return;
        }
        if (currentIndex == index) {
            return;
        }
        if (style == 1) {
            // The old index is range-checked because setNum may have removed that child.
            if (currentIndex < getChildCount() && currentIndex >= 0) {
                ((DotItemView) getChildAt(currentIndex)).setColor(unselectedColor);
            }
            ((DotItemView) getChildAt(index)).setColor(selectedColor);
        } else if (style == 0) {
            if (currentIndex < getChildCount() && currentIndex >= 0) {
                ((DotItemView) getChildAt(currentIndex)).setBitmapRes(unselectedRes);
            }
            ((DotItemView) getChildAt(index)).setBitmapRes(selectedRes);
        }
        currentIndex = index;
    }

    /**
     * The new value reaches dots built by later setNum calls and dots restyled by setSelected.
     * Dots already showing the old value keep it until then.
     */
    public void setSelectedColor(int selectedColor) {
        if (this.selectedColor == selectedColor) {
            return;
        }
        this.selectedColor = selectedColor;
        invalidate();
    }

    public void setSelectedRes(int selectedRes) {
        if (this.selectedRes == selectedRes) {
            return;
        }
        this.selectedRes = selectedRes;
        invalidate();
    }

    public void setUnSelectedColor(int unSelectedColor) {
        if (this.unselectedColor == unSelectedColor) {
            return;
        }
        this.unselectedColor = unSelectedColor;
        invalidate();
    }

    public void setUnSelectedRes(int unSelectedRes) {
        if (this.unselectedRes == unSelectedRes) {
            return;
        }
        this.unselectedRes = unSelectedRes;
        invalidate();
    }

    /**
     * Inner non-static class, so style, dotWidth and radius come from the enclosing DotView at
     * draw time.
     */
    public class DotItemView extends View {
        public Paint paint;
        public int index;
        public int color;
        public int bitmapRes;
        public Bitmap bitmap;


        public DotItemView(Context context, int index) {
            super(context);
            paint = new Paint();
            paint.setAntiAlias(true);
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public void setColor(int color) {
            if (this.color == color) return;
            this.color = color;
            invalidate();
        }

        /**
         * Decodes only when the resource changes, so onDraw reuses the cached bitmap.
         */
        public void setBitmapRes(int bitmapRes) {
            if (this.bitmapRes == bitmapRes) return;
            this.bitmapRes = bitmapRes;
            bitmap = BitmapFactory.decodeResource(getResources(), this.bitmapRes);
            invalidate();
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);


            if (style == 1) {
                paint.setColor(color);
                // Centered at half of dotWidth (integer division) and one radius down, so the
                // circle touches the top and bottom of its box; width 30 and radius 6 give center
                // (15, 6).
                canvas.drawCircle(dotWidth / 2, radius, radius, paint);

            } else if (style == 0) {
                // Drawn unscaled at the top-left corner, so the extra dotSize/2 of width stays
                // empty on the right.
                canvas.drawBitmap(bitmap, 0, 0, paint);
            }

        }
    }

    public interface OnDotClickListener {

        void onDotClick(int position);
    }
}
