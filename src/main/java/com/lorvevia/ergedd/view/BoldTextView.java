/*
 * Text view that thickens glyphs by drawing them with FILL_AND_STROKE and a stroke width scaled by
 * the font density. setIsBold switches between a thinner thickening and the paint's original
 * stroke width.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class BoldTextView extends AppCompatTextView {
    /**
     * Field initializers run after the super constructor but before each constructor body. This
     * field therefore holds the paint's stroke width from before the thickening below.
     */
    public float defaultStrokeWidth = getPaint().getStrokeWidth();

    public BoldTextView(@NonNull Context context) {
        super(context);
        // With scaledDensity 3 this is 0.2*3+0.5 = 1.1 px, while setIsBold(true) later uses
        // 0.1*3+0.5 = 0.8 px.
        getPaint().setStrokeWidth(0.2f * getResources().getDisplayMetrics().scaledDensity + 0.5f);
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void setIsBold(boolean isBold) {
        if (isBold) {
            getPaint().setStrokeWidth(0.1f * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        } else {
            getPaint().setStrokeWidth(defaultStrokeWidth);
            getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
            // Turning bold off also resets the typeface to the default normal style.
            setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
        invalidate();
    }

    public BoldTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        getPaint().setStrokeWidth(0.2f * getResources().getDisplayMetrics().scaledDensity + 0.5f);
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public BoldTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getPaint().setStrokeWidth(0.2f * getResources().getDisplayMetrics().scaledDensity + 0.5f);
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
    }
}
