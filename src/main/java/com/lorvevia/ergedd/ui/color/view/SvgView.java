/*
 * Replays an SVG drawing one step at a time, tracing each step's segments with a highlighter tip
 * inside a zoomable parent PaintingView. setSvg loads the steps into SvgPathManager and resets the
 * step state. nextStep advances curStepPos and animates the parent to frame that step, and
 * setPercent rebuilds the partly traced path that onDraw renders. curStepPos, percent, beforeStart
 * and finished are shared by these methods, and callbacks added with setInterface are told when
 * steps are drawn and when the replay finishes. Several methods cast the parent to PaintingView,
 * so the view must be its direct child.
 */
package com.lorvevia.ergedd.ui.color.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.caverock.androidsvg.SVG;
import com.lorvevia.ergedd.R;

import painting.library.app.module.color.svg.SvgViewCallback;
import painting.library.app.module.color.svg.ZoomEndListener;
import painting.library.app.module.color.svg.ZoomUpdateListener;
import painting.library.app.module.color.svg.PositionUpdateListener;
import painting.library.app.module.color.callback.AnimationEndListener;
import painting.library.app.module.color.callback.PaintingCallback;
import painting.library.app.module.color.path.SvgPathInfo;
import painting.library.app.module.color.path.PathAnimator;
import painting.library.app.module.color.path.SvgPathManager;
import painting.library.app.module.color.path.SvgMessageHandler;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SvgView extends View {

    public static final String TAG = SvgView.class.getSimpleName();
    public SvgPathManager svgManager;
    public Paint strokePaint;
    public int curStepPos;
    /**
     * Segment of the current step that holds the tip; segments before it are drawn whole.
     */
    public int curSegment;
    public Path drawPath;
    /**
     * Fraction of the current step's total length that has been traced, from 0 to 1.
     */
    public float percent;
    public Set<PaintingCallback> listeners;
    /**
     * While true, onDraw shows the whole drawing as one bitmap instead of tracing a step.
     */
    public boolean beforeStart = true;
    public boolean finished = false;
    public ValueAnimator zoomAnimator;
    public boolean loaded;
    public PathAnimator pathAnimator;
    /**
     * Position of the tip, filled by buildPartialPath and used by onDraw to place the highlighter.
     */
    public float[] pointPos = new float[2];

    public Bitmap highlighterBitmap;
    public int bitmapHalfWidth;
    public Rect bitmapRect;
    public RectF bitmapDst;

    /**
     * Set when setSvg gets null; onDraw then draws nothing and nextStep reports the finish at
     * once.
     */
    public boolean noSvg = false;

    public boolean tipHidden = false;

    /**
     * nextStep and pause drop this handler's queued messages with code 0.
     */
    public Handler handler = new SvgMessageHandler(this);

    public AnimationEndListener animationListener = new SvgViewCallback(this);

    public SvgView(Context context) {
        this(context, null);
    }

    public SvgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SvgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    public final void buildPartialPath() {
        SvgPathInfo info = svgManager.getStep(curStepPos);
        if (info != null) {
            // The fraction becomes a length, and the loop subtracts each finished segment. With
            // segment lengths 100, 50 and 80, a total of 230 and percent 0.5, len is 115, segment
            // 0 is passed over, and 15 units of segment 1 are taken. The loop stops at the last
            // segment even if the length runs past it.
            float len = info.getTotalLength() * percent;
            curSegment = -1;
            drawPath = new Path();
            drawPath.rewind();
            float segmentLength = 0;
            // find the segment that holds the current length
            do {
                curSegment++;
                len -= segmentLength;
                segmentLength = info.getSegmentLength(curSegment);
            } while (len > segmentLength && curSegment < info.getSegmentCount() - 1);
            info.getSegment(curSegment).pathMeasure.getSegment(0, len, drawPath, true);
            info.getSegment(curSegment).pathMeasure.getPosTan(len, pointPos, null);
            // A zero-length line is appended, the usual workaround so that a path filled by
            // PathMeasure.getSegment shows on hardware-accelerated canvases of older Android
            // releases.
            drawPath.rLineTo(0, 0);
        }
    }

    public final void initResources() {
        svgManager = new SvgPathManager();
        strokePaint = new Paint();
        strokePaint.setColor(getResources().getColor(R.color.svg_color));
        strokePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dimen_3dp));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        listeners = new HashSet<>();

        highlighterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hightlighter_draw);

        // onDraw uses half the bitmap's width to center the highlighter horizontally on the tip.
        bitmapHalfWidth = highlighterBitmap.getWidth() / 2;
        bitmapRect = new Rect(0, 0, highlighterBitmap.getWidth(), highlighterBitmap.getHeight());
        bitmapDst = new RectF();
    }

    public void setSvg(SVG svg) {
        if (svg != null) {
            svgManager.load(getContext(), svg);
            svgManager.prepare();
            svgManager.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dimen_3dp));
        } else {
            // A null drawing only sets noSvg; the state below is still reset, so the view counts
            // as loaded.
            noSvg = true;
        }

        curStepPos = 0;
        curSegment = 0;
        beforeStart = true;
        finished = false;
        loaded = true;

        // The redraw is posted to the view's message queue rather than done inside this call.
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    public void setDimensions(int x, int y) {
        svgManager.setWidth(x);
        svgManager.setHeight(y);
    }

    public void startPathAnimation() {
        PathAnimator animator = getPathAnimator();
        animator.setListener(animationListener);
        animator.setStartDelay(100);
        // The duration grows with the square root of the step length times the parent's zoom. At
        // scale 4 and length 400, sqrt(1600) is 40, giving 2400 ms. The cast truncates before the
        // multiply, so durations are multiples of 60 ms.
        animator.setDuration((int) Math.sqrt(((View) getParent()).getScaleY() * svgManager.getSteps().get(curStepPos).getTotalLength()) * 60);
        animator.start();
    }

    public boolean nextStep() {
        handler.removeMessages(0);
        tipHidden = false;
        if (noSvg) {
            for (PaintingCallback callback : listeners) {
                callback.onFinish(false);
            }
            Log.e(TAG, "noSvgRes");
            return true;
        }
        // The step in progress is completed first; with percent at 1, onDraw draws nothing for it.
        if (!beforeStart) {
            setPercent(1);
        }
        if (beforeStart) {
            curStepPos = 0;
            beforeStart = false;
        } else if (curStepPos < svgManager.getStepCount() - 1) {
            // Skipping a step mid-animation cancels its animators but still reports it drawn
            // before moving on.
            if (getPathAnimator().isRunning() || zoomAnimator.isRunning()) {
                if (getPathAnimator().isRunning()) {
                    getPathAnimator().cancel();
                }
                if (zoomAnimator.isRunning()) {
                    zoomAnimator.cancel();
                }
                for (PaintingCallback progress : listeners) {
                    progress.onStepDrawn(svgManager.getSteps(), curStepPos);
                }
            }
            curStepPos++;
        } else {
            // On the last step, the first call marks the replay finished, notifies listeners and
            // recenters; later calls return false.
            if (finished) {
                return false;
            }
            boolean isStarted = getPathAnimator().isRunning() || zoomAnimator.isRunning();
            if (getPathAnimator().isRunning()) {
                getPathAnimator().cancel();
                percent = 1;
                invalidate();
            }
            if (zoomAnimator.isRunning()) {
                zoomAnimator.removeAllListeners();
                zoomAnimator.cancel();
            }
            finished = true;
            for (PaintingCallback progress : listeners) {
                if (isStarted) {
                    progress.onStepDrawn(svgManager.getSteps(), curStepPos);
                }

                progress.onFinish(false);
            }
            animateToCenter();
            return true;
        }

        // Both non-final branches end here, zooming to the step just selected.
        animateToFit();
        return true;
    }

    public final void animateToFit() {
        SvgPathInfo info = svgManager.getStep(curStepPos);

        if (info != null) {
            float minX;
            float maxX;
            float minY;
            float maxY;
            float[] xy = new float[2];
            // The step's bounding box comes from sampling every segment at each unit of length,
            // seeded with its first point.
            info.getSegment(0).pathMeasure.getPosTan(0, xy, null);
            minX = xy[0];
            minY = xy[1];
            maxX = xy[0];
            maxY = xy[1];

            for (int i = 0; i < info.getSegmentCount(); i++) {
                for (float j = 0; j < info.getSegment(i).length; j += 1) {
                    info.getSegment(i).pathMeasure.getPosTan(j, xy, null);
                    if (minX > xy[0]) {
                        minX = xy[0];
                    } else if (maxX < xy[0]) {
                        maxX = xy[0];
                    }
                    if (minY > xy[1]) {
                        minY = xy[1];
                    } else if (maxY < xy[1]) {
                        maxY = xy[1];
                    }
                }
            }

            PaintingView paintingView = (PaintingView) getParent();
            float curPosX = paintingView.getTranslationX();
            float curPosY = paintingView.getTranslationY();
            float curScale = paintingView.getScaleX();
            // The scale lets the box fill 80 percent of the parent on its tighter axis, clamped to
            // 1..6. For a 1000 x 800 parent and a 200 x 400 box, the axes give 4 and 1.6, so 1.6
            // is used. A box with no width or height makes that axis infinite, and the other axis
            // decides.
            float scaleX = paintingView.getWidth() / (maxX - minX) * 0.8f;
            float scaleY = paintingView.getHeight() / (maxY - minY) * 0.8f;
            float scale = scaleX >= scaleY ? scaleY : scaleX;
            if (1 > scale) {
                scale = 1;
            } else if (scale >= 6) {
                scale = 6;
            }
            float deltaScale = scale - curScale;

            // The target translation moves the box center to the parent center at the new scale.
            // With width 1000, minX 100 and maxX 300, x is 600, so targetPosX is 300 times the
            // scale.
            float x = paintingView.getWidth() - minX - maxX;
            float y = paintingView.getHeight() - minY - maxY;
            float targetPosX = x / 2 * scale;
            float targetPosY = y / 2 * scale;
            float deltaX = targetPosX - curPosX;
            float deltaY = targetPosY - curPosY;

            zoomAnimator = ValueAnimator.ofFloat(0, 1);
            // The update listener gets start values and deltas to move and scale the parent over
            // 500 ms, and ZoomEndListener is attached for when it ends.
            zoomAnimator.addUpdateListener(new ZoomUpdateListener(this,paintingView,curPosX,deltaX,curPosY,deltaY,curScale,deltaScale));
            zoomAnimator.addListener(new ZoomEndListener(this));
            zoomAnimator.setDuration(500);
            zoomAnimator.start();
        }
    }

    public int getCurStepPos() {
        return curStepPos;
    }

    public PathAnimator getPathAnimator() {
        if (pathAnimator == null) {
            pathAnimator = new PathAnimator(this);
        }
        return pathAnimator;
    }

    public List getPaths() {
        return svgManager.getSteps();
    }

    public Bitmap getSvgBitmap() {
        // Renders the whole drawing as a bitmap in the stroke color, the same call onDraw makes
        // before the replay starts.
        return svgManager.getBitmap(strokePaint.getColor());
    }

    public final void animateToCenter() {
        PaintingView parent = (PaintingView) getParent();
        float curPosX = parent.getTranslationX();
        float curPosY = parent.getTranslationY();
        float xScale = parent.getScaleX();
        zoomAnimator = ValueAnimator.ofFloat(0, 1);
        // PositionUpdateListener gets the parent's current translation and scale and is driven for
        // 500 ms; no end listener is attached here.
        zoomAnimator.addUpdateListener(new PositionUpdateListener(this, parent, curPosX, curPosY, xScale));
        zoomAnimator.setDuration(500);
        zoomAnimator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!loaded || noSvg) {
            return;
        }
        // draw completed painting as bitmap if currently before start
        if (beforeStart) {
            canvas.drawBitmap(svgManager.getBitmap(strokePaint.getColor()), 0, 0, null);
            return;
        }
        // don't draw anything if percentage is 1
        if (percent == 1) {
            return;
        }
        // The step's earlier segments are drawn whole, then the partial path; exceptions while
        // drawing are swallowed.
        for (int i = 0; i < curSegment; i++) {
            try {
                canvas.drawPath(svgManager.getStep(curStepPos).getSegment(i).path, strokePaint);
            } catch (Exception e) {
            }
        }
        try {
            canvas.drawPath(drawPath, strokePaint);
            if (percent != 0 && !tipHidden) {
                canvas.save();
                // The tilt follows the tip's height on screen: the bracketed term is the tip's y
                // after the parent's center-pivot scale and translation. The angle therefore runs
                // from -90 degrees at the top to -135 at the bottom, and is -112.5 at mid height.
                float theta = -90.f - (getHeight() / 2 - ((View) getParent()).getScaleY() * (getHeight() / 2 - ((View) getParent()).getTranslationY() / ((View) getParent()).getScaleY() - pointPos[1])) / getHeight() * 45.0f;
                canvas.rotate(theta, pointPos[0], pointPos[1]);
                // The highlighter shrinks as the parent zooms in: factor 1.0 at scale 1 and 0.3 at
                // scale 6.
                float scale = 1.14f - ((View) getParent()).getScaleY() * 0.14f;
                // The bitmap hangs below the tip, centered horizontally, and is rotated about the
                // tip.
                bitmapDst.set(pointPos[0] - bitmapHalfWidth * scale, pointPos[1], pointPos[0] + bitmapHalfWidth * scale, scale * highlighterBitmap.getHeight() + pointPos[1]);
                canvas.drawBitmap(highlighterBitmap, bitmapRect, bitmapDst, null);
                canvas.restore();
            }
        } catch (Exception e) {
        }
    }

    public void setBeforeStart(boolean beforeStart) {
        this.beforeStart = beforeStart;
    }

    public void setInterface(PaintingCallback callBack) {
        // Callbacks are kept in a hash set, so adding the same one twice keeps a single entry.
        listeners.add(callBack);
    }

    /**
     * Each call rebuilds the partial path from scratch for the new fraction, then requests a
     * redraw.
     */
    public void setPercent(float percent) {
        this.percent = percent;
        buildPartialPath();
        invalidate();
    }

    public void setSize(int w, int h) {
        setDimensions(w, h);
    }

    /** Stops the replay where it is: no next step, no running animation. */
    public void pause() {
        // Unlike nextStep, nothing advances and no listener is told about the cancelled step.
        handler.removeMessages(0);
        if (pathAnimator != null && pathAnimator.isRunning()) {
            pathAnimator.cancel();
        }
        if (zoomAnimator != null && zoomAnimator.isRunning()) {
            zoomAnimator.cancel();
        }
    }
}
