package app.common.core.module.paint.layer;

import android.graphics.Canvas;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.LruCache;

import com.lorvevia.ergedd.ui.color.view.PaintingView;

/**
 * The undo layers of a painting view by history index, kept within a memory budget (an eighth of
 * the heap). When the oldest layer above the base has to go, it is merged into the view's base
 * bitmap and the base moves up, so the painting stays whole and undo stops there.
 */
public class PaintLayerCache extends LruCache<Integer, PaintLayer> {
    public final PaintingView view;

    public PaintLayerCache(PaintingView view) {
        super((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
        this.view = view;
    }

    @Override
    protected int sizeOf(Integer key, PaintLayer layer) {
        return layer.getBitmap() == null ? 1 : layer.getBitmap().getAllocationByteCount();
    }

    @Override
    protected void entryRemoved(boolean evicted, Integer key, PaintLayer old, PaintLayer replacement) {
        if (!evicted || key != view.baseIndex + 1 || old.getBitmap() == null) {
            return;
        }
        if (view.baseCanvas == null) {
            view.baseBitmap = Bitmap.createBitmap(view.viewWidth, view.viewHeight, Bitmap.Config.ARGB_8888);
            view.baseCanvas = new Canvas(view.baseBitmap);
        }
        Paint paint = null;
        if (old.isEraser()) {
            paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        view.baseCanvas.drawBitmap(old.getBitmap(), old.getX(), old.getY(), paint);
        view.baseIndex = key;
    }
}
