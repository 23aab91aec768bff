/*
 * Applies a given Typeface object to spanned text, both when drawing and when measuring, so
 * measured widths match the rendered glyphs; the family string goes only to the base class.
 */
package com.lorvevia.ergedd.view;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 字体样式
 */
public class CustomTypefaceSpan extends TypefaceSpan{
    public final Typeface typeface;

    public CustomTypefaceSpan(@Nullable String family,Typeface typeface) {
        super(family);
        this.typeface=typeface;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        applyTypeface(ds,typeface);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        applyTypeface(paint,typeface);
    }

    public static void applyTypeface(Paint paint, Typeface tf) {
        int oldStyle;
        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Styles the paint's current typeface has but the new one lacks are faked. Going from
        // BOLD_ITALIC to a BOLD typeface makes fake ITALIC, so only the skew is added. tf must not
        // be null, since getStyle is called on it.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
