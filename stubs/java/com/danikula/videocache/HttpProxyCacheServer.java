// Stand-in for AndroidVideoCache (com.danikula:videocache, not served). The real one runs a local HTTP proxy that
// fills a disk cache while a player reads through it. This one runs no proxy: a URL whose file is already complete
// in the cache directory (named md5(url) + extension, ".download" while partial) is answered with that file's
// file:// URI and its listeners hear 100%; any other http URL is handed back as it is while a worker fills its cache
// file beside the player (listeners hear the percent on the main thread), and the oldest files go past the size limit.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final long maxCacheSize;
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final Set<String> filling = new HashSet<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private ErrorListener errorListener;

    /** The fork's hook: told when filling a cache file fails. */
    public interface ErrorListener {
        void onError(Throwable e);
    }

    private HttpProxyCacheServer(Builder builder) {
        this.cacheRoot = builder.cacheRoot;
        this.maxCacheSize = builder.maxCacheSize;
    }

    public HttpProxyCacheServer(Context context) {
        this(new Builder(context));
    }

    public String getProxyUrl(String url) {
        return getProxyUrl(url, true);
    }

    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        if (allowCachedFileUri && isCached(url)) {
            File file = getCacheFile(url);
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        fill(url);
        return url;
    }

    /** Fills the cache file of an http URL once, on a worker. */
    private synchronized void fill(final String url) {
        if (url == null || !url.startsWith("http") || isCached(url) || !filling.add(url)) return;
        new Thread(() -> {
            File done = getCacheFile(url);
            File part = new File(done.getPath() + ".download");
            try {
                cacheRoot.mkdirs();
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                long total = c.getContentLengthLong();
                long read = 0;
                int percent = -1;
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        read += n;
                        int p = total > 0 ? (int) Math.min(99, read * 100 / total) : 0;
                        if (p != percent) report(part, url, percent = p);
                    }
                }
                if (part.renameTo(done)) {
                    trim();
                    report(done, url, 100);
                }
            } catch (Exception e) {
                part.delete();
                if (errorListener != null) errorListener.onError(e);
            } finally {
                synchronized (this) {
                    filling.remove(url);
                }
            }
        }, "video-cache").start();
    }

    private void report(final File file, final String url, final int percent) {
        main.post(() -> {
            List<CacheListener> list;
            synchronized (this) {
                list = listeners.get(url) == null ? null : new ArrayList<>(listeners.get(url));
            }
            if (list != null) for (CacheListener l : list) l.onCacheAvailable(file, url, percent);
        });
    }

    /** Drops the least recently used complete files while the cache is over its size. */
    private void trim() {
        File[] files = cacheRoot.listFiles((dir, name) -> !name.endsWith(".download"));
        if (files == null) return;
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long size = 0;
        for (File f : files) size += f.length();
        for (int i = 0; i < files.length - 1 && size > maxCacheSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public boolean isCached(String url) {
        return url != null && getCacheFile(url).exists();
    }

    public synchronized void registerCacheListener(CacheListener listener, String url) {
        if (listener == null || url == null) return;
        List<CacheListener> list = listeners.get(url);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(url, list);
        }
        if (!list.contains(listener)) list.add(listener);
        if (isCached(url)) listener.onCacheAvailable(getCacheFile(url), url, 100);
    }

    public synchronized void unregisterCacheListener(CacheListener listener, String url) {
        List<CacheListener> list = listeners.get(url);
        if (list != null) list.remove(listener);
    }

    public synchronized void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> list : listeners.values()) list.remove(listener);
    }

    public synchronized void shutdown() {
        listeners.clear();
    }

    public File getCacheRoot() {
        return cacheRoot;
    }

    public long getMaxCacheSize() {
        return maxCacheSize;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /** The fork's player config: the cache directory an engine with its own cache would use. */
    public File getProxyConfig() {
        return cacheRoot;
    }

    public File getCacheFile(String url) {
        return new File(cacheRoot, generateName(url));
    }

    /** md5 of the url plus its extension, as the library's Md5FileNameGenerator names files. */
    static String generateName(String url) {
        String path = Uri.parse(url).getPath();
        String extension = "";
        if (path != null) {
            int dot = path.lastIndexOf('.');
            int slash = path.lastIndexOf('/');
            if (dot != -1 && dot > slash && dot + 2 + 4 > path.length()) extension = path.substring(dot + 1);
        }
        String name = md5(url);
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private File cacheRoot;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            this.cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            this.cacheRoot = file;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            this.maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
