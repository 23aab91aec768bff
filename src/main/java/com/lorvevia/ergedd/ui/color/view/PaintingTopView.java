/*
 * A transparent overlay that draws its own bitmap, sized by setSize. While updateWithoutStop is
 * true it redraws every frame. Each replayed step wipes the layer, and the end of the replay stops
 * the redraw loop.
 */
package com.lorvevia.ergedd.ui.color.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import java.util.List;

import painting.library.app.module.color.callback.PaintingCallback;

public class PaintingTopView extends View implements PaintingCallback {

	public boolean updateWithoutStop;
	/**
	 * Turning it on calls invalidate once to start the loop in onDraw; turning it off lets the
	 * loop end after the current frame.
	 */
	public void setUpdateWithoutStop(boolean u) { updateWithoutStop = u; if (u) invalidate(); }

	public Bitmap bitmap;
	public Bitmap getBitmap() { return bitmap; }
	public Canvas getCanvas() { return canvas; }

	public Canvas canvas;
	public Paint clearPaint;
	public Paint strokePaint;

	public PaintingTopView(Context context) {
		super(context);
		initPaints();
	}

	public final void initPaints() {
		updateWithoutStop = false;
		clearPaint = new Paint();
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		strokePaint = new Paint();
		strokePaint.setColor(0xffff0000);
		strokePaint.setStrokeWidth(10f);
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	public void onDraw(Canvas cs) {
		try {
			if (bitmap == null) return;
			cs.drawBitmap(bitmap, 0, 0, null);
			// Calling invalidate from onDraw schedules the next frame, which keeps the view
			// redrawing while the flag stays true.
			if (updateWithoutStop == true) invalidate();
		} catch (Exception e) {
		}
	}

	/** Gives the view a transparent bitmap of that size for the stroke being drawn. */
	public void setSize(int w, int h) {
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
	}

	/**
	 * After release, onDraw returns early because bitmap is null.
	 */
	public void release() {
		updateWithoutStop = false;
		if (bitmap != null) bitmap.recycle();
		bitmap = null;
		canvas = null;
	}

	/** A replayed step is over: nothing of it stays on this layer. */
	@Override
	public void onStepDrawn(List steps, int position) {
		// CLEAR mode sets every pixel of the layer to transparent.
		if (canvas != null) canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		invalidate();
	}

	@Override
	public void onFinish(boolean success) {
		setUpdateWithoutStop(false);
	}
}
