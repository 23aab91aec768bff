/*
 * Fill tool that keeps a colour from resources, next to its own round, anti-aliased fill paint.
 */
package app.color.draw;

import android.content.Context;
import android.graphics.Paint;

import com.lorvevia.ergedd.R;

public class FillDrawer extends BaseDrawer {
    public int color;

    public FillDrawer(Context context) {
        super(context);
        float normalPointS = context.getResources().getDimension(R.dimen.dimen_16dp);

    }

    /**
     * Replaces the base paint setup rather than extending it. It runs from the base constructor,
     * so it reads context, and color is set before this class's constructor body runs.
     */
    @Override
    public void initPaint() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStyle(Paint.Style.FILL);
        color = context.getResources().getColor(R.color.paint_canvas_color);
    }
}
