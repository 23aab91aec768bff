/*
 * Stacks four full-size drawing child views and a corner image in one frame, loads an SVG into
 * them once layout has given the frame a size, and turns touches into drawing tasks or bucket
 * fills. loadSvg sizes the children, creates the work thread and layer cache, and posts the
 * decoded SVG to that thread; onStepDrawn and onFinish then clear busy and inputBlocked so touches
 * are accepted. Bucket fills and captured layers are stored in layerCache under a growing
 * paintIndex, and undo or redo rebuild the main bitmap from baseBitmap plus those layers.
 * startColorMode resets that history and swaps bitmaps between the main and track views, and
 * canMove chooses between dragging the frame and painting in place.
 */
package com.lorvevia.ergedd.ui.color.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.caverock.androidsvg.SVG;
import com.lorvevia.ergedd.R;
import com.lorvevia.ergedd.ui.color.bean.Point;

import app.common.core.module.paint.SvgLoader;
import app.common.core.module.paint.brush.PaintBrush;
import app.common.core.module.paint.brush.PaintConfig;
import app.common.core.module.paint.callback.PaintViewCallback;
import painting.library.app.module.color.callback.PaintingCallback;
import app.common.core.module.paint.layer.BucketFill;
import app.common.core.module.paint.layer.PaintLayer;
import app.common.core.module.paint.layer.PaintLayerCache;
import app.common.core.module.paint.listener.PaintPageView;
import app.common.core.module.paint.utils.PaintScaleParser;
import app.common.core.module.paint.task.SvgDrawTask;
import app.common.core.module.paint.task.TouchDownTask;
import app.util.DensityUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;
import java.util.Random;

public class PaintingView extends FrameLayout implements PaintingCallback {
    /**
     * Read once by the first global layout callback; when false, loading only happens through
     * loadSvg or setSvgResIdAndSync.
     */
    public boolean loadOnLayout = true;
    public SvgView svgView;
    public String svgResId;
    /**
     * While true, onTouchEvent refuses every event; pausePainting sets it and the drawing
     * callbacks and startColorMode clear it.
     */
    public boolean busy;
    public boolean strokeActive;
    public PaintingMainView mainView;
    public PaintingTrackView trackView;
    public PaintingTopView topView;
    /**
     * Set by onFinish and cleared by onStepDrawn; on finger up, a fill only runs while it is true,
     * otherwise the page listener gets onDataEmpty.
     */
    public boolean stampMode;
    public int paintColor;
    public boolean initialized;
    public boolean restoring;
    public String painting;
    public boolean canMove = true;
    public int viewWidth;
    public int viewHeight;
    public BucketFill bucketFill;
    /**
     * True from init until the first drawing callback, so touches arriving before the SVG is drawn
     * are refused.
     */
    public boolean inputBlocked;
    public Point lastPoint;
    public HandlerThread workThread;
    public Handler workHandler;
    public Bitmap baseBitmap;
    public Canvas baseCanvas;
    /**
     * History indexes keep baseIndex <= paintIndex <= maxIndex; recorded layer i lives in
     * layerCache under key i, and undo or redo only move paintIndex within that range.
     */
    public int maxIndex;
    public int baseIndex;
    public int paintIndex;
    public boolean ignoreTouch;
    /**
     * Layers are looked up by history index; if an entry is missing when redrawLayers needs it,
     * the history is cut back to just before it.
     */
    public LruCache<Integer, PaintLayer> layerCache;
    /**
     * Set true after finger up, cancel or a second finger, so the remaining events of that gesture
     * are ignored until the next ACTION_DOWN clears it.
     */
    public boolean multiTouch;
    public boolean touchAborted;
    public Random random;
    public boolean randomColorMode;
    public boolean svgAdaptive;
    public Context context;
    public boolean fillMode;
    public String brushName;
    /**
     * Screen origin captured on the first touch; clampTranslation measures how far a drag moved
     * the frame against it.
     */
    public int originScreenX;
    public int originScreenY;
    public boolean screenLocated;
    public boolean pastRight;
    public boolean pastLeft;
    public boolean pastBottom;
    public boolean pastTop;
    public float touchRawStartX;
    public float touchRawStartY;
    public float startTranslationX;
    public float startTranslationY;
    public float touchStartX;
    public float touchStartY;
    public boolean moved = false;
    public PaintViewCallback paintViewListener;
    public ProgressDialog loadingDialog;
    public PaintConfig paintConfig;
    public int paintClicks = 0;
    public Resources resources;
    /**
     * In fixed mode, any move while this is set marks the gesture as multi-touch, so dragging does
     * not continue the stroke.
     */
    public volatile boolean bucketPaintMode;
    public boolean colorMode;
    public boolean useBucketFill = true;
    public boolean eraserMode;
    public PaintPageView paintingListener;

