/*
 * Paints the view's text in startColor, then paints a leading run of its characters, sized by
 * progress, in endColor on top. setCurrentProgress stores the fraction and invalidates, and onDraw
 * chooses its passes by orientation. Each pass goes to drawClipped, which lays out a prefix of the
 * text and draws it. animateOrientation drives both setters from a 0-to-1 animator, and both
 * paints are built once in the constructor.
 */
package com.lorvevia.ergedd.view.gradientextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.lorvevia.ergedd.R;

import app.util.AppUtils2;

public class GradienTextView extends AppCompatTextView {

    public int startColor = Color.BLACK;

    public int endColor = Color.RED;

    public Orientation orientation = Orientation.LEFT_TO_RIGHT;

    public TextPaint startPaint;

    public TextPaint endPaint;

    public float progress;

    public Typeface typeface;

    public GradienTextView(Context context) {
        this(context,null);
    }

    public GradienTextView(Context context, AttributeSet attrs) {
    // 从 XML 布局加载时调用
        this(context, attrs,0);
    }

    public GradienTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Style index 2 sets startColor, index 0 sets endColor, and index 1 gives a font-style
        // string. That string is compared to "bold" ignoring case, and anything else selects the
        // regular typeface.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GradienTextView);
        startColor = ta.getColor(2,startColor);
        endColor = ta.getColor(0,endColor);
        String fontStyle = ta.getString(1);
        ta.recycle();
        if (!TextUtils.isEmpty(fontStyle) && ("bold".equals(fontStyle.toLowerCase()))) {
            typeface = AppUtils2.getBoldTypeface(context);
        } else {
            typeface = AppUtils2.getRegularTypeface(context);
        }
        setIncludeFontPadding(false);
        // The typeface is chosen first because createPaint reads that field. The current text size
        // is copied into each paint here, so a later size change does not reach them.
        startPaint = createPaint(startColor);
        endPaint = createPaint(endColor);
    }

    public final TextPaint createPaint(int textColor){
        TextPaint drawPaint = new TextPaint();
        drawPaint.setColor(textColor);
        drawPaint.setAntiAlias(true);
        drawPaint.setDither(true);
        drawPaint.setTextSize(getTextSize());
        drawPaint.setTypeface(typeface);
        return drawPaint;
    }

    public final void drawClipped(Canvas canvas, float start, float end, TextPaint drawPaint){
        canvas.save();
        CharSequence spareText = "";
        // end counts characters. For "HELLO", end 2.7 slices "HE", and a larger value is capped at
        // the text length. Zero or less leaves the slice empty, so nothing is drawn.
        if(end > 0){
            spareText = getText().toString().substring(0,Math.min((int)end, getText().toString().length()));
        }
        DynamicLayout dynamicLayout;
        //****for api 28****
        if (Build.VERSION.SDK_INT >= 28) {
            dynamicLayout = DynamicLayout.Builder.obtain(spareText, drawPaint, getWidth())
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)//文本对齐方式
                    .setLineSpacing(0,1.0f)
                    .setIncludePad(false)//不包含额外的上下内边距
                    .build();
        }else{
            // api28 起此构造函数已弃用
            dynamicLayout = new DynamicLayout(spareText, drawPaint, getWidth(),
                    Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        }
        // The layout wraps at the full view width and is drawn at the canvas origin, so the view's
        // padding is not applied.
        dynamicLayout.draw(canvas);
        canvas.restore();
    }

    public void animateOrientation(Orientation orientation,long duration) {
        // Each call starts a new animator. Every frame reapplies orientation and passes the
        // fraction, going from 0 to 1 over duration milliseconds, to setCurrentProgress.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,1);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                setOrientation(orientation);
                setCurrentProgress(value);
            }
        });
        valueAnimator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        String text = getText().toString();
        int textLength = text.length();
        // This is the number of characters to recolour: progress 0.4 on a five-character text
        // gives 2.0.
        float indicatorL = progress*textLength;
        Log.i("DEV_TAG", "onDraw: " + indicatorL);

        Paint.FontMetricsInt fontMetrics = startPaint.getFontMetricsInt();
        int baseline = ((fontMetrics.bottom-fontMetrics.top)/2);
        int center = (getHeight()/2);
        int paddingTop = getPaddingTop()/2;
        int paddingBottom = getPaddingBottom()/2;

        // The later drawClipped paints over the earlier one, so here endPaint covers the first
        // indicatorL characters of the full startPaint text.
        if(orientation == Orientation.LEFT_TO_RIGHT){
            drawClipped(canvas,0,textLength,startPaint);
            drawClipped(canvas,0,indicatorL,endPaint);
        }else if(orientation == Orientation.INNER_TO_OUTER){
            drawClipped(canvas,getWidth()-indicatorL,indicatorL,endPaint);
            drawClipped(canvas,indicatorL,getWidth()-indicatorL,startPaint);
        }else if(orientation == Orientation.RIGHT_TO_LEFT){
            drawClipped(canvas,getWidth()-indicatorL,getWidth(),endPaint);
            drawClipped(canvas,0,getWidth()-indicatorL,startPaint);
        }else if(orientation == Orientation.RIGHT_TO_LEFT_FROM_NONE){
            drawClipped(canvas, getWidth()-indicatorL,getWidth(),endPaint);
            drawClipped(canvas,getWidth(),getWidth()-indicatorL,startPaint);
        }else if(orientation == Orientation.LEFT_TO_RIGHT_FORME_NONE){
            // The startPaint pass below has end 0, so only the endPaint prefix shows.
            drawClipped(canvas,0,indicatorL,endPaint);
            drawClipped(canvas,indicatorL,0,startPaint);
        }
    }

    public void setCurrentProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * This does not invalidate, so the change shows on the next redraw, such as the one
     * setCurrentProgress triggers.
     */
    public void setOrientation(Orientation orientation){
        this.orientation = orientation;
    }

}
