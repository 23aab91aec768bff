package painting.library.app.module.color.path;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of an SVG replay. prepare() renders the SVG at the set width and height and keeps each
 * path it draws, in drawing order, as one step.
 */
public class SvgPathManager {
    public SVG svg;
    public int width;
    public int height;
    public final List<SvgPathInfo> steps = new ArrayList<>();
    public float strokeWidth = 1;
    public Bitmap bitmap;
    public int bitmapColor;

    public void load(Context context, SVG svg) {
        this.svg = svg;
    }

    public void prepare() {
        steps.clear();
        bitmap = null;
        if (svg == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap scratch = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        // Records every path the renderer draws, placed by the canvas matrix of that moment.
        Canvas recorder = new Canvas(scratch) {
            @Override
            public void drawPath(Path path, Paint paint) {
                Path placed = new Path(path);
                placed.transform(getMatrix());
                SvgPathInfo info = new SvgPathInfo(placed);
                if (info.getSegmentCount() > 0) {
                    steps.add(info);
                }
            }
        };
        svg.renderToCanvas(recorder, new RectF(0, 0, width, height));
        scratch.recycle();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        bitmap = null;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public SvgPathInfo getStep(int i) {
        return i >= 0 && i < steps.size() ? steps.get(i) : null;
    }

    public List<SvgPathInfo> getSteps() {
        return steps;
    }

    public int getStepCount() {
        return steps.size();
    }

    /** The whole drawing, every step stroked in the given colour; made once per colour and size. */
    public Bitmap getBitmap(int color) {
        if (bitmap == null || bitmapColor != color) {
            bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
            bitmapColor = color;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            Canvas canvas = new Canvas(bitmap);
            for (SvgPathInfo step : steps) {
                for (int i = 0; i < step.getSegmentCount(); i++) {
                    canvas.drawPath(step.getSegment(i).path, paint);
                }
            }
        }
        return bitmap;
    }
}
