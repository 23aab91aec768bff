/*
 * The main painting layer. While an SVG outline replays, onStepDrawn stores the step list and the
 * last drawn index, and onDraw strokes each path up to that index. prepareForColoring or
 * setPainting switch onDraw to showing only the backing bitmap. setSize or setBitmap must come
 * first, because setPainting, clear and drawLayer paint into the canvas that wraps that bitmap.
 */
package com.lorvevia.ergedd.ui.color.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.View;

import app.color.path.PathList;
import painting.library.app.module.color.callback.PaintingCallback;
import app.color.util.WorksFiles;

import java.util.List;

public class PaintingMainView extends View implements PaintingCallback {

	public Paint paint;
	public List layers;
	public Bitmap bitmap;
	public Bitmap getBitmap() { return bitmap; }
	public Canvas getCanvas() { return canvas; }
	public Canvas canvas;

	public int layerCount;
	/**
	 * While idle is true onDraw draws nothing; a drawn step, a loaded painting or
	 * prepareForColoring clears it.
	 */
	public boolean idle = true;
	public boolean loadedFromFile = false;
	public boolean drawAll = false;

	public PaintingMainView(Context context) {
		super(context);
	}

	@Override
	public void onDraw(Canvas cs) {
		try {
			if (idle) return;
			if (paint == null) return;
			if (!loadedFromFile || drawAll) {
				// layerCount is the last index drawn, inclusive: with layerCount 2, steps 0, 1 and
				// 2 are stroked.
				for (int i=0; i<layerCount+1; i++) {
					PathList pl = (PathList) layers.get(i);
					for (int j=0; j<pl.size(); j++) {
						cs.drawPath(pl.get(j).path, paint);
					}
				}
			}
			// The bitmap is drawn after the paths, so its colors lie on top of the outline
			// strokes.
			if (bitmap != null && !bitmap.isRecycled()) {
				cs.drawBitmap(bitmap, 0, 0, null);
			}
		} catch (Exception e) {
		}
	}

	public void setBitmap(Bitmap b) {
		bitmap = b;
		canvas = new Canvas(b);
	}

	/* 从文件加载已保存的画作 */
	public void setPainting(String fileName) {
		idle = false;
		loadedFromFile = true;
		if (canvas == null) return;
		// The old content is cleared first, so a missing or undecodable file leaves a blank,
		// transparent layer.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		if (fileName != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(WorksFiles.colorDir(getContext(), fileName).getAbsolutePath());
			if (bitmap != null) {
				Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				// The saved image is stretched to the canvas whatever its own size: a 500x500 file
				// on a 1000x1000 canvas is drawn at double scale with bitmap filtering.
				Rect dst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setStrokeJoin(Paint.Join.ROUND);
				paint.setStrokeCap(Paint.Cap.ROUND);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				canvas.drawBitmap(bitmap, src, dst, paint);
			}
		}
		post(new Runnable() {
			@Override
			public void run() {
				invalidate();
			}
		});
	}

	public void setEraserMode(boolean eraser) {
	}

	/** Gives the view a transparent bitmap of that size to paint on. */
	public void setSize(int w, int h) {
		setBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
	}

	/** From now on only the bitmap is shown (the colours), not the replayed paths. */
	public void prepareForColoring() {
		idle = false;
		loadedFromFile = true;
		drawAll = false;
		if (paint == null) paint = new Paint();
	}

	public void clear() {
		if (canvas != null) canvas.drawColor(0, PorterDuff.Mode.CLEAR);
	}

	/** Paints an undo layer (a fill) into the bitmap. */
	public void drawLayer(app.common.core.module.paint.layer.PaintLayer layer) {
		// Needs the canvas from setSize or setBitmap; the layer's bitmap is placed at its own x,y
		// offset.
		canvas.drawBitmap(layer.getBitmap(), layer.getX(), layer.getY(), null);
		invalidate();
	}

	public void release() {
		if (bitmap != null) bitmap.recycle();
		bitmap = null;
		canvas = null;
	}

	/** While the SVG replays, the steps up to the one drawn are shown as paths. */
	@Override
	public void onStepDrawn(List steps, int position) {
		if (paint == null) {
			// The stroke paint is made once, on the first step, which also lets onDraw pass its
			// null-paint check.
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(getResources().getDimension(com.lorvevia.ergedd.R.dimen.dimen_3dp));
			paint.setColor(getResources().getColor(com.lorvevia.ergedd.R.color.svg_color));
		}
		layers = steps;
		layerCount = position;
		idle = false;
		invalidate();
	}

	@Override
	public void onFinish(boolean success) {
		// Marks every step as drawn; an empty list gives -1, and the path loop then runs zero
		// times.
		if (layers != null) layerCount = layers.size() - 1;
		invalidate();
	}
}
