/*
 * Keeps the selection as an int value and the wheel position as scrollPos in pixels, where row i
 * is centred at i * rowHeight. While the finger drags, touches change scrollPos directly; on
 * release, the motion is handed to an OverScroller. computeScroll copies each scroller step into
 * scrollPos, and when the scroller finishes, onScrollEnd snaps to a whole row and turns it into
 * the new value. Changes made through the setters go through setValueInternal without notifying;
 * the listener hears only from onScrollEnd.
 */
package com.lorvevia.ergedd.view.numberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * Vertical wheel picker: shows the value range minValue..maxValue (or the matching entries of
 * displayedValues) as rows, the selected row between two divider lines. Dragging or flinging
 * scrolls the rows and the wheel settles on the nearest row; a changed value is reported to
 * OnValueChangeListener.
 */
public class NumberPickerView extends View {
    /**
     * The number of rows the view is sized for; the middle one is the selected row.
     */
    private static final int SHOWN_COUNT = 3;

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;

    private String[] displayedValues;
    private int minValue = 0;
    private int maxValue = 0;
    private int value = 0;
    private int selectedTextColor = 0xFF333333;
    private int normalTextColor = 0xFFC7C7C7;
    private float selectedTextSize;
    private float normalTextSize;
    private OnValueChangeListener listener;

    /** Scroll position in pixels: row index * rowHeight. */
    private int scrollPos = 0;
    private float lastY;
    private float downY;
    /**
     * Set once the finger has moved beyond the touch slop; until then the gesture counts as a tap.
     */
    private boolean dragging;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Uses scaledDensity, so the text sizes follow the user's font scale like sp values.
        float density = getResources().getDisplayMetrics().scaledDensity;
        selectedTextSize = 20 * density;
        normalTextSize = 16 * density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(0xFFE9E9E9);
        // The divider is one dp thick, but at least one pixel.
        dividerPaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public void setOnValueChangedListener(OnValueChangeListener l) {
        listener = l;
    }

    public void setDisplayedValues(String[] values) {
        displayedValues = values;
        invalidate();
    }

    public String[] getDisplayedValues() {
        return displayedValues;
    }

