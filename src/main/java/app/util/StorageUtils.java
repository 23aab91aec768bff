/*
 * Chooses and sizes the app's storage directories across multiple volumes. getStorageDir is the
 * hub: it picks a volume-specific folder through getExternalFilesDirs on API 19 and later, or
 * through a reflective StorageManager call before that, creates it, and falls back to the external
 * Movies dir and then internal files. Free-space, cache-size and expired-cache helpers all start
 * from that path. Expired downloads are found through timestamps kept in Hawk under each file's
 * absolute path.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.core.AppContextHolder;
import app.core.AppPrefs;

import com.lorvevia.ergedd.data.LocalDatabaseHelper;
import com.lorvevia.ergedd.data.Video;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

public class StorageUtils {

    /**
     * Read once at class load and compared with 19 to choose between the two directory lookups.
     */
    public static int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Null until hasMultipleStorage first runs, then holds its answer for the life of the process.
     */
    public static Boolean multiStorageCache = null;

    /**
     * Zero-length files are deleted from disk. A file whose Hawk timestamp is older than 13 days
     * has the Video rows with the same local path removed from the database, while the file itself
     * stays. A missing timestamp reads as 0 and is skipped.
     */
    public static void deleteExpiredVideos(File[] files, List<Video> videos) {
        LocalDatabaseHelper dbHelper = LocalDatabaseHelper.getHelper();
        for (File cacheFile : files) {
            if (cacheFile.length() == 0) {
                cacheFile.delete();
            }
            long ts = Hawk.get(cacheFile.getAbsolutePath(), 0L);
            // 13 * 24 * 3600 * 1000 is 1,123,200,000 ms, which still fits in an int before it is
            // compared with the long difference.
            if (ts != 0 && (System.currentTimeMillis() - ts) > 13 * 24 * 3600 * 1000) {
                if (videos != null && videos.size() > 0) {
                    for (Video video : videos) {
                        if (cacheFile.getAbsolutePath().equals(video.getLocalPath())) {
                            dbHelper.getVideosDao().delete(video);
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断对应存储是否被挂载
     */
    public static boolean isVolumeMounted(Context mContext, String mPath) {
        if (mPath == null) {
            return false;
        }
        String mVolsState = null;
        StorageManager storageManager = (StorageManager) mContext.getSystemService(mContext.STORAGE_SERVICE);
        try {
            // getVolumeState is looked up by reflection; any lookup or invoke failure counts as
            // not mounted.
            Method getVolumeState = storageManager.getClass().getMethod("getVolumeState", String.class);
            mVolsState = (String) getVolumeState.invoke(storageManager, mPath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return Environment.MEDIA_MOUNTED.equals(mVolsState);
    }

    /**
     * Checks four folders against one query of all videos: video-cache and Movies on the first
     * volume, then on the second. An exception in any step ends the remaining passes and is only
     * logged.
     */
    public static void clearExpiredCache(Context context) {
        try {
            LocalDatabaseHelper dbHelper = LocalDatabaseHelper.getHelper();
            List<Video> videos = dbHelper.getVideosDao().queryForAll();
            File[] videoCacheFiles = new File(getStorageDir(AppContextHolder.getApplication(), "video-cache", true)).listFiles();
            File[] videoInternal = new File(getStorageDir(AppContextHolder.getApplication(), "video-cache", false)).listFiles();
            File[] videoCacheFiles2 = new File(getStorageDir(AppContextHolder.getApplication(), Environment.DIRECTORY_MOVIES, true)).listFiles();
            File[] videoInternal2 = new File(getStorageDir(AppContextHolder.getApplication(), Environment.DIRECTORY_MOVIES, false)).listFiles();

            deleteExpiredVideos(videoInternal, videos);
            deleteExpiredVideos(videoInternal2, videos);

            deleteExpiredVideos(videoCacheFiles, videos);
            deleteExpiredVideos(videoCacheFiles2, videos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DecimalFormat sizeFormat = new DecimalFormat("0.0");

    /**
     * Converts bytes to MiB and GiB with one decimal; up to exactly 1 GiB it reports megabytes,
     * e.g. 524288000 gives "500.0M", 1073741824 gives "1024.0M" and 1610612736 gives "1.5G".
     */
    public static String formatSize(long size) {
        float g = ((size * 1.0f / 1024) / 1024);
        float gB = g / 1024;
        if (gB <= 1) {
            return sizeFormat.format(g) + "M";
        } else {
            return sizeFormat.format(gB) + "G";
        }
    }

    public static long getMoviesFreeSpace() {
        return getAvailableSpace(AppContextHolder.getApplication(), Environment.DIRECTORY_MOVIES);
    }

    /**
     * Builds "download" + 32 lowercase hex digits + the key's hash code, which may carry a minus
     * sign; a null key yields null.
     */
    public static String createDownloadFileName(String key) {
        if (key != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("download");
            sb.append(randomFileId());
            sb.append(key.hashCode());
            return sb.toString();
        }
        return null;
    }

    /**
     * Passes null as the preference, so the user's download-to-SD-card setting decides the volume.
     */
    public static String getCacheDir(Context context, String fileType) {
        return getStorageDir(context, fileType, null);
    }

    /**
     * Resolves in three steps. First comes the volume lookup for this API level, kept only if the
     * directory exists or mkdirs succeeds. Otherwise the external Movies dir is used, and if that
     * is still empty, the internal files dir. With preferApplicationSpecific null the user setting
     * picks the volume; true asks for the second volume and false for the first.
     */
    @TargetApi(19)
    public static String getStorageDir(Context context, String fileType, Boolean preferApplicationSpecific) {
        String dir = null;
        boolean found = false;
        if (sdkVersion >= 19) {
            dir = getDirFromExternalFilesDirs(context, null, fileType, preferApplicationSpecific);
        } else {
            dir = getDirFromVolumePaths(context, null, fileType, preferApplicationSpecific);
        }
        if (!TextUtils.isEmpty(dir)) {
            File movieDir = new File(dir);
            if (!movieDir.exists()) {
                found = movieDir.mkdirs();
            } else {
                found = true;
            }
        }

        if (found && !TextUtils.isEmpty(dir)) {
            return dir;
        } else {
            // The fallback ignores fileType, so a failed first step lands in the Movies folder.
            dir = getExternalMoviesDirFallback(context, dir);
        }
        if (TextUtils.isEmpty(dir)) {
            File file = context.getFilesDir();
            if (file != null) {
                dir = file.getPath();
            }
        }
        return dir;
    }


    /**
     * Returns the external Movies files dir only when external storage reads as mounted; a lookup
     * failure gives null, and an unmounted state returns the incoming dir.
     */
    @Nullable
    public static String getExternalMoviesDirFallback(Context context, String dir) {
        if (isExternalMounted()) {
            try {
                File file = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                dir = file.getPath();
            } catch (Exception e) {
                dir = null;
                e.printStackTrace();
            }
        }
        return dir;
    }

    /**
     * Before API 19, calls StorageManager.getVolumePaths by reflection and builds
     * <volume>/Android/data/<package>/<fileType>. With two or more volumes the second is used only
     * if it is non-null, mounted and preferred. One volume or an empty result uses the primary
     * storage path, and any exception gives null.
     */
    @Nullable
    public static String getDirFromVolumePaths(Context context, String dir, String fileType, Boolean preferApplicationSpecific) {
        try {
            StorageManager mStorageManager = (StorageManager) context.getSystemService(context.STORAGE_SERVICE);
            Method getVolumePaths = mStorageManager.getClass().getMethod("getVolumePaths");
            String[] volumePaths = (String[]) getVolumePaths.invoke(mStorageManager);
            if (volumePaths.length >= 2) {
                if (preferApplicationSpecific == null) {
                    if (volumePaths[1] != null && isVolumeMounted(context, volumePaths[1]) && AppPrefs.getInstance(context).isDownloadToSdcard()) {
                        dir = volumePaths[1] + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + fileType;
                    } else {
                        dir = volumePaths[0] + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + fileType;
                    }
                } else {
                    if (volumePaths[1] != null && isVolumeMounted(context, volumePaths[1]) && preferApplicationSpecific) {
                        dir = volumePaths[1] + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + fileType;
                    } else {
                        dir = volumePaths[0] + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + fileType;
                    }
                }
            }

            if (volumePaths.length == 1 || TextUtils.isEmpty(dir)) {
                dir = getPrimaryStoragePath() + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + fileType;
            }
        } catch (Exception e) {
            dir = null;
            e.printStackTrace();
        }
        return dir;
    }

    /**
     * Index 0 of getExternalFilesDirs is the primary volume, and later entries may be null when a
     * volume is unavailable. The second entry is used only when present and preferred, otherwise
     * the first. An empty array makes index 0 throw, which is caught and yields null.
     */
    @TargetApi(19)
    public static String getDirFromExternalFilesDirs(Context context, String dir, String fileType, Boolean preferApplicationSpecific) {
        try {
            File[] volumePaths = context.getExternalFilesDirs(fileType);
            if (volumePaths.length >= 2) {
                if (volumePaths[1] != null) {
                    if (preferApplicationSpecific == null) {
                        if (AppPrefs.getInstance(context).isDownloadToSdcard()) {
                            dir = volumePaths[1].toString();
                        } else {
                            dir = volumePaths[0].toString();
                        }
                    } else {
                        if (preferApplicationSpecific) {
                            dir = volumePaths[1].toString();
                        } else {
                            dir = volumePaths[0].toString();
                        }
                    }
                }
            }
            // 避免下载目录为空
            if (TextUtils.isEmpty(dir) && volumePaths[0] != null) {
                dir = volumePaths[0].toString();
            }
        } catch (Exception e) {
            dir = null;
            e.printStackTrace();
        }
        return dir;
    }

    /**
     * Sums file lengths recursively through subdirectories; an unlistable directory adds 0, and an
     * exception returns the total gathered so far.
     */
    public static long getFileSize(File f) {
        long size = 0;
        try {
            if (f.isDirectory()) {
                File[] flist = f.listFiles();
                if (flist != null) {
                    for (File file : flist) {
                        if (file.isDirectory()) {
                            size = size + getFileSize(file);
                        } else {
                            size = size + file.length();
                        }
                    }
                }
            } else {
                size = f.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 文件或目录占用的大小
     */
    public static long getPathSize(String path) {
        return getFileSize(new File(path));
    }

    public static long getAvailableBytes(Context context, String path) {
        StatFs fs = new StatFs(path);
        if (path == null) {
            path = Environment.getExternalStorageDirectory().getPath();
            fs = new StatFs(path);
        }
        // Both factors are widened to long before multiplying, so 4096-byte blocks times 1,000,000
        // free blocks give 4,096,000,000 rather than an overflowed int.
        return (long) fs.getBlockSize() * (long) fs.getAvailableBlocks();
    }

    public static long getAvailableSpace(Context context, String fileType) {
        return getAvailableSpaceFor(context, fileType, null);
    }

    /**
     * Cuts the storage dir at "/Android/data" to measure its volume root, e.g.
     * /storage/emulated/0/Android/data/<package>/files/Movies becomes /storage/emulated/0. A path
     * without that segment makes substring throw, and 0 is returned.
     */
    public static long getAvailableSpaceFor(Context context, String fileType, Boolean preferApplicationSpecific) {
        long space = 0;
        try {
            String path = getStorageDir(context, fileType, preferApplicationSpecific);
            String index = "/Android/data";
            path = path.substring(0, path.indexOf(index));
            space = getAvailableBytes(context, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return space;
    }

    /**
     * Falls back to the system root directory when external storage is not mounted.
     */
    public static String getPrimaryStoragePath() {
        if (isExternalMounted()) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return Environment.getRootDirectory().toString();
    }

    /**
     * Combines app-specific external files dirs, resolved to canonical paths when symlinks make
     * them differ, with mount points parsed from /system/etc/vold.fstab; a missing or unreadable
     * fstab is silently ignored.
     */
    @TargetApi(19)
    public static List<String> listStorageVolumes() {
        List<String> storageDirs = new ArrayList<>();
        if (sdkVersion >= 19) {
            File[] dirs = AppContextHolder.getApplication().getExternalFilesDirs(null);
            for (File dir : dirs) {
                try {
                    if (dir != null) {
                        if (!dir.getAbsolutePath().equals(dir.getCanonicalPath())) {
                            storageDirs.add(dir.getCanonicalPath());
                        } else {
                            storageDirs.add(dir.getAbsolutePath());
                        }
                    }
                } catch (Exception e) {
                    storageDirs.add(dir.getAbsolutePath());
                }
            }
        }

        Scanner scanner = null;
        try {
            scanner = new Scanner(new File("/system/etc/vold.fstab"));
            while (scanner.hasNext()) {
                String line = scanner.nextLine();
                if (line.startsWith("dev_mount")) {
                    // The third space-separated field of a dev_mount line is the mount point;
                    // anything after a colon is cut, so "/mnt/sdcard:opts" gives "/mnt/sdcard".
                    String[] lineElements = line.split(" ");
                    String element = lineElements[2];

                    if (element.contains(":")) {
                        element = element.substring(0, element.indexOf(":"));
                    }
                    boolean addPath = true;
                    // Paths containing "usb", paths already listed, and paths that are not
                    // readable directories are left out.
                    if (element.contains("usb")) {
                        addPath = false;
                    } else if (storageDirs.contains(element) || !isDirWritable(element)) {
                        addPath = false;
                    }
                    if (addPath && !storageDirs.contains(element)) {
                        storageDirs.add(element);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
        return storageDirs;
    }

    /**
     * Measures the Movies dir chosen by the user's volume setting.
     */
    public static long getMoviesCacheSize() {
        return getPathSize(getCacheDir(AppContextHolder.getApplication(), Environment.DIRECTORY_MOVIES));
    }

    /**
     * Lowercase hex of a random UUID with dashes removed, 32 characters; an exception leaves "".
     */
    public static String randomFileId() {
        String str = "";
        try {
            UUID uuid = UUID.randomUUID();
            str = uuid.toString().replace("-", "").toLowerCase();
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 检查是否支持多存储
     */
    public static boolean hasMultipleStorage() {
        // The volume scan runs once; later calls reuse the cached answer even if a volume is
        // mounted or removed afterwards.
        if (multiStorageCache == null) {
            if (listStorageVolumes().size() > 1) {
                multiStorageCache = true;
            } else {
                multiStorageCache = false;
            }
        }
        return multiStorageCache;
    }

    public static boolean isDirWritable(String dirPath) {
        boolean isWritable = false;
        File dir = new File(dirPath);
        // True for an existing directory that can be read and listed.
        if (dir.isDirectory() && dir.canRead()) {
            isWritable = dir.listFiles().length >= 0;
        }
        return isWritable;
    }

    /**
     * Any exception from the state query is treated as unmounted.
     */
    public static boolean isExternalMounted() {
        try {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception e) {
        }
        return false;
    }


}