    public PaintingView(Context context) {
        this(context, null);
    }

    public PaintingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so children and the one-shot layout listener exist before the
     * first layout pass.
     */
    public PaintingView(Context context, @Nullable AttributeSet attrs, int defStyles) {
        super(context, attrs, defStyles);
        this.context = context;
        resources = context.getResources();
        init();
    }

    @Override
    public void onFinish(boolean success) {
        inputBlocked = false;
        stampMode = true;
        busy = false;
        paintingListener.onDataReady();
    }

    @Override
    public void onStepDrawn(List layers, int color) {
        busy = false;
        inputBlocked = false;
        stampMode = false;
        paintingListener.onLoadStart();
    }


    public void setBrushName(String brushName) {
        // Choosing a brush leaves fill mode, so finger up no longer runs a bucket fill.
        this.fillMode = false;
        this.brushName = brushName;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 手指按下的时候禁止父VIEW拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                multiTouch = true;
                // 多指操作的时候，放行事件给父VIEW拦截
                touchAborted = true;
                getParent().requestDisallowInterceptTouchEvent(false);
                // Returning false leaves this pointer-down unconsumed, and because multiTouch is
                // now set, onTouchEvent ignores the rest of the gesture.
                return false;
        }
        // 其他情况继续执行父事件拦截
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Resets gesture and mode flags first, then rebuilds the child views, then arms the layout
     * listener that will load the SVG once a size is known.
     */
    public void init() {
        multiTouch = false;
        touchAborted = false;
        ignoreTouch = false;
        lastPoint = null;
        inputBlocked = true;
        stampMode = false;
        busy = false;
        fillMode = false;
        eraserMode = false;
        colorMode = false;
        initialized = true;
        bucketPaintMode = false;
        createViews();
        initLayoutListener();
        random = new Random();
    }

    /**
     * 调用此方法，将在 onLayout 完成后自动 loadSvg
     */
    public final void initLayoutListener() {
        // History indexes start at zero here, so a fresh view reports nothing to undo or redo.
        brushName = PaintBrush.class.getName();
        maxIndex = 0;
        baseIndex = 0;
        paintIndex = 0;
        restoring = true;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (loadOnLayout) {
                    loadSvg();
                }
                // Removing the listener inside its own callback makes the automatic load happen on
                // the first global layout only.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public void setLoadOnLayout(boolean loadOnLayout) {
        this.loadOnLayout = loadOnLayout;
    }

    public Bitmap getColorBitmap() {
        return mainView.getBitmap();
    }

    public int getCurrentPaintClicks() {
        return paintClicks;
    }

    public Bitmap getTrackBitmap() {
        return trackView.getBitmap();
    }


    // 1: nothing to undo, 2: back at the first step, 3: more steps left
    public int undo() {
        // With baseIndex 0 and paintIndex 2: the first undo gives paintIndex 1 and returns 3, the
        // second gives 0 and returns 2, and a third returns 1 without redrawing.
        if (paintIndex == baseIndex) {
            return 1;
        }
        restoring = false;
        paintIndex--;
        redrawLayers();
        if (paintIndex == baseIndex) {
            return 2;
        } else {
            return 3;
        }
    }

