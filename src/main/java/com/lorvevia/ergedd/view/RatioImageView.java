/*
 * Sets the measured height from the measured width divided by a ratio. The ratio comes from the
 * first RatioImageView styleable attribute or from setRatio. A ratio of zero or less keeps the
 * normal image-view measurement.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.FloatRange;
import androidx.appcompat.widget.AppCompatImageView;

import com.lorvevia.ergedd.R;

public class RatioImageView extends AppCompatImageView {

    /**
     * The ratio is width over height. It defaults to 0, which turns the resizing off.
     */
    private float ratio;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView, 0, 0);
        if (typedArray != null) {
            // the ratio is the first attribute of the styleable
            if (typedArray.hasValue(0)) {
                ratio = typedArray.getFloat(0, 0);
            }
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int width = getMeasuredWidth();
            // The division is truncated to an int. For example, width 300 with ratio 1.5 gives
            // height 200, and width 100 with ratio 0.7 gives 142. If the result is 0, the size
            // from super.onMeasure stays.
            int height = (int) (width / ratio);
            if (width > 0 && height > 0) {
                setMeasuredDimension(width, height);
            }
        }
    }

    /**
     * This does not request a layout, so a new ratio takes effect at the next measure pass.
     */
    public void setRatio(@FloatRange(from = 0) float ratio) {
        this.ratio = ratio;
    }
}
