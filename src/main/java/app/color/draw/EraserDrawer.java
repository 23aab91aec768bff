/*
 * Eraser tool with three paints, all built from initPaint() during the base constructor: a white
 * fill paint, a mask paint and a red clear paint.
 */
package app.color.draw;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.lorvevia.ergedd.R;

public class EraserDrawer extends BaseDrawer {

    public Paint clearPaint;
    public Paint maskPaint;

    public EraserDrawer(Context context) {
        super(context);
        float normalPointS = context.getResources().getDimension(R.dimen.dimen_1dp);
        float zoom = context.getResources().getDimension(R.dimen.dimen_10dp);

    }

    /**
     * This runs inside the BaseDrawer constructor, before EraserDrawer's own field initializers.
     * clearPaint and maskPaint have no initializers, so the values assigned here survive.
     */
    @Override
    public void initPaint() {
        super.initPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);


        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);
        maskPaint.setDither(true);


        clearPaint = new Paint();
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.RED);
        // DST_OVER draws the source behind existing destination pixels, so it only shows where the
        // target is transparent.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
    }

}
