package com.common.base.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;

/**
 * A small blurred copy of a picture, for backgrounds.
 */
public class BlurUtil {

    /**
     * Scales the bitmap to width x height, then stack-blurs it with the given radius; the source
     * bitmap is left as it is.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int width, int height, int radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap small = ImageUtils.scale(bitmap, width, height, false);
        return ImageUtils.stackBlur(small, radius, true);
    }
}
