/*
 * Sizes a frame to a fixed width-to-height ratio. The constructor settles aspectWidth and
 * aspectHeight from layout attributes, and onMeasure keeps the width from the parent's spec and
 * derives the height from that ratio.
 */
package com.lorvevia.ergedd.view.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorvevia.ergedd.R;

/***
 * 固定宽高比framelayout，比例优先由宽、高属性定义，否则回退到字符串属性（如 6:7）
 */

public class AspectFrameLayout extends FrameLayout {

    /**
     * 宽的比例，默认为16
     */
    public int aspectWidth = 16;
    /**
     * 高的比例，默认为9
     */
    public int aspectHeight = 9;
    public String aspectRatio;

    public AspectFrameLayout(Context context) {
        this(context, null);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs, int defStyle) {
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


        // The separate width and height are used only when both are positive. Otherwise the ratio
        // string is tried, and if that also fails the 16:9 defaults stay.
        if (width > 0 && height > 0) {
            aspectWidth = width;
            aspectHeight = height;
        } else if (!TextUtils.isEmpty(aspectRatio)) {
            try {
                // "6:7" gives 6 and 7. A string with no colon, spaces or non-digits throws and is
                // swallowed, and zero or negative parts are ignored.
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
        // super measures the children against the incoming specs, and only this frame's own size
        // is then replaced. Integer division rounds down: width 1080 at 16:9 gives 607, and a spec
        // size of 0 gives height 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width * aspectHeight / aspectWidth;
        setMeasuredDimension(width, height);
    }

}