    public void setMinValue(int min) {
        minValue = min;
        // Keeps min <= max: raising the minimum past the maximum drags the maximum along, and the
        // value is pulled up into range.
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        setValueInternal(Math.max(value, minValue), false);
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMaxValue(int max) {
        // A maximum below the minimum is raised to the minimum, so the range never becomes empty.
        maxValue = Math.max(max, minValue);
        setValueInternal(Math.min(value, maxValue), false);
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setValue(int v) {
        // Programmatic changes jump to the row without animation and do not call the listener.
        setValueInternal(v, false);
    }

    public int getValue() {
        return value;
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        invalidate();
    }

    public void setNormalTextColor(int color) {
        normalTextColor = color;
        invalidate();
    }

    private void setValueInternal(int v, boolean notify) {
        int clamped = Math.max(minValue, Math.min(maxValue, v));
        int old = value;
        value = clamped;
        // Stops any fling or settle in progress, which would otherwise overwrite the new scrollPos
        // on its next step.
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        // Example: with min 1, value 4 and rows of 100, scrollPos becomes 300.
        scrollPos = (value - minValue) * rowHeight();
        invalidate();
        if (notify && old != value && listener != null) {
            listener.onValueChange(this, old, value);
        }
    }

    private int rowHeight() {
        // Before layout the height is 0, so a fallback of twice the selected text size keeps
        // scrollPos meaningful; onSizeChanged recomputes scrollPos once the real height is known.
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (h <= 0) {
            return (int) (selectedTextSize * 2);
        }
        // At least 1, so the divisions by the row height cannot divide by zero. For example, 300
        // px of content height gives rows of 100.
        return Math.max(1, h / SHOWN_COUNT);
    }

    private String textFor(int v) {
        if (displayedValues != null) {
            // displayedValues is indexed from minValue, so entry 0 labels minValue. Values without
            // an entry fall back to the plain number.
            int index = v - minValue;
            if (index >= 0 && index < displayedValues.length) {
                return displayedValues[index];
            }
        }
        return String.valueOf(v);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a width of four selected-text sizes and a height of two sizes per row for three
        // rows, as far as the parent's spec allows.
        int w = resolveSize((int) (selectedTextSize * 4), widthMeasureSpec);
        int h = resolveSize((int) (selectedTextSize * 2 * SHOWN_COUNT), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // rowHeight depends on the height, so the pixel position is rebuilt for the current value.
        scrollPos = (value - minValue) * rowHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int row = rowHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // Draws the middle row and one row above and below it, plus one spare row on each side for
        // rows sliding in. For example, scrollPos 250 with rows of 100 draws indices 0 to 4.
        int first = scrollPos / row - SHOWN_COUNT / 2 - 1;
        int last = scrollPos / row + SHOWN_COUNT / 2 + 1;
        for (int i = first; i <= last; i++) {
            int v = minValue + i;
            if (v < minValue || v > maxValue) {
                continue;
            }
            // Row i sits exactly at the centre when scrollPos equals i * row.
            float rowCenter = centerY + i * row - scrollPos;
            // 0 at the centre and 1 at a full row away or more. The text size shrinks linearly
            // from the selected size to the normal size, and the colour switches halfway.
            float fraction = Math.min(1f, Math.abs(rowCenter - centerY) / row);
            textPaint.setTextSize(selectedTextSize + (normalTextSize - selectedTextSize) * fraction);
            textPaint.setColor(fraction < 0.5f ? selectedTextColor : normalTextColor);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Shifts the baseline so the glyphs are centred on rowCenter.
            float baseline = rowCenter - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(textFor(v), centerX, baseline, textPaint);
        }
        // The two dividers enclose the middle row, half a row above and below the centre.
        canvas.drawLine(getPaddingLeft(), centerY - row / 2f, getWidth() - getPaddingRight(), centerY - row / 2f, dividerPaint);
        canvas.drawLine(getPaddingLeft(), centerY + row / 2f, getWidth() - getPaddingRight(), centerY + row / 2f, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // One tracker per gesture, released on UP or CANCEL. A null tracker therefore means no
        // gesture is in progress, which computeScroll checks.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                downY = lastY = event.getY();
                dragging = false;
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Claiming the DOWN makes the rest of the gesture arrive here.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving up makes lastY - y positive, which moves toward higher
                    // values. The result is clamped between the first and last rows.
                    scrollPos = clampScroll(scrollPos + (int) (lastY - y));
                    invalidate();
                }
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // Velocity in pixels per second, capped at the system maximum.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int vy = (int) velocityTracker.getYVelocity();
                if (dragging && Math.abs(vy) > minFlingVelocity) {
                    // vy is negated because scrollPos grows as the finger moves up. The bounds are
                    // the first and last row positions, and the fling may stop between rows, which
                    // onScrollEnd corrects.
                    scroller.fling(0, scrollPos, 0, -vy, 0, 0, 0, (maxValue - minValue) * rowHeight());
                    postInvalidateOnAnimation();
                } else if (dragging) {
                    settle();
                } else {
                    // A tap above or below the middle row moves one row that way.
                    float centerY = getHeight() / 2f;
                    int row = rowHeight();
                    if (event.getY() < centerY - row / 2f) {
                        // The target is counted from the nearest whole row, and smoothScrollTo
                        // clamps it, so tapping beyond the first or last row leaves the wheel
                        // where it is.
                        smoothScrollTo(Math.round(scrollPos / (float) row) - 1);
                    } else if (event.getY() > centerY + row / 2f) {
                        smoothScrollTo(Math.round(scrollPos / (float) row) + 1);
                    }
                }
                recycleTracker();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still snaps to the nearest row, so the wheel does not stay
                // between values.
                settle();
                recycleTracker();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private int clampScroll(int pos) {
        // The allowed range runs from 0 to the position of maxValue's row.
        return Math.max(0, Math.min(pos, (maxValue - minValue) * rowHeight()));
    }

    private void settle() {
        // Rounds to the nearest row; for example, 260 with rows of 100 goes to 300.
        smoothScrollTo(Math.round(scrollPos / (float) rowHeight()));
    }

    private void smoothScrollTo(int index) {
        int target = clampScroll(index * rowHeight());
        // A 200 ms animation from the current position, which computeScroll drives on each redraw.
        scroller.startScroll(0, scrollPos, 0, target - scrollPos, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset also returns true on the step that finishes the scroller, so the end
        // of a scroll is handled in this branch.
        if (scroller.computeScrollOffset()) {
            scrollPos = clampScroll(scroller.getCurrY());
            if (scroller.isFinished()) {
                onScrollEnd();
            } else {
                postInvalidateOnAnimation();
            }
            invalidate();
        } else if (!dragging && scrollPos % rowHeight() != 0 && velocityTracker == null) {
            settle();
        }
    }

    private void onScrollEnd() {
        int row = rowHeight();
        int index = Math.round(scrollPos / (float) row);
        // A fling can stop between rows; then one more smooth scroll snaps it, and the value is
        // decided when that scroll ends. For example, with rows of 100, an end at 437 first moves
        // to 400.
        if (scrollPos != index * row) {
            smoothScrollTo(index);
            return;
        }
        int newValue = minValue + index;
        if (newValue != value) {
            int old = value;
            value = Math.max(minValue, Math.min(maxValue, newValue));
            if (listener != null) {
                // The listener hears only about changes that come from scrolling.
                listener.onValueChange(this, old, value);
            }
        }
    }
}
