/*
 * Draws a bitmap indicator along the top of the tab row under the tab at position, sliding and
 * resizing it toward the next tab as positionOffset grows. It reads tab views and the tab count
 * from the CustomSmartTabLayout given to setSmartTabLayout, and draws nothing until that layout
 * has tabs. onPageScrolled stores the pager's position and offset and invalidates, so the next
 * onDraw recomputes the indicator from them.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.data.CategoryTabBean;

import app.util.AppUtils2;

import java.util.ArrayList;

public class CustomSmartTabStrip extends LinearLayout {
    /**
     * Updated only when scrolling comes to rest on a page (offset 0); drawing uses position
     * instead.
     */
    public int selectedPosition;
    /**
     * 顶部指示条
     */
    public final RectF indicatorRect = new RectF();
    public Bitmap indicatorBitmap;

    public Paint paint;
    /**
     * 左右位置的微调值
     */
    public int indicatorHorizontalInset;
    public int indicatorHeight;
    public float positionOffset;
    public int position;
    public CustomSmartTabLayout smartTabLayout;

    public CustomSmartTabStrip(Context context) {
        this(context, null);
    }

    public CustomSmartTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSmartTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        indicatorBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.home_tab_indicator);
        // ViewGroups skip onDraw by default; without this the indicator would never be drawn.
        setWillNotDraw(false);
        paint = new Paint();
        // drawIndicatorRect uses this value as the indicator's width, centered between the tab
        // edges it is given.
        indicatorHorizontalInset = AppUtils2.dpToPx(16);
        // The indicator spans from y = 0 to this height, so it sits at the top of the strip.
        indicatorHeight = AppUtils2.dpToPx(6);
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawIndicator(canvas);
    }

    public final void drawIndicator(Canvas canvas) {
        if (null != smartTabLayout && smartTabLayout.getTabCount() > 0) {
            final boolean rtlMode = isRtl(this);
            final View currentTitleView = smartTabLayout.getTabAt(position);
            int indStart = getTabStart(currentTitleView);
            int indEnd = getTabEnd(currentTitleView);
            // In RTL getTabStart returns the right edge; when the tab is also RTL, the swap puts
            // the left edge back in indStart.
            if (rtlMode) {
                indStart = indEnd;
                indEnd = getTabStart(currentTitleView);
            }

            // Linear interpolation between the current and next tab edges. With the current tab at
            // 0..200, the next at 200..400 and offset 0.5, the span is 100..300 before the width
            // is trimmed. On the last tab there is no next tab, so the indicator stays put.
            if (positionOffset > 0 && position < smartTabLayout.getTabCount() - 1) {
                final View nextTitle = smartTabLayout.getTabAt(position + 1);
                final int nextStart = getTabStart(nextTitle);
                final int nextEnd = getTabEnd(nextTitle);

                if (rtlMode) {
                    final int left2 = nextEnd;
                    final float offset = positionOffset;
                    indStart = (int) (offset * left2 + (1.0f - offset) * indStart);
                    indEnd = (int) (offset * nextStart + (1.0f - offset) * indEnd);
                } else {
                    final int right2 = nextStart;
                    final float offset = positionOffset;
                    indStart = (int) (offset * right2 + (1.0f - offset) * indStart);
                    indEnd = (int) (offset * nextEnd + (1.0f - offset) * indEnd);
                }
            }

            drawIndicatorRect(canvas, indStart, indEnd, indicatorHeight);
        }

    }

    /**
     * 绘制指示条
     *
     * @param canvas canvas
     * @param left   left
     * @param right  right
     */
    public final void drawIndicatorRect(Canvas canvas, int left, int right, int height) {
        final float offset = paddingStartOf(this);
        // diff2 trims both ends so the width is exactly indicatorHorizontalInset. Left 100, right
        // 300 and a value of 48 give diff2 76 and a rect from 176 to 224, plus start padding,
        // centered at 200. A tab narrower than that value makes diff2 negative, and the rect
        // extends past the tab.
        final float diff2 = (Math.abs(left - right) - indicatorHorizontalInset) / 2.0f;
        final float l = left + diff2 + offset;
        final float r = right - diff2 + offset;
        indicatorRect.set(l, 0, r, height);
        // A null source rect draws the whole bitmap scaled into indicatorRect.
        canvas.drawBitmap(indicatorBitmap, null, indicatorRect, paint);
    }

    /**
     * A null view yields 0 rather than throwing.
     */
    public final int getTabStart(View view) {
        if (view == null) {
            return 0;
        }
        return isRtl(view) ? view.getRight() : view.getLeft();
    }

    public static int paddingStartOf(View view) {
        if (view == null) {
            return 0;
        }
        return ViewCompat.getPaddingStart(view);
    }

    public final int getTabEnd(View view) {
        if (view == null) {
            return 0;
        }
        return isRtl(view) ? view.getLeft() : view.getRight();
    }

    public final boolean isRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public void setSmartTabLayout(CustomSmartTabLayout smartTabLayout) {
        this.smartTabLayout = smartTabLayout;
    }

    public void onPageScrolled(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        if (positionOffset == 0f && selectedPosition != position) {
            selectedPosition = position;
        }
        invalidate();
    }

    public void setSongIndex(ArrayList<CategoryTabBean> item) {
        invalidate();
    }
}
