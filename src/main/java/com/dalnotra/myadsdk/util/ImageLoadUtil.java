/*
 * Loads a remote image into an ImageView as a bitmap through Glide. Empty URLs and null views are
 * skipped, and any exception is ignored.
 */
package com.dalnotra.myadsdk.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

/**
 * 图片加载类
 */
public class ImageLoadUtil {

    public static void displayImage(String imageUrl, ImageView imageView) {
        // Passes 0, which the check below treats as no placeholder.
        displayImage(imageUrl, imageView, 0);
    }

    public static void displayImage(String imageUrl, ImageView imageView, int placeholderResId) {
        if (TextUtils.isEmpty(imageUrl) || null == imageView) {
            return;
        }
        try {
            RequestBuilder<Bitmap> requestBuilder = Glide.with(imageView.getContext()).asBitmap();
            requestBuilder.load(imageUrl);

            // Only a positive resource id sets a placeholder; 0 or a negative value leaves none.
            if (placeholderResId > 0) {
                requestBuilder.placeholder(placeholderResId);
            }
            requestBuilder.into(imageView);

        } catch (Exception ignored) {

        }
    }
}
