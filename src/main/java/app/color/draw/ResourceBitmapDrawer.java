/*
 * Drawer that decodes five graphic drawables up front and keeps them in a byte-bounded LRU cache
 * keyed by resource id. The base constructor already decodes draw_color_graphics_1 into bitmap.
 * The constructor then decodes every id again into the cache, where the least recently used
 * entries are evicted and recycled once the total exceeds 1 MB.
 */
package app.color.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

import com.lorvevia.ergedd.R;

import java.util.Random;

public class ResourceBitmapDrawer extends BitmapDrawer {
    public final int[] resIds = new int[]{
            R.drawable.draw_color_graphics_1,
            R.drawable.draw_color_graphics_2,
            R.drawable.draw_color_graphics_3,
            R.drawable.draw_color_graphics_4,
            R.drawable.draw_color_graphics_5
    };
    public final BitmapCache cache;

    /**
     * Each put counts the bitmap's bytes. For example, a 512x512 ARGB_8888 image is 1,048,576
     * bytes and fills the whole budget, so the next put evicts and recycles it.
     */
    public ResourceBitmapDrawer(Context context) {
        super(context);
        new Random();
        // 1 MB cache
        cache = new BitmapCache(1048576);
        int size = resIds.length;
        for (int i = 0; i < size; i++) {
            cache.put(resIds[i], decodeSampled(context.getResources(), resIds[i]));
        }

    }

    @Override
    public int getResId() {
        return R.drawable.draw_color_graphics_1;
    }

    public static class BitmapCache extends LruCache<Integer, Bitmap> {
        public BitmapCache(int maxSize) {
            super(maxSize);
        }

        /**
         * The cache budget is in bytes. On KitKat and later the full backing allocation is
         * counted, which can exceed getByteCount for reused bitmaps.
         */
        @Override
        public int sizeOf(Integer key, Bitmap bitmap) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return bitmap.getAllocationByteCount();
            } else {
                return bitmap.getByteCount();
            }
        }

        @Override
        public void entryRemoved(boolean evicted, Integer key, Bitmap oldValue, Bitmap newValue) {
            // Only entries evicted for space are recycled. A bitmap replaced by a put under the
            // same key, or removed explicitly, is left alone. Code holding an evicted bitmap must
            // not draw it afterwards.
            if (evicted && null != oldValue) {
                try {
                    if (!oldValue.isRecycled()) {
                        oldValue.recycle();
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