    // 1: nothing to redo, 2: at the latest step, 3: more steps left
    public int redo() {
        // Mirrors undo: with paintIndex 0 and maxIndex 1, redo moves to 1, redraws, and returns 2.
        if (paintIndex == maxIndex) {
            return 1;
        }
        restoring = false;
        paintIndex++;
        redrawLayers();
        if (paintIndex == maxIndex) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * @param bounds 裁剪区域
     */
    public void captureLayer(Rect bounds) {
        // Crops the top view bitmap to the smallest of the view, that bitmap, the paintConfig
        // bounds and bounds. Example: view and bitmap 1000x1000, config left -5, top 20, right
        // 900, bottom 1200, bounds (100,100,500,500) gives left 100, top 100, right 500, bottom
        // 500, a 400x400 layer at (100,100).
        int left = 0;
        int top = 0;
        int right = Math.min(getWidth(), topView.getBitmap().getWidth());
        int bottom = Math.min(getHeight(), topView.getBitmap().getHeight());
        if (paintConfig.getLeft() > 0) {
            left = (int) paintConfig.getLeft();
        }
        if (paintConfig.getTop() > 0) {
            top = (int) paintConfig.getTop();
        }
        if (paintConfig.getRight() < right) {
            right = (int) paintConfig.getRight();
        }
        if (paintConfig.getBottom() < bottom) {
            bottom = (int) paintConfig.getBottom();
        }
        if (bounds != null) {
            left = Math.max(left, bounds.left);
            top = Math.max(top, bounds.top);
            right = Math.min(right, bounds.right);
            bottom = Math.min(bottom, bounds.bottom);
        }
        // An empty or inverted rectangle records nothing and leaves the history unchanged.
        if (right - left > 0 && bottom - top > 0) {
            Bitmap bitmap = Bitmap.createBitmap(topView.getBitmap(), left, top, right - left, bottom - top);
            PaintLayer paintLayer = new PaintLayer();
            if (eraserMode) {
                paintLayer.setEraser(true);
            }
            paintLayer.setBitmap(bitmap);
            paintLayer.setX(left);
            paintLayer.setY(top);
            // Setting maxIndex to the new paintIndex makes undone steps unreachable by redo; their
            // cache entries stay until overwritten or removed by clearRedo.
            maxIndex = ++paintIndex;
            layerCache.put(paintIndex, paintLayer);
        }
    }

    public void startColorMode() {
        busy = false;
        maxIndex = 0;
        paintIndex = 0;
        baseIndex = 0;
        restoring = false;
        // After setColorMode(true) has cleared initialized, the first call only sets it again and
        // returns before touching any bitmap.
        if (!initialized) {
            initialized = true;
            return;
        }
        // Old layers are dropped and a fresh cache is made, because history indexes restart at
        // zero below.
        if (layerCache != null && layerCache.size() > 0) {
            layerCache.evictAll();
            layerCache = new PaintLayerCache(this);
        }
        // The base bitmap uses the current frame size and is reused by clearing it on later calls;
        // redrawLayers always starts from it.
        if (baseCanvas == null) {
            baseBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            baseCanvas = new Canvas(baseBitmap);
        } else {
            baseCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        if (trackView.getBitmap() != null) {
            baseCanvas.drawBitmap(trackView.getBitmap(), 0, 0, null);
        }
        mainView.prepareForColoring();
        Log.i("PaintingView", "startColor: mTrackView.setBitmap 1" + (trackView.getBitmap() == null));
        // With no track bitmap, a copy of the main drawing becomes the track and main is cleared;
        // otherwise the two views swap bitmaps.
        if (trackView.getBitmap() == null) {
            trackView.setBitmap(Bitmap.createBitmap(mainView.getBitmap()));
            mainView.clear();
        } else {
            Bitmap tempBitmap = mainView.getBitmap();
            mainView.setBitmap(trackView.getBitmap());
            trackView.setBitmap(tempBitmap);
        }
        Log.e("PaintingView", "startColor: mTrackView.setBitmap" + (trackView.getBitmap() == null));
        mainView.invalidate();
        trackView.invalidate();
        trackView.setVisibility(VISIBLE);
        // loadingDialog and workHandler are created by loadSvg, so this method relies on loadSvg
        // having run.
        loadingDialog.setMessage(getResources().getString(R.string.loading));
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // The bucket fill reads its source from the track bitmap, set on the work thread
                // after tasks already queued there, and then the dialog is dismissed.
                if (useBucketFill) {
                    if (bucketFill == null) {
                        bucketFill = new BucketFill();
                    }
                    bucketFill.setSource(trackView.getBitmap());
                }
                loadingDialog.dismiss();
            }
        });
        if (loadingDialog != null && context != null && !((Activity) context).isFinishing()) {
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
    }

