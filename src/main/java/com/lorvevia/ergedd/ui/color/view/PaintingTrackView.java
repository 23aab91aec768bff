/*
 * Shows a saved track image. setSize records the target size, and setPainting(String) loads the
 * file from the track directory and scales it into a new bitmap of exactly that size. The other
 * setters take a ready bitmap instead.
 */
package com.lorvevia.ergedd.ui.color.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;

import app.color.util.WorksFiles;

public class PaintingTrackView extends View {

	public Bitmap bitmap;
	public Bitmap getBitmap() { return bitmap; }
	public int width;
	public int height;

	public PaintingTrackView(Context context) {
		super(context);
	}

	@Override
	public void onDraw(Canvas cs) {
		try {
			if (bitmap == null) return;
			cs.drawBitmap(bitmap, 0, 0, null);
		} catch (Exception e) {
		}
	}

	public void setBitmap(Bitmap b) {
		bitmap = b;
	}

	/**
	 * Unlike setBitmap, this also schedules a redraw.
	 */
	public void setPainting(Bitmap b) {
		bitmap = b;
		post(new Runnable() {
			@Override
			public void run() {
				invalidate();
			}
		});
	}

	/* 从文件加载已保存的轨迹，尺寸未设置时不处理 */
	public void setPainting(String fileName) {
		if (width <= 0 || height <= 0) return;
		Bitmap bitmap_ = BitmapFactory.decodeFile(WorksFiles.trackDir(getContext(), fileName).getAbsolutePath());
		if (bitmap_ != null) {
			// A 400x300 file with the size set to 800x600 is drawn at twice its size, with bitmap
			// filtering.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Rect src = new Rect(0, 0, bitmap_.getWidth(), bitmap_.getHeight());
			Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			Canvas canvas = new Canvas(bitmap);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawBitmap(bitmap_, src, dst, paint);
		} else {
			// A missing or unreadable file still gives a blank, transparent bitmap of the set
			// size, which replaces any earlier image.
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		post(new Runnable() {
			@Override
			public void run() {
				invalidate();
			}
		});
	}

	/** The size of the drawings loaded later; the bitmap comes with them. */
	public void setSize(int w, int h) {
		width = w;
		height = h;
	}

	public void release() {
		// After this, onDraw draws nothing until a new bitmap is given.
		bitmap = null;
	}
}
