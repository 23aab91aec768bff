/*
 * Renders a pen as a crayon-style swatch: a filled circle in the pen color at the bottom of the
 * view, the pen image drawn over it, and the lower edge cut to a half-oval. The constructors read
 * the pen type and color from XML attributes and load the icon. onMeasure fixes a 2:3
 * width-to-height size and builds the offscreen bitmaps. setPenOffset redraws the composite into
 * resultBitmap at a given vertical shift, and onDraw only copies that bitmap. Writing resultBitmap
 * and reading it both lock on the view, so a half-finished redraw is not shown.
 */
package com.lorvevia.ergedd.ui.color.view;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import com.lorvevia.ergedd.R;

import app.color.listener.PenSelectListener;
import app.tracking.ViewClickTracker;

public class PenView extends View implements Animator.AnimatorListener, View.OnClickListener {

    /**
     * Measured view height in pixels. penWidth is two thirds of it, and the two together size
     * every offscreen bitmap.
     */
    public int penHeight;

    public Bitmap resultBitmap;
    public Bitmap eraserBitmap;
    public Bitmap penBitmap;

    public Paint eraserPaint;
    public Paint penPaint;
    public RectF penArea;

    public Canvas resultCanvas;
    public Canvas penCanvas;

    public Rect bounds;

    public PenEnum penType = PenEnum.Pencil_Line;

    public int penColor;
    public int penWidth;
    public Bitmap penImage;
    /**
     * Vertical shift of the pen image inside the view, added to margin. initBitmaps sets it to
     * penHeight - penWidth, which places the image margin pixels below the top of the colored
     * circle.
     */
    public float penOffset;
    public boolean initialized = false;
    public int margin;

    public PenView(Context context) {
        this(context, null);
    }

    public PenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    // Draws the pen image over a filled circle and cuts the bottom with an oval eraser.
    public final void initBitmaps() {
        // penBitmap keeps the icon's width and is 3/2 as tall. An icon taller than that is clipped
        // at the bottom, and a shorter one leaves transparent space below it.
        penBitmap = Bitmap.createBitmap(penImage.getWidth(), penImage.getWidth() * 3 / 2, Bitmap.Config.ARGB_8888);
        penCanvas = new Canvas(penBitmap);
        bounds = new Rect(0, 0, penBitmap.getWidth(), penBitmap.getHeight());
        penCanvas.drawBitmap(penImage, 0, 0, null);

        // The circle's square bounds sit at the bottom of the view. With penHeight 300 and
        // penWidth 200, this is (0,100)-(200,300).
        penArea = new RectF(0, penHeight - penWidth, penWidth, penHeight);
        eraserPaint = new Paint(penPaint);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));


        // The eraser is penWidth wide and half as tall. It is filled black, then the lower half of
        // an oval centered on its top edge is cleared. With penWidth 200 it is 200x100, and only
        // its black corners stay opaque.
        eraserBitmap = Bitmap.createBitmap(penWidth, penWidth / 2, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(eraserBitmap);
        canvas.drawColor(Color.BLACK);
        canvas.drawOval(new RectF(0, -penWidth / 2, penWidth, penWidth / 2), eraserPaint);

        resultBitmap = Bitmap.createBitmap(penWidth, penHeight, Bitmap.Config.ARGB_8888);
        resultCanvas = new Canvas(resultBitmap);
        resultCanvas.drawArc(penArea, 0, 360, true, penPaint);
        // This first composite uses the old penOffset. The setPenOffset call at the end clears it
        // and redraws with the final offset.
        resultCanvas.drawBitmap(penBitmap, 0, penOffset + margin, null);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The eraser is placed so its bottom meets the view's bottom, at y 200 in the 300-high
        // example. DST_OUT then erases whatever lies under the opaque corners, rounding off the
        // lower half of both the circle and the icon.
        resultCanvas.drawBitmap(eraserBitmap, 0, penHeight - penWidth / 2, eraserPaint);
        setPenOffset(penHeight - penWidth);
    }

    public final void init(Context context, AttributeSet attrs, int defStyleAttr) {
        penColor = Color.WHITE;
        // Index 0 of the PenView styleable is read as the color and index 1 as the pen type name.
        // The color falls back to white when it is not set.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PenView, defStyleAttr, 0);
        if (array != null) {
            final String name = array.getString(1);
            // A missing or unknown name keeps the Pencil_Line default.
            final PenEnum type = PenEnum.fromName(name);
            if (type != null) {
                penType = type;
            }
            penColor = array.getColor(0, Color.WHITE);
            array.recycle();
        }

        // The icon comes from the resolved pen type, so the type must be settled before this
        // decode. initBitmaps sizes penBitmap from this image's width.
        penImage = BitmapFactory.decodeResource(getResources(), penType.getIconRes());

        penPaint = new Paint();
        penPaint.setColor(penColor);
        penPaint.setAntiAlias(true);
        penPaint.setStyle(Paint.Style.FILL);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        // Gap, in pixels, between the top of the circle and the drawn pen image.
        margin = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        setOnClickListener(this);
    }

    public int getColor() {
        return this.penColor;
    }

    public String getPenName() {
        return this.penType.getClassName();
    }
    @Override
    public void onDraw(Canvas canvas) {
        synchronized (this) {
            canvas.drawBitmap(resultBitmap, 0, 0, null);
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        // The width comes from the offered height alone and ignores the width spec: a height of
        // 300 gives 200.
        final int width = (height * 2) / 3;
        if (height != penHeight || width != penWidth) {
            penHeight = height;
            penWidth = width;
        }
        // The measured size always replaces the one from super.onMeasure.
        setMeasuredDimension(width, height);
        // Bitmaps are rebuilt on every measure pass, and that rebuild also redraws at offset
        // penHeight - penWidth.
        initBitmaps();
    }

    public void setColor(final int color) {
        // Color changes take effect only while initialized is true; otherwise the call does
        // nothing.
        if(initialized) {
            this.penColor = color;
            penPaint.setColor(color);
            // Redrawing at the current offset repaints the circle in the new color.
            setPenOffset(penOffset);
        }
    }

    @Keep
    public void setPenOffset(float offset) {
        this.penOffset = offset;
        synchronized (this) {
            // Before any measure pass there are no bitmaps, so the current layout size is used to
            // build them. initBitmaps calls back here once resultCanvas exists, which ends in the
            // else branch; the requested offset is replaced by penHeight - penWidth.
            if (resultCanvas == null) {
                penWidth = getWidth();
                penHeight = getHeight();
                initBitmaps();
            } else {
                // The steps run clear, circle, icon, then eraser, the same order as initBitmaps.
                // DST_OUT has to come last so that it cuts both the circle and the icon.
                resultCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                resultCanvas.drawArc(penArea, 0, 360, true, penPaint);
                int startY = (int) (margin + offset);
                // The whole penBitmap, which has the same 2:3 shape, is scaled into a penWidth by
                // penHeight rectangle starting at margin + offset. The first draw in initBitmaps
                // is not scaled.
                RectF dst = new RectF(0, startY, resultBitmap.getWidth(), startY + resultBitmap.getHeight());
                resultCanvas.drawBitmap(penBitmap, bounds, dst, null);
                eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                resultCanvas.drawBitmap(eraserBitmap, 0, penHeight - penWidth / 2, eraserPaint);
                invalidate();
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    public void setRequestListener(PenSelectListener listener) {
    }

    @Override
    public void onClick(View v) {
        // Clicks are only reported to the click tracker; nothing else happens on a click.
        ViewClickTracker.onClick(v);
    }
}
