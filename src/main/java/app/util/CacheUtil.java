package app.util;

import android.text.TextUtils;

import app.core.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Cache;

/**
 * Disk helpers: the shared OkHttp response cache and file removal/moving.
 */
public class CacheUtil {
    /**
     * 20 MB in the app cache dir under "okhttpCache"; BaseApiListener drops entries from the same
     * place.
     */
    private static final long HTTP_CACHE_SIZE = 20 * 1024 * 1024;
    private static Cache httpCache;

    public static synchronized Cache getCache() {
        if (httpCache == null) {
            File dir = new File(AppContextHolder.getApplication().getCacheDir(), "okhttpCache");
            httpCache = new Cache(dir, HTTP_CACHE_SIZE);
        }
        return httpCache;
    }

    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        deleteFile(new File(path));
    }

    /**
     * Removes a file, or a directory with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    public static String getFileName(File file) {
        return file == null ? "" : file.getName();
    }

    /**
     * Moves a file into the given directory under the same name; the directory is made if needed.
     * Across storages the file is copied and the original removed; on failure it stays where it
     * was.
     */
    public static boolean moveVideo(String oldPath, String newDir) {
        if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newDir)) {
            return false;
        }
        File oldFile = new File(oldPath);
        if (!oldFile.exists()) {
            return false;
        }
        File dir = new File(newDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File newFile = new File(dir, oldFile.getName());
        if (oldFile.renameTo(newFile)) {
            return true;
        }
        try (InputStream in = new FileInputStream(oldFile); OutputStream out = new FileOutputStream(newFile)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            newFile.delete();
            return false;
        }
        return oldFile.delete();
    }
}
