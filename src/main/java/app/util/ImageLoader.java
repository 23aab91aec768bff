/*
 * Loads images into ImageView widgets with Glide. The URL overloads fill in defaults and end in
 * loadImageWithOptions, while loadBitmapCenterCrop ends in loadBitmapWithOptions, which accepts
 * any load model. Both return early when the view's context is a finishing or destroyed Activity.
 * Both then build one request: a decode type, a scale transform chosen from the ScaleType, RGB_565
 * decoding, a placeholder and optional rounded corners with a border. Exceptions while building
 * the request are caught and printed, so a failure never reaches the caller.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.lorvevia.ergedd.R;

public class ImageLoader {
    /**
     * Always asks for a placeholder chosen by size, with no rounded corners (radius -1) and no
     * border.
     */
    public static void loadImage(String url, int defaultWidth, int defaultHeight, String scaleWidth, String scaleHeight, ImageView imageView, ImageView.ScaleType scaleType) {
        loadImageWithOptions(url, defaultWidth, defaultHeight, scaleWidth, scaleHeight, imageView, scaleType,
                true, -1, 0, -1, -1);
    }

    public static void loadImageWithOptions(String url, int width, int height, String defaultWidth, String defaultHeight,
                                           ImageView imageView, ImageView.ScaleType scaleType,
                                           boolean useDefaultImage, int defaultImageResId,
                                           float borderSize, int borderColor, int radius) {
        // A null or empty URL returns before any Glide call, so the view is not touched.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Keeps Glide.with from being called for an Activity that is finishing or destroyed.
        if (imageView == null || isContextDestroyed(imageView.getContext())) {
            return;
        }

        try {
            RequestBuilder glideRequest;
            // Only urls ending in ".gif" or ".GIF" take asGif(). A mixed case ending such as ".Gif"
            // takes asBitmap().
            if (url.endsWith(".gif") || url.endsWith(".GIF")) {
                glideRequest = Glide.with(imageView.getContext()).asGif();
            } else {
                glideRequest = Glide.with(imageView.getContext()).asBitmap();
            }

            glideRequest.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            glideRequest.load(url);

            BaseRequestOptions requestOptions;
            // A null scaleType makes this switch throw NullPointerException, which the catch below
            // swallows, so nothing loads. ScaleTypes other than the three listed, such as
            // FIT_CENTER, get centerCrop.
            switch (scaleType) {
                case CENTER_CROP:
                    requestOptions = glideRequest.centerCrop();
                    break;
                case CENTER_INSIDE:
                    requestOptions = glideRequest.centerInside();
                    break;
                case FIT_XY:
                    // FIT_XY adds no crop or fit transform.
                    requestOptions = glideRequest;
                    break;
                default:
                    requestOptions = glideRequest.centerCrop();
                    break;
            }

            requestOptions = requestOptions.format(DecodeFormat.PREFER_RGB_565);

            // Placeholder choice when a default is wanted and the id is <= 0: equal non-zero sizes
            // such as 100×100 give the square image, while 0×0 or 100×60 give the video image. A
            // positive id is used as given, and useDefaultImage false sets no placeholder.
            if (useDefaultImage && defaultImageResId <= 0) {
                if (width == height && width != 0) {
                    requestOptions = requestOptions.placeholder(R.drawable.default_audeo_image_square);
                } else {
                    requestOptions = requestOptions.placeholder(R.drawable.default_video_image);
                }
            } else if (useDefaultImage && defaultImageResId > 0) {
                requestOptions = requestOptions.placeholder(defaultImageResId);
            }

            // Every overload here passes radius -1 except loadRoundedImage, so corners are rounded
            // only through that call or by calling this method directly.
            if (radius > 0) {
                requestOptions.transform(new RoundedCornersBorderTransformation(imageView.getContext(), borderSize, borderColor, radius, scaleType));
            }

            glideRequest.apply(requestOptions).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void loadCropImage(String url, ImageView imageView){
        loadImageScaled(url, imageView, ImageView.ScaleType.CENTER_CROP);
    }


    /**
     * Width and height of 0 mean the video placeholder is used.
     */
    public static void loadImageScaled(String url, ImageView imageView, ImageView.ScaleType scaleType){
        loadImage(url, 0, 0, "", "", imageView,scaleType);
    }

    /**
     * A placeholderID <= 0 with hasPlaceholder true falls back to the video placeholder, because
     * both sizes are 0.
     */
    public static void loadImageWithPlaceholder(String url, ImageView imageView, boolean hasPlaceholder, int placeholderID){
        loadImageWithOptions(url, 0, 0, "", "", imageView, ImageView.ScaleType.CENTER_CROP, hasPlaceholder, placeholderID, 0, -1, -1);
    }


    /**
     * -1 means no custom placeholder id.
     */
    public static void loadImage(String url, ImageView imageView, boolean hasPlaceholder) {
        loadImageWithPlaceholder(url, imageView, hasPlaceholder, -1);
    }

    /**
     * Requests the image at the given size; the size also picks the default placeholder.
     */
    public static void loadImageWithSize(String url, int width, int height, ImageView imageView) {
        loadImage(url, width, height, "", "", imageView, ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Corners rounded by radius pixels, with the video default placeholder.
     */
    public static void loadRoundedImage(String url, ImageView imageView, int radius) {
        loadImageWithOptions(url, 0, 0, "", "", imageView, ImageView.ScaleType.CENTER_CROP, true, -1, 0, -1, radius);
    }

    /**
     * Null counts as destroyed. Only an Activity can be reported as finishing or destroyed; any
     * other non-null context, such as the Application, returns false. isDestroyed exists only from
     * API 17, so older devices are checked by isFinishing alone.
     */
    public static boolean isContextDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Passes radius 0, so there are no rounded corners, and asks for the default placeholder,
     * which on this path is always the square one.
     */
    public static void loadBitmapCenterCrop(ImageView imageView, Object resource) {
        loadBitmapWithOptions(imageView, resource, ImageView.ScaleType.CENTER_CROP,
                0, true, -1, -1, -1);
    }

    public static void loadBitmapWithOptions(ImageView imageView, Object resource,
                                            ImageView.ScaleType scaleType, int radius,
                                            boolean useDefaultImage, int defaultImageResId,
                                            float borderSize, int borderColor) {
        if (isContextDestroyed(imageView.getContext())) {
            return;
        }

        try {
            // Always uses asBitmap(), whatever resource is given.
            RequestBuilder<Bitmap> glideRequest = Glide.with(imageView.getContext()).asBitmap();

            glideRequest.load(resource);

            BaseRequestOptions requestOptions;
            switch (scaleType) {
                case CENTER_CROP:
                    requestOptions = glideRequest.centerCrop();
                    break;
                case CENTER_INSIDE:
                    // Here CENTER_INSIDE takes fitCenter(), not the centerInside() used in loadImageWithOptions.
                    requestOptions = glideRequest.fitCenter();
                    break;
                case FIT_XY:
                    requestOptions = glideRequest;
                    break;
                default:
                    requestOptions = glideRequest.centerCrop();
                    break;
            }

            requestOptions = requestOptions.format(DecodeFormat.PREFER_RGB_565);

            // With no sizes to compare, the default placeholder is always the square image; a
            // positive id replaces it.
            if (useDefaultImage && defaultImageResId <= 0) {
                requestOptions = requestOptions.placeholder(R.drawable.default_audeo_image_square);
            } else if (useDefaultImage) {
                requestOptions = requestOptions.placeholder(defaultImageResId);
            }

            if (radius > 0) {
                requestOptions.transform(new RoundedCornersBorderTransformation(imageView.getContext(), borderSize, borderColor, radius, scaleType));
            }

            glideRequest.apply(requestOptions).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
