package app.common.core.module.paint.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Scale strings of paintings, and sharing of a work's picture.
 */
public class PaintScaleParser {

    /** The scale a string gives ("1", "1.5"); empty or unreadable strings give 1. */
    public static float parse(String scale) {
        try {
            float value = Float.parseFloat(scale);
            return value > 0 ? value : 1f;
        } catch (Exception e) {
            return 1f;
        }
    }

    /** Offers the picture to the apps that can share an image (the app's file provider serves it). */
    public static void shareImage(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
