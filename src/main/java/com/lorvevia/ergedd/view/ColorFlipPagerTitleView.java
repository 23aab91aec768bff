/*
 * Page-indicator title that animates as a tab enters: it switches to selectedColor once
 * enterPercent reaches switchRatio, grows the text size, and scales from minScale up to 1. Leaving
 * runs the same steps in reverse, driven by leavePercent.
 */
package com.lorvevia.ergedd.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 颜色过渡的标题，文字变色，字号变大，缩放
 */
public class ColorFlipPagerTitleView extends ColorTransitionPagerTitleView {

    public int normalColor;
    public int selectedColor;
    public float switchRatio = 0.5f;
    public float minScale = 0.83f;

    public ColorFlipPagerTitleView(final Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (enterPercent >= switchRatio) {
            setTextColor(selectedColor);
        } else {
            setTextColor(normalColor);
        }
        if (enterPercent < 0.96) {
            // Size grows linearly from 13 at percent 0; for example, 0.5 gives 13 + 6.5 = 19.5. At
            // 0.96 and above the size is left as last set, so a full enter stops just under 25.5
            // rather than reaching 26.
            setTextSize(13 + enterPercent * 13);
        }
        setScaleX(minScale + (1.0f - minScale) * enterPercent);
        setScaleY(minScale + (1.0f - minScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (leavePercent >= switchRatio) {
            setTextColor(normalColor);
        } else {
            setTextColor(selectedColor);
        }
        if (1 - leavePercent < 0.96) {
            setTextSize(13 + (1 - leavePercent) * 13);
        }
        // Scale falls from 1 at leavePercent 0 to minScale at 1; with minScale 0.83, a
        // leavePercent of 0.5 gives 1 - 0.17 * 0.5 = 0.915.
        setScaleX(1.0f + (minScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (minScale - 1.0f) * leavePercent);
    }
}
