/*
 * Shows one lyric line whose opacity fades with its distance from the vertical middle of the
 * parent, and whose text turns green when it is the current line.
 */
package com.lorvevia.ergedd.view.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvevia.ergedd.R;

import app.util.DensityUtils;

public class LrcRowView extends RelativeLayout {


    @BindView(R.id.lrc_textView)
    public TextView lrcTextView;
    public int parentHeight = 0;

    public LrcRowView(Context context) {
        super(context);
        initView();
    }

    public LrcRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LrcRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Full opacity while the row's top is within 100dp of the parent's middle. At a density of 1,
     * a distance of 160 gives 1 - 2 * 0.2 = 0.6, and 280 gives 1 - 6 * 0.2, which is clamped to 0.
     */
    public final float computeAlpha(int top, int parentHeight) {

        int space = Math.abs(top - parentHeight / 2);

        float alpha = 1.0f;
        if (space >= DensityUtils.dp2px(100)) {
            // integer division: alpha drops in steps of 0.2
            alpha = 1 - (space - DensityUtils.dp2px(100)) / DensityUtils.dp2px(30) * 0.2f;
        }
        if (alpha > 0) {
            return alpha;
        } else {
            return 0;
        }
    }

    /**
     * Must run before setText or setCurrent, because both use the bound lrcTextView.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_lrc_row, this);
        ButterKnife.bind(this);
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Alpha follows getTop on every frame, and the delayed invalidate keeps it updating while
        // the list scrolls. With parentHeight left at 0, distance is measured from the parent's
        // top.
        setAlpha(computeAlpha(getTop(), parentHeight));

        super.dispatchDraw(canvas);
        postInvalidateDelayed(100);
    }

    public void setCurrent(boolean isCurrent) {
        if (isCurrent) {
            lrcTextView.setTextColor(getResources().getColor(R.color.color_5_green));
        } else {
            lrcTextView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    public void setParentHeight(int height) {
        this.parentHeight = height;
    }

    public void setText(String text) {
        lrcTextView.setText(text);
    }

}
