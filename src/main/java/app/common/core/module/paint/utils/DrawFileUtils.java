package app.common.core.module.paint.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import app.color.util.WorksFiles;
import app.core.AppContextHolder;

/**
 * Where works are saved: each work has its directory filesDir/works/<id>/, with its coloured
 * picture (the preview) in "color" and a drawing in "track" (see WorksFiles).
 */
public class DrawFileUtils {

    public static File getWorkDir(Context context, String id) {
        return new File(context.getFilesDir(), "works" + File.separator + id);
    }

    public static File getPreviewFile(Context context, String id) {
        return WorksFiles.colorDir(context, id);
    }

    public static File getWorkFile(Context context, String id) {
        return WorksFiles.trackDir(context, id);
    }

    /** A file of that name in the app's cache, for pictures to share. */
    public static File createFile(Context context, String name) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(dir, name);
    }

    /** Writes the bitmap as PNG; a failed write throws UncheckedIOException. */
    public static void saveBitmap(Bitmap bitmap, File file) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (bitmap == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("bitmap not written to " + file);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Deletes a saved work with its directory; a null id deletes nothing. */
    public static void deleteWork(String id) {
        if (id == null) {
            return;
        }
        delete(getWorkDir(AppContextHolder.getApplication(), id));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
