/*
 * Runs download tasks one at a time from a first-in, first-out queue, with one queue per string
 * key kept in a static map. add appends a task unless one with the same file name is already
 * queued, and starts the head if nothing is running. The running task stays in the queue until it
 * calls finish, which removes it, clears the current task and starts the next head. A start only
 * happens on Wi-Fi, when the Wi-Fi-only preference is off, or after setForceDownload(true). Most
 * lookups match tasks by the last URL path segment with any query string cut off.
 */
package com.lorvevia.ergedd.download;

import androidx.annotation.NonNull;

import app.core.AppContextHolder;
import app.core.AppPrefs;
import app.util.AppUtils2;
import app.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class DownloadQueue {
    /*Format:{exeId-->Instance}*/
    private static HashMap<String, DownloadQueue> map = new HashMap<String, DownloadQueue>();

    /**
     * Pending tasks in arrival order. The methods that read or change the queue also use it as
     * their lock.
     */
    private final Queue<DownloadTask> mDownloadQueue = new LinkedList<DownloadTask>();
    /**
     * The task that was started and has not yet finished or failed, or null when idle; add only
     * triggers a start while this is null.
     */
    private DownloadTask mCurrentTask = null;
    /**
     * One-shot override of the Wi-Fi-only preference; runNextTask clears it after it starts a
     * task.
     */
    private boolean forceDownload = false;
    /**
     * Set by resumeDownload; continueDownload clears forceDownload after a start only while this
     * is false.
     */
    public boolean isWifi = true;

    private DownloadQueue() {

    }

    /**
     * Starts the head task without removing it, so finish can later remove that same object. The
     * network and preference check runs before taking the lock, and if it fails nothing starts
     * until a later call.
     */
    private void runNextTask() {
        if (AppUtils2.isWifiConnected(AppContextHolder.getApplication()) || !AppPrefs.getInstance(AppContextHolder.getApplication()).isWifiOnly()||forceDownload) {
            synchronized (mDownloadQueue) {
                if (mDownloadQueue.size() > 0) {
                    Logger.logVerbose("download--------->", "next");
                    mCurrentTask = mDownloadQueue.peek();
                    mCurrentTask.start();
                    forceDownload = false;
                }
            }
        }
    }

    /**
     * Duplicates are judged by file name, so "a/x/song.mp3?t=1" and "b/y/song.mp3" count as the
     * same and the second add returns false. An accepted task is given this queue so it can report
     * back through finish or onError.
     */
    public boolean add(DownloadTask downloadTask) {
        synchronized (mDownloadQueue) {
            if (mDownloadQueue.size() > 0) {
                for (DownloadTask temp : mDownloadQueue) {
                    String curUrl = downloadTask.getDownloadUrl();
                    String tempUrl = temp.getDownloadUrl();
                    try {
                        tempUrl = spliteNameByUrl(tempUrl);
                        curUrl = spliteNameByUrl(curUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (tempUrl.equals(curUrl)) {
                        return false;
                    }
                }

            }
            downloadTask.setDownloadQueue(this);
            mDownloadQueue.add(downloadTask);
            if(mCurrentTask==null)
            runNextTask();
            return true;
        }
    }
    /**
     * Uses the same file-name comparison as add, but only reports whether a matching task is
     * queued and adds nothing.
     */
    public boolean check(DownloadTask downloadTask){
        synchronized (mDownloadQueue) {
        if (mDownloadQueue.size() > 0) {
            for (DownloadTask temp : mDownloadQueue) {
                String curUrl = downloadTask.getDownloadUrl();
                String tempUrl = temp.getDownloadUrl();
                try {
                    tempUrl = spliteNameByUrl(tempUrl);
                    curUrl = spliteNameByUrl(curUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (tempUrl.equals(curUrl)) {
                    return true;
                }
            }
        }
        return false;
        }
    }
    /**
     * Starts the queued task whose file name matches url, which need not be the head, provided
     * nothing is running and the same network gate as runNextTask passes. A match already in the
     * Downloading state is skipped and the search goes on. If splitting throws, the raw url is
     * used as the target.
     */
    public void continueDownload(String url) {
        if (url == null) return;
        synchronized (mDownloadQueue) {
            if (mCurrentTask == null && (AppUtils2.isWifiConnected(AppContextHolder.getApplication()) || !AppPrefs.getInstance(AppContextHolder.getApplication()).isWifiOnly()||forceDownload)) {
                if (mDownloadQueue.size() > 0) {
                    for (DownloadTask item : mDownloadQueue) {
                        String itemUrl = item.getDownloadUrl();
                        Logger.logVerbose("index---->original-->", "\n\n" + itemUrl + "\n" + url);
                        String targetUrl;
                        try {
                            itemUrl = spliteNameByUrl(itemUrl);
                            targetUrl = spliteNameByUrl(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                            targetUrl = url;
                        }
                        Logger.logVerbose("index---->", "\n\n" + itemUrl + "\n" + targetUrl);
                        if (itemUrl.equals(targetUrl)) {
                            if (item.getState() != HttpDownloadTool.Download_State.Downloading) {
                                mCurrentTask = item;
                                mCurrentTask.start();
                                // forceDownload is cleared here only when resumeDownload last
                                // reported no Wi-Fi.
                                if (!isWifi){
                                    forceDownload = false;
                                }
                                return;
                            }
                        }
                    }
                }

            }

        }
    }

    /**
     * Each task calls this when it ends, and isSuccess does not change what happens. The task is
     * removed and mCurrentTask cleared before runNextTask, so that call starts the new head.
     */
    public void finish(DownloadTask downloadTask, boolean isSuccess) {
        synchronized (mDownloadQueue) {
            mDownloadQueue.remove(downloadTask);
            mCurrentTask = null;
            Logger.logVerbose("download--------->", "finish");
            runNextTask();
        }
    }

    /**
     * Same as getInstance("default").
     */
    public static DownloadQueue getInstance() {
        DownloadQueue instance = map.get("default");
        if (instance == null) {
            instance = new DownloadQueue();
            map.put("default", instance);
        }
        return instance;
    }

    public static DownloadQueue getInstance(String exeId) {
        DownloadQueue instance = map.get(exeId);
        if (instance == null) {
            instance = new DownloadQueue();
            map.put(exeId, instance);
        }
        return instance;
    }

    /**
     * 获取当前下载的下载Task
     *
     * @return
     */
    public DownloadTask getCurrentTask() {
        return mCurrentTask;
    }

    /**
     * 获取下载队列
     *
     * @return
     */
    public Queue<DownloadTask> getDownloadQueue() {
        // Returns the live queue itself. Code that iterates it alongside this class should lock on
        // it as the methods here do.
        return mDownloadQueue;
    }

    /**
     * Unlike the other lookups, this compares full URL paths: host and query are ignored, but the
     * folders must match. For example, paths /x/song.mp3 on two hosts match, while /y/song.mp3
     * does not. If either string is not a valid URL, the raw downloadUrl is the target.
     */
    public boolean isDownloading(String downloadUrl) {
        if (downloadUrl == null) return false;
        synchronized (mDownloadQueue) {
            if (mDownloadQueue.size() > 0) {
                for (DownloadTask item : mDownloadQueue) {
                    String itemUrl = item.getDownloadUrl();
                    String targetPath;
                    try {
                        URL itemURI = new URL(itemUrl);
                        itemUrl = itemURI.getPath();
                        URL targetURI = new URL(downloadUrl);
                        targetPath = targetURI.getPath();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                        targetPath = downloadUrl;
                    }
                    Logger.logVerbose("------>", "" + itemUrl.equals(targetPath) + " " + itemUrl + "   " + targetPath);
                    if (itemUrl.equals(targetPath)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public boolean isEmpty() {
        return mDownloadQueue == null || mDownloadQueue.size() == 0;
    }

    public boolean isForceDownload() {
        return forceDownload;
    }

    /**
     * Marks the queue idle but leaves the failed task queued, so a later add or resumeDownload
     * starts the head again.
     */
    public void onError() {
        mCurrentTask = null;
    }

    /**
     * Drops every queued task, including the running one's entry, without stopping that task or
     * clearing mCurrentTask. The running task's later finish call therefore removes nothing and
     * starts nothing.
     */
    public void pause() {
        synchronized (mDownloadQueue) {
            mDownloadQueue.clear();
        }
    }

    /**
     * Removes by identity only and leaves mCurrentTask as it is.
     */
    public void remove(DownloadTask task) {
        synchronized (mDownloadQueue) {
            mDownloadQueue.remove(task);
        }
    }

    /**
     * Removes the first queued task whose file name matches. It returns right after the removal
     * instead of continuing to iterate a list that was changed under the loop.
     */
    public void removeTask(String downloadUrl) {
        if (downloadUrl == null) return;
        synchronized (mDownloadQueue) {
            if (mDownloadQueue.size() > 0) {
                for (DownloadTask item : mDownloadQueue) {
                    String itemUrl = item.getDownloadUrl();
                    String targetUrl;
                    try {
                        // url参数不一致，取文件名比较
                        itemUrl = spliteNameByUrl(itemUrl);
                        targetUrl = spliteNameByUrl(downloadUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        targetUrl = downloadUrl;
                    }
                    if (itemUrl.equals(targetUrl)) {
                        mDownloadQueue.remove(item);
                        Logger.logVerbose("download---->","移除成功");
                        return;
                    }
                }
            }
        }
    }

    public void restoreTask() {
        HashMap<String, Boolean> isFinished = new HashMap<String, Boolean>();
        isFinished.put("is_finished", false);
    }

    /**
     * Records the network type, then starts the head only when no task is running.
     */
    public void resumeDownload(boolean isWifi) {
        this.isWifi = isWifi;
        if (mCurrentTask != null) return;
        runNextTask();
    }

    public void setForceDownload(boolean bool) {
        forceDownload = bool;
    }

    @NonNull
    public String spliteNameByUrl(String url) {
        if (url.contains("?")) {
            int index = url.indexOf("?");
            url = url.substring(0, index);
        }
        url = url.substring(url.lastIndexOf("/") + 1);
        return url;
    }

    /**
     * Empties the queue and clears mCurrentTask, so the runNextTask that follows finds nothing to
     * start.
     */
    public void stop() {
        synchronized (mDownloadQueue) {
            mDownloadQueue.clear();
            mCurrentTask = null;
            runNextTask();
        }
    }

}
