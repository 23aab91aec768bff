/*
 * Rounds the corners of bitmap images by masking them in an offscreen layer. A black rounded
 * rectangle is drawn first, and then the normal image drawing is composited onto it with SRC_IN.
 * Drawables that are not BitmapDrawable, and a radius of 0, fall back to the plain image-view
 * drawing.
 */
package com.lorvevia.ergedd.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * @title 圆角图片
 */
@SuppressLint("AppCompatCustomView")
public class RoundCornerNetworkImageView extends ImageView {

    /**
     * Multiplied by the display density in onDraw. 0 turns the rounding off.
     */
    private int cornerRadius = 0;

    public RoundCornerNetworkImageView(Context context) {
        this(context, null);
    }


    public RoundCornerNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getCornerRadius() {
        return cornerRadius;
    }


    @Override
    protected void onDraw(Canvas canvas) {


        Drawable drawable = getDrawable();
        float density = this.getContext().getResources().getDisplayMetrics().density;
        // For example, a radius of 4 at density 3 becomes a 12-pixel corner radius.
        float radius = cornerRadius * density;
        // Only a BitmapDrawable exposes the Paint that its bitmap is drawn with, and the masking
        // depends on changing that Paint.
        if (drawable instanceof BitmapDrawable && cornerRadius > 0) {
            Paint paint = ((BitmapDrawable) drawable).getPaint();

            RectF rect = new RectF(0, 0, getWidth(), getHeight());

            // The offscreen layer makes SRC_IN combine the bitmap only with the mask drawn here,
            // not with whatever is already under the view.
            int lSc = canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.BLACK);

            // The mask is drawn with the bitmap's own paint, set to opaque black, so the rounded
            // area is fully opaque in the layer.
            canvas.drawRoundRect(rect, radius, radius, paint);
            Xfermode xfermodeOld = paint.getXfermode();
            // With SRC_IN, the bitmap keeps only the pixels that fall where the mask is opaque,
            // which cuts the corners away.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            super.onDraw(canvas);
            // The paint belongs to the drawable, so its old transfer mode is put back; otherwise
            // later draws of the drawable would still use SRC_IN.
            paint.setXfermode(xfermodeOld);
            // Restoring the saved layer composites the masked result back onto the canvas.
            canvas.restoreToCount(lSc);
        } else {
            super.onDraw(canvas);
        }
    }


    /**
     * This does not invalidate the view, so the new radius shows at the next redraw.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

}
