package app.common.core.module.paint.layer;

import android.graphics.Bitmap;

/**
 * Fills the region around a point. The source is the line drawing: pixels at least half opaque are
 * lines, and a region is the lines-free area 4-connected to the point. The fill comes back as a
 * layer of just the region's bounds.
 */
public class BucketFill {
    private static final int LINE_ALPHA = 0x80;
    public int width;
    public int height;
    public int[] pixels;

    public synchronized void setSource(Bitmap source) {
        if (source == null) {
            pixels = null;
            return;
        }
        width = source.getWidth();
        height = source.getHeight();
        pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** The filled layer, or null when there is no source, the point is off it or on a line. */
    public synchronized PaintLayer fill(int x, int y, int color) {
        if (pixels == null || x < 0 || y < 0 || x >= width || y >= height || isLine(x + y * width)) {
            return null;
        }
        boolean[] filled = new boolean[width * height];
        int minX = x, maxX = x, minY = y, maxY = y;
        int[] stack = new int[width * height];
        int top = 0;
        stack[top++] = x + y * width;
        filled[x + y * width] = true;
        while (top > 0) {
            int p = stack[--top];
            int px = p % width;
            int py = p / width;
            minX = Math.min(minX, px);
            maxX = Math.max(maxX, px);
            minY = Math.min(minY, py);
            maxY = Math.max(maxY, py);
            if (px > 0 && !filled[p - 1] && !isLine(p - 1)) {
                filled[p - 1] = true;
                stack[top++] = p - 1;
            }
            if (px < width - 1 && !filled[p + 1] && !isLine(p + 1)) {
                filled[p + 1] = true;
                stack[top++] = p + 1;
            }
            if (py > 0 && !filled[p - width] && !isLine(p - width)) {
                filled[p - width] = true;
                stack[top++] = p - width;
            }
            if (py < height - 1 && !filled[p + width] && !isLine(p + width)) {
                filled[p + width] = true;
                stack[top++] = p + width;
            }
        }
        int w = maxX - minX + 1;
        int h = maxY - minY + 1;
        int[] out = new int[w * h];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                if (filled[minX + i + (minY + j) * width]) {
                    out[i + j * w] = color;
                }
            }
        }
        PaintLayer layer = new PaintLayer();
        layer.setBitmap(Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888));
        layer.setX(minX);
        layer.setY(minY);
        return layer;
    }

    private boolean isLine(int p) {
        return (pixels[p] >>> 24) >= LINE_ALPHA;
    }

    public synchronized void release() {
        pixels = null;
    }
}
