package com.dalnotra.myminiadsdk.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 图片加载类
 */
public class ImageLoadUtil {

    public static void displayImage(String imageUrl, ImageView imageView) {
        if (TextUtils.isEmpty(imageUrl) || null == imageView) {
            return;
        }
        Glide.with(imageView.getContext()).asBitmap().load(imageUrl).into(imageView);
    }

    /**
     * Loads the image as a bitmap into the target, which hears the bitmap or the failure.
     */
    public static void displayImage(String imageUrl, ImageView imageView, SimpleTarget<Bitmap> target) {
        Glide.with(imageView.getContext()).asBitmap().load(imageUrl).into(target);
    }
}
