/*
 * A Glide bitmap transformation that fits the decoded image to the target size by an ImageView
 * scale type, then redraws it with rounded corners and an optional stroked border. The constructor
 * converts the dp radius and border width to pixels once, using the system display density.
 * transform scales the bitmap, and getRoundedBitmap paints it through a clamped shader into a
 * pooled ARGB_8888 bitmap of the same size.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import java.security.MessageDigest;

public class RoundedCornersBorderTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    /**
     * Held in pixels. borderPaint is created only when borderWidth is positive and stays null
     * otherwise.
     */
    public float cornerRadius;
    public float borderWidth;
    public Paint borderPaint;
    public ImageView.ScaleType scaleType;

    public RoundedCornersBorderTransformation(Context context, float borderWidth, int borderColor, int cornerRadius, ImageView.ScaleType scaleType) {
        this.cornerRadius = cornerRadius * Resources.getSystem().getDisplayMetrics().density;
        this.borderWidth = borderWidth * Resources.getSystem().getDisplayMetrics().density;
        this.scaleType = scaleType;
        if (this.borderWidth > 0) {
            borderPaint = new Paint();
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setStrokeWidth(this.borderWidth);
            borderPaint.setDither(true);
        }
    }

    @Override
    public Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The class-wide lock makes transforms from every instance run one at a time. FIT_XY keeps
        // the bitmap Glide delivered, and every type other than CENTER_INSIDE is center-cropped.
        synchronized (RoundedCornersBorderTransformation.class) {
            switch (scaleType) {
                case CENTER_CROP:
                    source = com.bumptech.glide.load.resource.bitmap.TransformationUtils.centerCrop(pool, source, outWidth, outHeight);
                    break;
                case CENTER_INSIDE:
                    source = com.bumptech.glide.load.resource.bitmap.TransformationUtils.centerInside(pool, source, outWidth, outHeight);
                    break;
                case FIT_XY:
                    break;
                default:
                    source = com.bumptech.glide.load.resource.bitmap.TransformationUtils.centerCrop(pool, source, outWidth, outHeight);
                    break;
            }
            return getRoundedBitmap(pool, source);
        }
    }

    public final Bitmap getRoundedBitmap(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
        if (null == source) return null;
        // When pool.get gives null, a new ARGB_8888 bitmap of the same size is made instead.
        Bitmap output = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (output == null) {
            output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        if (borderWidth > 0) {
            // The stroke is centred on the rectangle's edge, so its outer half is clipped, and the
            // radius is reduced by half the width. A 16 px corner with a 4 px border gives 14 px.
            float rxBorder = cornerRadius - borderWidth / 2;
            float ryBorder = rxBorder;
            canvas.drawRoundRect(rect, rxBorder, ryBorder, borderPaint);
        }
        return output;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }
}
