/*
 * Wraps one HttpDownloadTool transfer of a URL into a folder and file name, and reports progress
 * and outcome to an optional listener and to the DownloadQueue it belongs to. start probes the
 * file size on a background thread, then on the main thread either begins the transfer or reports
 * an error and finishes. Chunk callbacks add to downloadedSize. Once it reaches fileSize, the file
 * is checked against the expected MD5 and a minimum size and is deleted if a check fails. The
 * outcome then goes to the listener and to the queue's finish. Most static factories only pick a
 * cache subfolder for each kind of download.
 */
package com.lorvevia.ergedd.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.core.AppContextHolder;
import app.shared.core.util.HexUtil;
import app.util.Md5Util;
import app.util.StorageUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * <p>
 * Description:任务对象，封装所有下载的信息
 */
public class DownloadTask {
    public HttpDownloadTool.Download_State state;
    private static int DOWNLOAD_THREAD_COUNT = 1;
    private DownloadQueue mDownloadQueue = null;
    private String url;
    private String mLocalPath;
    private int fileSize;
    private int downloadedSize = 0;//已下载的
    /**
     * Expected hex digest; null or empty skips the MD5 check.
     */
    private String md5;

    private HttpDownloadTool.DownloadHttpToolListener updateListener = new HttpDownloadTool.DownloadHttpToolListener() {
        // Progress is reported only after more than 256 KiB (1024*256 = 262144 bytes) have arrived
        // since the last report. With the last report at 0, the next one comes once downloadedSize
        // passes 262144.
        private static final int UPDATE_THRESH_HOLD=1024*256;
        private int lastUpdateSize=0;
        @Override
        public void onError() {
            DownloadTask.this.onError();
        }

        @Override
        public void onUpdate(int threadID, String url, int size) {
            // Locks the task so that updates arriving on several threads do not lose bytes; the
            // reads that follow happen outside the lock.
            synchronized (DownloadTask.this) {
                downloadedSize += size;
            }
            if(downloadedSize-lastUpdateSize>UPDATE_THRESH_HOLD) {
                if(onDownloadListener!=null)
                onDownloadListener.downloadProgress(downloadedSize, fileSize);
                lastUpdateSize=downloadedSize;
            }
            // Completion is decided by byte count alone, so these checks run in the update that
            // reaches or crosses fileSize.
            if (downloadedSize >= fileSize) {
                //检测MD5是否一致
                boolean b = true;
                try {
                    if (!TextUtils.isEmpty(md5)) {
                        // Hashes the whole file on the thread that delivered the update and
                        // compares it with the expected digest, ignoring case.
                        String cmd5 = HexUtil.toHexString(Md5Util.md5Stream(new FileInputStream(new File(getLocalPath()))));
                        if (!md5.equalsIgnoreCase(cmd5)) {
                            b = false;
                            new File(getLocalPath()).delete();
                        }
                    }
                    //返回值100的时候，也当作无效资源删除
                    if(fileSize<=100) {
                        b = false;
                        new File(getLocalPath()).delete();
                    }
                } catch (Exception e) {
                    // Any failure while checking, such as a missing file, counts as a failed
                    // download.
                    b = false;
                    e.printStackTrace();
                }
                // The tool is marked complete before the listener and queue hear about the
                // outcome, whether or not the checks passed.
                mHttpDownloadTool.compelete();
                if (onDownloadListener != null && b) {
                    onDownloadListener.downloadEnd(fileSize);
                } else if (onDownloadListener != null) {
                    onDownloadListener.downloadError(fileSize);
                }
                // The queue's finish removes this task and starts the next one.
                if(mDownloadQueue!=null)
                mDownloadQueue.finish(DownloadTask.this, b);
            }
        }
    };
    private HttpDownloadTool mHttpDownloadTool;

    /**
     * Each totalSize argument is the size reported by the tool, and currentSize is the running
     * downloadedSize.
     */
    public interface OnDownloadListener {
        public void downloadProgress(int currentSize, int totalSize);

        public void downloadError(int totalSize);

        public void downloadStart(int totalSize);

        public void downloadEnd(int totalSize);
    }

    /**
     * Saves under the temp cache folder with ".apk" added to the name derived from the URL, and
     * passes no MD5, so no digest check is made.
     */
    public static DownloadTask createAPKDownloadTask(String url) {
        String dir = StorageUtils.getCacheDir(AppContextHolder.getApplication(), "temp");
        String fileName = StorageUtils.createDownloadFileName(url);
        fileName = fileName + ".apk";
        return new DownloadTask(dir, fileName, url, null);
    }

