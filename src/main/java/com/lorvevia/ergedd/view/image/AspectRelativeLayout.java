/*
 * Holds a RelativeLayout to a fixed width-to-height ratio. The constructor resolves aspectWidth
 * and aspectHeight from attributes, and onMeasure computes the height from the width the parent
 * offers.
 */
package com.lorvevia.ergedd.view.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorvevia.ergedd.R;

public class AspectRelativeLayout extends RelativeLayout {
    /**
     * 宽的比例，默认为16
     */
    public int aspectWidth = 16;
    /**
     * 高的比例，默认为9
     */
    public int aspectHeight = 9;
    public String aspectRatio;

    public AspectRelativeLayout(Context context) {
        this(context, null);
    }

    public AspectRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatio);

        int width = 0;
        int height = 0;

        if (a.hasValue(2)) {
            width = a.getInteger(2, 16);
        }

        if (a.hasValue(1)) {
            height = a.getInteger(1, 9);
        }

        if (a.hasValue(0)) {
            aspectRatio = a.getString(0);
        }


        // Separate width and height attributes apply only if both are positive. Otherwise the
        // ratio string is parsed, and if parsing fails the 16:9 defaults remain.
        if (width > 0 && height > 0) {
            aspectWidth = width;
            aspectHeight = height;
        } else if (!TextUtils.isEmpty(aspectRatio)) {
            try {
                // "3:2" yields 3 and 2. Input lacking a colon or holding non-digits throws and is
                // swallowed, and zero or negative parts are left unused.
                String[] s = aspectRatio.split(":");
                int w = Integer.parseInt(s[0]);
                int h = Integer.parseInt(s[1]);
                if (w > 0 && h > 0) {
                    aspectWidth = w;
                    aspectHeight = h;
                }
            }catch (Exception ignore) {

            }
        }

        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // RelativeLayout measures and places children against the original specs, and only this
        // view's size is then replaced. For example, 900 at 3:2 gives 600, with integer division
        // rounding down.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width * aspectHeight / aspectWidth;
        setMeasuredDimension(width, height);
    }

}
