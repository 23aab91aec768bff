package app.common.core.module.paint.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lorvevia.ergedd.R;

/**
 * The eraser: a wide round stroke in the canvas colour. The painting view takes its pixels out of
 * the painting (DST_OUT) when the stroke ends; the chosen colour plays no part.
 */
public class EraserBrush extends PaintConfig {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EraserBrush(Context context) {
        width = 2 * context.getResources().getDimension(R.dimen.dimen_12dp);
        paint.setColor(context.getResources().getColor(R.color.paint_canvas_color));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(width);
    }

    @Override
    public void setColor(int color) {
    }

    @Override
    public void drawDot(Canvas canvas, float x, float y) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, width / 2, paint);
    }

    @Override
    public void drawLine(Canvas canvas, float fromX, float fromY, float x, float y) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(fromX, fromY, x, y, paint);
    }
}
