package app.common.core.module.paint.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.lorvevia.ergedd.R;

import app.color.draw.BaseDrawer;
import app.color.draw.BitmapDrawer;
import app.color.draw.PenDrawer;

/**
 * The pen brush. It draws with its drawer's paint: a round line, or, for a drawer with a bitmap
 * tip (pencil, marker, crayon, stamps), that tip tinted in the brush colour and stamped along the
 * stroke.
 */
public class PaintBrush extends PaintConfig {
    public final BaseDrawer drawer;
    public final Paint paint;
    public final Bitmap tip;

    public PaintBrush(Context context) {
        this(context, new PenDrawer(context));
    }

    public PaintBrush(Context context, BaseDrawer drawer) {
        this.drawer = drawer;
        this.paint = new Paint(drawer.paint);
        this.tip = drawer instanceof BitmapDrawer ? ((BitmapDrawer) drawer).bitmap : null;
        this.width = tip != null ? tip.getWidth() : 2 * context.getResources().getDimension(R.dimen.dimen_3dp);
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        paint.setColor(color);
        if (tip != null) {
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
    }

    @Override
    public void drawDot(Canvas canvas, float x, float y) {
        if (tip != null) {
            canvas.drawBitmap(tip, x - tip.getWidth() / 2f, y - tip.getHeight() / 2f, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, width / 2, paint);
        }
    }

    @Override
    public void drawLine(Canvas canvas, float fromX, float fromY, float x, float y) {
        if (tip != null) {
            // Stamps every quarter tip width along the segment.
            float step = Math.max(1, tip.getWidth() / 4f);
            float dist = (float) Math.hypot(x - fromX, y - fromY);
            for (float d = step; d <= dist; d += step) {
                drawDot(canvas, fromX + (x - fromX) * d / dist, fromY + (y - fromY) * d / dist);
            }
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
            canvas.drawLine(fromX, fromY, x, y, paint);
        }
    }
}
