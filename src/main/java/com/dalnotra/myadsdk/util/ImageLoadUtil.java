package com.dalnotra.myadsdk.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import d.e.a.d_2;
import d.e.a.g_2;

/**
 * 图片加载类
 */
public class ImageLoadUtil {

    public static void displayImage(String imageUrl, ImageView imageView) {
        // 0 means no placeholder, because only positive resource IDs are applied.
        displayImage(imageUrl, imageView, 0);
    }

    public static void displayImage(String imageUrl, ImageView imageView, int placeholderResId) {
        // Returns without touching the view, not even to set a placeholder.
        if (TextUtils.isEmpty(imageUrl) || null == imageView) {
            return;
        }
        // Any exception is swallowed, leaving the image view as it was.
        try {
            g_2<Bitmap> requestBuilder = d_2.v(imageView.getContext()).b();
            requestBuilder.C0(imageUrl);

            if (placeholderResId > 0) {
                requestBuilder.Y(placeholderResId);
            }
            requestBuilder.y0(imageView);

        } catch (Exception ignored) {

        }
    }
}