    public Bitmap createSnapshot(boolean clearBackground) {
        // Returns null until onMeasure has set a size. The opaque RGB_565 bitmap is first filled
        // with the canvas color.
        if (viewWidth > 0 && viewHeight > 0) {
            Bitmap snapshot = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(snapshot);
            canvas.drawColor(getResources().getColor(R.color.paint_canvas_color));
            // clearBackground puts the track drawing above the main one; otherwise the track goes
            // underneath, and only this branch allows a missing track bitmap.
            if (clearBackground) {
                canvas.drawBitmap(mainView.getBitmap(), 0, 0, null);
                canvas.drawBitmap(trackView.getBitmap(), 0, 0, null);
            } else {
                if (trackView.getBitmap() != null) {
                    canvas.drawBitmap(trackView.getBitmap(), 0, 0, null);
                }
                canvas.drawBitmap(mainView.getBitmap(), 0, 0, null);
            }
            return snapshot;
        }
        return null;
    }

    public void loadSvg() {
        // Does nothing until onMeasure has set a non-zero size, so an early setSvgResIdAndSync
        // call loads nothing.
        if (viewWidth > 0 && viewHeight > 0) {
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Any dialog still showing is dismissed and a new one is built for every load; the
                // key listener consumes back presses so loading can't be cancelled that way.
                loadingDialog = new ProgressDialog(context, R.style.BDAlertDialog);
                loadingDialog.setMessage(getResources().getString(R.string.loading));
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
                if (loadingDialog != null && context != null && !((Activity) context).isFinishing()) {
                    loadingDialog.show();
                }
                topView.setSize(viewWidth, viewHeight);
                mainView.setSize(viewWidth, viewHeight);
                trackView.setSize(viewWidth, viewHeight);
                // In color mode the SVG view is hidden; otherwise it gets this frame, the top view
                // and the main view as callbacks, in that order.
                if (colorMode) {
                    svgView.setVisibility(GONE);
                } else {
                    svgView.setInterface(PaintingView.this);
                    svgView.setInterface(topView);
                    svgView.setInterface(mainView);
                }
                svgView.setSize(viewWidth, viewHeight);
                if (useBucketFill) {
                    bucketFill = new BucketFill();
                }
                if (layerCache == null) {
                    layerCache = new PaintLayerCache(this);
                }
                // Any earlier work thread is quit, so queued tasks from a previous load don't run
                // on the new one.
                if (workThread != null) {
                    workThread.quit();
                }
                workThread = new HandlerThread("");
                workThread.start();
                workHandler = new Handler(workThread.getLooper());
                if (colorMode) {
                    trackView.setVisibility(VISIBLE);
                }
                // svgResId is parsed as a Uri; on success the decoded SVG is drawn by an
                // SvgDrawTask on the work thread, and on failure only paintViewListener is told.
                SvgLoader.load(getContext(), Uri.parse(svgResId), new SimpleTarget<SVG>() {

                    @Override
                    public void onResourceReady(@NonNull SVG resource, @Nullable Transition<? super SVG> transition) {
                        workHandler.post(new SvgDrawTask(PaintingView.this, resource));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (null != paintViewListener) {
                            paintViewListener.onSvgLoadFailed();
                        }
                    }
                });
            } catch (Exception ignore) {
                // loading errors close the dialog and are reported as a failed load
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (null != paintViewListener) {
                    paintViewListener.onSvgLoadFailed();
                }
            }
        }
    }

    public final void createViews() {
        // Removing old children lets init rebuild the stack without duplicates.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        mainView = new PaintingMainView(getContext());
        topView = new PaintingTopView(getContext());
        trackView = new PaintingTrackView(getContext());
        svgView = new SvgView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mainView.setLayoutParams(lp);
        topView.setLayoutParams(lp);
        svgView.setLayoutParams(lp);
        trackView.setLayoutParams(lp);

        // Children added later draw on top: main at the bottom, then top, SVG and track, with the
        // logo above all.
        addView(mainView);
        addView(topView);
        addView(svgView);
        addView(trackView);

        LayoutParams logolp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logolp.gravity = Gravity.RIGHT | Gravity.TOP;
        logolp.topMargin = DensityUtils.dp2px(10);
        logolp.rightMargin = DensityUtils.dp2px(10);
        ImageView logoImg = new ImageView(getContext());
        logoImg.setImageResource(R.drawable.icon_qian_qian_logo);
        addView(logoImg, logolp);

        // The track view stays hidden until color mode shows it; translation and scale are reset
        // so a rebuilt frame starts centred at normal size.
        trackView.setVisibility(INVISIBLE);
        setTranslationX(0);
        setTranslationY(0);
        setScaleX(1.0f);
        setScaleY(1.0f);
    }

    /**
     * Rebuilds the main bitmap from scratch: clear, draw baseBitmap, then replay layers
     * baseIndex+1 through paintIndex in order.
     */
    public final void redrawLayers() {
        mainView.clear();
        Canvas canvas = mainView.getCanvas();
        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            canvas.drawBitmap(baseBitmap, 0, 0, null);
        }
        for (int i = baseIndex + 1; i <= paintIndex; i++) {
            if (i <= 0) {
                break;
            }
            PaintLayer paintLayer = layerCache.get(i);
            try {
                // Eraser layers use DST_OUT, removing already drawn pixels where the layer is
                // opaque instead of painting over them.
                if (paintLayer.isEraser()) {
                    Paint p = new Paint();
                    p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    canvas.drawBitmap(paintLayer.getBitmap(), paintLayer.getX(), paintLayer.getY(), p);
                } else {
                    canvas.drawBitmap(paintLayer.getBitmap(), paintLayer.getX(), paintLayer.getY(), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                maxIndex = paintIndex = i - 1;
                return;
            }
        }
        // Calls made off the main thread skip invalidate, so the main view isn't redrawn on screen
        // by this method.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mainView.invalidate();
        }
    }

    public void clearRedo() {
        // Deletes every layer above paintIndex so redo has nothing left, then makes paintIndex the
        // newest step.
        for (int i = paintIndex + 1; i <= maxIndex; i++) {
            layerCache.remove(i);
        }
        maxIndex = paintIndex;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are used whatever the measure mode; unless svgAdaptive is set the frame
        // becomes a square of the smaller side, e.g. 1080x1600 becomes 1080x1080.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (!svgAdaptive) {
            viewWidth = viewHeight = Math.min(viewWidth, viewHeight);
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The frame's screen position is recorded once, on the first touch, before any drag has
        // moved it.
        if (!screenLocated) {
            screenLocated = true;
            int[] location = new int[2];
            getLocationOnScreen(location);
            originScreenX = location[0];
            originScreenY = location[1];
        }
        if (inputBlocked || busy) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Fixed mode: the frame never moves; down starts a stroke on the work thread and up may
        // run a bucket fill.
        if (!canMove) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    multiTouch = false;
                    touchAborted = false;
                    if (randomColorMode) {
                        // In random color mode each new touch picks a color from the palette.
                        paintColor = resources.getColor(ColorSelectLayout.colorResIds[random.nextInt(ColorSelectLayout.colorResIds.length)]);
                    }
                    // With stamp and fill both on, the down is consumed without starting a stroke;
                    // the fill happens on finger up.
                    if (stampMode && fillMode) {
                        return true;
                    }
                    lastPoint = null;
                    // The touch-down point is handled by a TouchDownTask on the work thread,
                    // queued behind any SVG drawing work.
                    workHandler.post(new TouchDownTask(PaintingView.this, new Point(x, y, System.currentTimeMillis())));
                    getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (bucketPaintMode) {
                        multiTouch = true;
                    }
                    if (multiTouch) {
                        return true;
                    }
                    lastPoint = new Point(x, y, System.currentTimeMillis());
                    break;
                case MotionEvent.ACTION_UP:
                    if (multiTouch) {
                        return true;
                    }
                    if (!stampMode) {
                        paintingListener.onDataEmpty();
                    } else if (fillMode) {
                        // A null fill result makes this method return false and records nothing.
                        PaintLayer bucketLayer2 = bucketFill.fill(x, y, paintColor);
                        if (bucketLayer2 == null) {
                            return false;
                        }
                        mainView.drawLayer(bucketLayer2);

                        paintingListener.onPaintEdited();
                        paintClicks++;
                        // Each fill becomes a new history step, dropping any redo steps, and is
                        // counted in paintClicks.
                        maxIndex = ++paintIndex;
                        layerCache.put(paintIndex, bucketLayer2);
                    }
                    // Marking the gesture ended makes any later events of it return early.
                    multiTouch = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    multiTouch = true;
                    touchAborted = true;
                    break;
            }
            return true;
        }
        // Movable mode: dragging pans the frame, and a tap without movement can run a bucket fill.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchRawStartX = event.getRawX();
                touchRawStartY = event.getRawY();
                touchStartX = event.getX();
                touchStartY = event.getY();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();

                multiTouch = false;
                moved = false;
                touchAborted = false;
                if (stampMode && fillMode) {
                    return true;
                }
                lastPoint = null;
                workHandler.post(new TouchDownTask(PaintingView.this, new Point(x, y, System.currentTimeMillis())));
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (multiTouch) {
                    return true;
                }
                lastPoint = new Point(x, y, System.currentTimeMillis());

                // Any non-zero offset counts as a drag: a move of even half a pixel sets moved,
                // and finger up then skips the fill.
                if (Math.abs(event.getX() - touchStartX) > 0) {
                    moved = true;
                }
                if (Math.abs(event.getY() - touchStartY) > 0) {
                    moved = true;
                }
                // Raw screen coordinates are used because the view's own coordinates shift as its
                // translation changes during the drag.
                setTranslationX(event.getRawX() - touchRawStartX + startTranslationX);
                setTranslationY(event.getRawY() - touchRawStartY + startTranslationY);
                break;
            case MotionEvent.ACTION_UP:
                // Clamping runs before the moved check, so a finished drag is pulled back into
                // range before the event returns.
                clampTranslation();
                if (moved) {
                    moved = false;
                    return true;
                }
                if (multiTouch) {
                    return true;
                }
                if (!stampMode) {
                    paintingListener.onDataEmpty();
                } else if (fillMode) {
                    PaintLayer bucketLayer = bucketFill.fill(x, y, paintColor);
                    if (bucketLayer == null) {
                        return false;
                    }
                    mainView.drawLayer(bucketLayer);
                    paintingListener.onPaintEdited();
                    paintClicks++;
                    maxIndex = ++paintIndex;
                    layerCache.put(paintIndex, bucketLayer);
                }
                multiTouch = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                multiTouch = true;
                touchAborted = true;
                moved = false;
                break;
        }
        return true;
    }

    public void setUseBucketFill(boolean bucketFill) {
        useBucketFill = bucketFill;
    }

    /**
     * Frees the child bitmaps, cached layers, base bitmap, fill helper and work thread; layerCache
     * is null afterwards until loadSvg makes a new one, and any exception is only printed.
     */
    public void release() {
        try {
            mainView.release();
            trackView.release();
            topView.release();
            if (null != layerCache) {
                layerCache.evictAll();
                layerCache = null;
            }
            if (null != baseBitmap) {
                baseBitmap.recycle();
            }
            baseBitmap = null;
            baseCanvas = null;
            if (null != bucketFill) {
                bucketFill.release();
                bucketFill = null;
            }
            if (null != workThread) {
                workThread.quit();
                workThread = null;
            }
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Keeps at least a fifth of the frame in reach after a drag. With width 1000 and scale 1.5,
     * offset is 200; if the frame sits more than 800 px right of its origin, translationX becomes
     * (1500-1000)/2 + 1000 - 200 = 1050.
     */
    public void clampTranslation() {
        try {
            int[] location = new int[2];
            getLocationOnScreen(location);
            int offset = getWidth() / 5;
            // Half the parent's spare height is added to the vertical limits, so a frame centred
            // vertically in a taller parent gets matching room above and below.
            int margin = (((View) getParent()).getHeight() - getHeight()) / 2;
            pastRight = location[0] > originScreenX + getWidth() - offset;
            pastLeft = location[0] < originScreenX - getWidth() * getScaleX() + offset;
            pastBottom = location[1] > originScreenY + getHeight() - offset;
            pastTop = location[1] < originScreenY - getHeight() * getScaleY() + offset;
            if (pastRight) {
                setTranslationX((getWidth() * getScaleX() - getWidth()) / 2 + getWidth() - offset);
            } else if (pastLeft) {
                setTranslationX(offset - (getWidth() * getScaleX() - getWidth()) / 2 - getWidth());
            }
            if (pastBottom) {
                setTranslationY((getHeight() * getScaleY() - getHeight()) / 2 + getHeight() - offset + margin);
            } else if (pastTop) {
                setTranslationY(offset - (getHeight() * getScaleY() - getHeight()) / 2 - getHeight() - margin);
            }
        } catch (Exception ignore) {
            // do nothing
        }
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public void setSvgAdaptive(boolean svgAdaptive) {
        this.svgAdaptive = svgAdaptive;
    }

    public void setColorMode(boolean colorMode) {
        // Turning color mode on clears initialized, so the next startColorMode call only sets it
        // again; bucket painting is switched off either way.
        if (colorMode) {
            initialized = false;
        }
        this.bucketPaintMode = false;
        this.colorMode = colorMode;
    }

    public void setSvgResId(String svgResId) {
        // Setting a new SVG resets the fill counter; only setSvgResIdAndSync also starts loading.
        paintClicks = 0;
        this.svgResId = svgResId;
    }

    public void setSvgResIdAndSync(String svgResId) {
        paintClicks = 0;
        this.svgResId = svgResId;
        loadSvg();
    }

    public void setBucketMode(boolean bucketMode) {
        // Fill, bucket painting and eraser are switched by these three setters, and each clears
        // the eraser or bucket flags it does not set.
        this.fillMode = bucketMode;
        this.eraserMode = false;
        this.bucketPaintMode = false;
        mainView.setEraserMode(false);
    }

    public void setBucketPaintMode(boolean bucketPaintMode) {
        this.fillMode = false;
        this.eraserMode = false;
        this.bucketPaintMode = bucketPaintMode;
        mainView.setEraserMode(false);
    }

    public void setEraserMode(boolean eraserMode) {
        this.fillMode = false;
        this.eraserMode = eraserMode;
        this.bucketPaintMode = false;
        mainView.setEraserMode(eraserMode);
    }

    public void setPainting(String painting) {
        this.painting = painting;
    }

    public void setPaintScale(String paintScale) {
        // The same parsed factor is applied to both axes, keeping the aspect ratio;
        // clampTranslation uses this scale.
        float scale = PaintScaleParser.parse(paintScale);
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setPaintColor(int paintColor, boolean random) {
        randomColorMode = random;
        // In random mode a palette color is picked now, and a new one is picked on each fixed-mode
        // touch down.
        if (random) {
            this.paintColor = resources.getColor(ColorSelectLayout.colorResIds[this.random.nextInt(ColorSelectLayout.colorResIds.length)]);
        } else {
            this.paintColor = paintColor;
        }
    }

    public void setColor(int color) {
        paintColor = color;
    }

    public void pausePainting() {
        // Setting busy makes onTouchEvent refuse touches until a drawing callback or
        // startColorMode clears it.
        busy = true;
        svgView.pause();
    }

    public void setPaintViewInterface(PaintViewCallback listener) {
        paintViewListener = listener;
    }

    public void setPaintingListener(PaintPageView paintingListener) {
        this.paintingListener = paintingListener;
    }
}