    /**
     * Only works out the target path under Games; no task is created.
     */
    public static String createGameDownloadTask(String url) {
        String dir = StorageUtils.getCacheDir(AppContextHolder.getApplication(), "Games");
        String fileName = StorageUtils.createDownloadFileName(url);
        return dir+ File.separator+fileName;
    }
    public static DownloadTask createGameTempDownloadTask(String url,String md5){
        String dir = StorageUtils.getCacheDir(AppContextHolder.getApplication(), "Games_CACHE");
        String fileName = StorageUtils.createDownloadFileName(url);
        return new DownloadTask(dir,fileName,url,md5);
    }
    /**
     * Here the caller chooses the file name, while the factories above derive it from the URL.
     */
    public static DownloadTask createPatchDownloadTask(String url,String fileName,String md5){
        String dir = StorageUtils.getCacheDir(AppContextHolder.getApplication(), "Patch");
        return new DownloadTask(dir,fileName,url,md5);
    }
    /**
     * Attaches a listener whose callbacks do nothing, so every listener call on this task is a
     * no-op.
     */
    public static DownloadTask createSoDownloadTask(String url,String fileName,String md5){
        String dir = StorageUtils.getCacheDir(AppContextHolder.getApplication(), "jniLibs");
        DownloadTask task=new DownloadTask(dir,fileName,url,md5);
        task.setOnDownloadListener(new OnDownloadListener() {
            @Override
            public void downloadProgress(int currentSize, int totalSize) {

            }

            @Override
            public void downloadError(int totalSize) {

            }

            @Override
            public void downloadStart(int totalSize) {

            }

            @Override
            public void downloadEnd(int totalSize) {

            }
        });
        return task;
    }
    /**
     * mLocalPath joins path and filename with the platform separator. The tool receives the two
     * parts separately, together with the shared update listener.
     */
    public DownloadTask(String path, String filename, String url,String md5) {
        this.url = url;
        mLocalPath = path+File.separator+filename;
        mHttpDownloadTool = new HttpDownloadTool(DOWNLOAD_THREAD_COUNT, url, path, filename, updateListener);
        this.md5=md5;
    }

    public void delete(){
        mHttpDownloadTool.delete();
    }

    /**
     * 获取下载的路径
     *
     * @return
     */
    public String getDownloadUrl() {
        return url;
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    /**
     * 下载的文件大小
     *
     * @return
     */
    public int getFileSize() {
        return fileSize;
    }

    /**
     * 获取文件本地路径
     *
     * @return
     */
    public String getLocalPath() {
        return mLocalPath;
    }

    public HttpDownloadTool.Download_State getState() {
        return mHttpDownloadTool.getState();
    }

    public String getUrl() {
        return url;
    }

    /**
     * Pauses the transfer, frees the queue for another start without removing this task, and then
     * tells the listener.
     */
    public void onError() {
        pause();
        if (mDownloadQueue != null){
            mDownloadQueue.onError();
        }
        if (onDownloadListener!=null)
        onDownloadListener.downloadError(fileSize);
    }

    public void pause() {
        mHttpDownloadTool.pause();
    }

    /**
     * Calls the tool's delete and then start, which probes the size again.
     */
    public void reset() {
        mHttpDownloadTool.delete();
        start();
    }

    public void setDownloadQueue(DownloadQueue queue) {
        mDownloadQueue = queue;
    }

    private OnDownloadListener onDownloadListener;

    public void setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
    }

    /**
     * ready runs off the main thread, and its result is read in onPostExecute. A size above 0
     * resets downloadedSize to the tool's completed count, so progress counts on from there. A
     * size of 0 or less is treated as failure: the task reports an error and finishes with false,
     * so the queue moves on.
     */
    public void start() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                mHttpDownloadTool.ready();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                fileSize = mHttpDownloadTool.getFileSize();
                if (fileSize > 0) {
                    downloadedSize = mHttpDownloadTool.getCompeleteSize();
                    if (onDownloadListener != null)
                        onDownloadListener.downloadStart(fileSize);
                    mHttpDownloadTool.start();
                } else {
                    mHttpDownloadTool.compelete();
                    if (onDownloadListener != null)
                        onDownloadListener.downloadError(fileSize);
                    if (mDownloadQueue!=null){
                        mDownloadQueue.finish(DownloadTask.this,false);
                    }
                }
            }
        }.execute();
    }




}
