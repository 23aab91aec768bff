/*
 * Keeps a rounded image view at a fixed width-to-height ratio. The ratio is taken only from a
 * "w:h" string attribute, and onMeasure turns the parent's width into a matching height.
 */
package com.lorvevia.ergedd.view.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorvevia.ergedd.R;

public class AspectRoundedImageView extends RoundedImageView {

    /**
     * 宽的比例，默认为16
     */
    public int aspectWidth = 16;
    /**
     * 高的比例，默认为9
     */
    public int aspectHeight = 9;
    public String aspectRatio;

    public AspectRoundedImageView(Context context) {
        this(context, null);
    }

    public AspectRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRounded);

        if (a.hasValue(0)) {
            aspectRatio = a.getString(0);
        }

        // "6:7" gives 6 and 7. Missing parts or non-numeric text throw and are ignored, and zero
        // or negative parts are not applied, so 16:9 stays.
        if (!TextUtils.isEmpty(aspectRatio)) {
            try {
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
        // The size super computes is overwritten. For example, width 1080 at 6:7 gives 1260, and
        // integer division rounds any remainder down.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width * aspectHeight / aspectWidth;
        setMeasuredDimension(width, height);
    }

}
