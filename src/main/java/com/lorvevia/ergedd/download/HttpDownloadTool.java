/*
 * Fetches one URL in parallel byte ranges into a single pre-sized file. ready() makes one GET to
 * learn the length, sizes the file and splits it into threadCount contiguous ranges; start() then
 * launches one worker per unfinished range. Each worker requests its remaining bytes with a Range
 * header and writes them at the matching offset, adding to done[] under the object's lock. The
 * volatile state is read by every worker on each chunk, so pause() and delete() stop them. ready()
 * must succeed before start() does anything.
 */
package com.lorvevia.ergedd.download;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into path/filename over HTTP, split into byte ranges fetched by threadCount
 * threads. ready() learns the size and prepares the file, start() runs (or resumes) the threads;
 * every chunk written is reported to the listener.
 */
public class HttpDownloadTool {

    public enum Download_State {
        Ready, Downloading, Pause, Complete, Delete
    }

    public interface DownloadHttpToolListener {
        void onError();

        void onUpdate(int threadID, String url, int size);
    }

    private static final int TIMEOUT = 15000;

    private final int threadCount;
    private final String url;
    private final File file;
    private final DownloadHttpToolListener listener;
    private volatile Download_State state = Download_State.Ready;
    private int fileSize;
    private long[] starts;
    private long[] ends;
    private long[] done;
    private final Thread[] workers;

    public HttpDownloadTool(int threadCount, String url, String path, String filename, DownloadHttpToolListener listener) {
        // Counts below 1 become 1, so the arrays are never empty and ready() never divides by
        // zero.
        this.threadCount = Math.max(1, threadCount);
        this.workers = new Thread[this.threadCount];
        this.url = url;
        this.file = new File(path, filename);
        this.listener = listener;
    }

    /**
     * Blocking: asks the server for the size and sizes the local file. Call off the main thread.
     * Leaves fileSize at 0 when the size cannot be learned.
     */
    public synchronized void ready() {
        // Once prepared, repeat calls keep the ranges and done counts, which lets a paused
        // download resume; delete() clears starts, so the next call prepares again.
        if (starts != null && fileSize > 0) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("GET");
            // A non-2xx answer, or a length the server does not give (getContentLength returns
            // -1), both land in the branch below as fileSize 0.
            int length = connection.getResponseCode() / 100 == 2 ? connection.getContentLength() : -1;
            if (length <= 0) {
                fileSize = 0;
                return;
            }
            fileSize = length;
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // Pre-sizing the file lets each worker seek straight to its own offset.
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.setLength(length);
            }
            starts = new long[threadCount];
            ends = new long[threadCount];
            done = new long[threadCount];
            // Example: length 10 with 3 threads gives block 3 and ranges 0-2, 3-5 and 6-9; the
            // last range takes the remainder.
            long block = length / threadCount;
            for (int i = 0; i < threadCount; i++) {
                starts[i] = i * block;
                ends[i] = i == threadCount - 1 ? length - 1 : (i + 1) * block - 1;
            }
            // Resets a Delete state so start() accepts the new ranges.
            state = Download_State.Ready;
        } catch (Exception e) {
            fileSize = 0;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public int getFileSize() {
        return fileSize;
    }

    /**
     * Bytes already on disk from earlier runs (resume after pause).
     */
    public synchronized int getCompeleteSize() {
        if (done == null) {
            return 0;
        }
        long sum = 0;
        for (long d : done) {
            sum += d;
        }
        return (int) sum;
    }

    public Download_State getState() {
        return state;
    }

    public synchronized void start() {
        // starts is null until ready() succeeds and again after delete().
        if (starts == null || state == Download_State.Downloading || state == Download_State.Complete) {
            return;
        }
        state = Download_State.Downloading;
        for (int i = 0; i < threadCount; i++) {
            final int id = i;
            // A finished range is skipped: range 0-2 with done 3 gives 3 > 2.
            if (starts[id] + done[id] > ends[id]) {
                continue;
            }
            Thread worker = new Thread(() -> download(id), "HttpDownloadTool-" + id);
            // Recording the thread lets an older worker for the same id see it has been replaced.
            workers[id] = worker;
            worker.start();
        }
    }

    private void download(int id) {
        HttpURLConnection connection = null;
        try {
            long from = starts[id] + done[id];
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // The end is inclusive, matching ends[].
            connection.setRequestProperty("Range", "bytes=" + from + "-" + ends[id]);
            try (InputStream in = connection.getInputStream();
                 RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.seek(from);
                byte[] buffer = new byte[16 * 1024];
                int n;
                // The state is checked before every read, so a pause or delete ends the loop
                // within one chunk.
                while (state == Download_State.Downloading && (n = in.read(buffer)) != -1) {
                    raf.write(buffer, 0, n);
                    synchronized (this) {
                        // A newer worker owns this range now, so this one stops without adding to
                        // done.
                        if (workers[id] != Thread.currentThread()) {
                            break;
                        }
                        // done is what start() resumes from and what getCompeleteSize() sums.
                        done[id] += n;
                    }
                    if (listener != null) {
                        listener.onUpdate(id, url, n);
                    }
                }
            }
        } catch (Exception e) {
            // Failures after a pause or delete are not reported.
            if (state == Download_State.Downloading && listener != null) {
                listener.onError();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void pause() {
        // Only a running download can be paused.
        if (state == Download_State.Downloading) {
            state = Download_State.Pause;
        }
    }

    /**
     * Stops any transfer and removes the file; the next ready() starts from scratch.
     */
    public synchronized void delete() {
        state = Download_State.Delete;
        starts = null;
        ends = null;
        done = null;
        fileSize = 0;
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Nothing else in this class sets Complete; once it is set, start() refuses to run again.
     */
    public void compelete() {
        state = Download_State.Complete;
    }
}
