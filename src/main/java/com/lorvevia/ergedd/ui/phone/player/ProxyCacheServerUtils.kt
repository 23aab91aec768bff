/*
 * Builds two lazily created HttpProxyCacheServer instances, one capped at 5 GiB in the "Movies"
 * cache directory and one at 2 GiB in "video-unautoclear-cache", and moves downloaded videos out
 * of the older "video-cache" directory. moveCachedVideosToMovies moves each stored file into
 * "Movies", copies its Hawk duration entry to the new path and repoints the database row.
 * deleteStaleVideoCacheAsync runs that move on a worker first and empties "video-cache" only if
 * the move finished without an exception.
 */
package com.lorvevia.ergedd.ui.phone.player

import app.core.AppContextHolder
import app.util.CacheUtil
import app.util.StorageUtils
import app.util.ThreadUtils2
import com.lorvevia.ergedd.data.LocalDatabaseHelper
import com.orhanobut.hawk.Hawk
import com.danikula.videocache.HttpProxyCacheServer
import java.io.File

object ProxyCacheServerUtils {

    /**
     * 5 * 1024 * 1024 is still an Int (5242880) and only widens to Long when multiplied by 1024L,
     * giving 5368709120 bytes.
     */
    private val videoCacheLimit: Long = 5 * 1024 * 1024 * 1024L
    private val videoCacheDir: String by lazy {
        StorageUtils.getCacheDir(
            AppContextHolder.getApplication(), "Movies")
    }

    /**
     * Built on first access, so the cache directory is resolved only when a player first asks for
     * the server.
     */
    val videoServer: HttpProxyCacheServer by lazy {
        val builder = HttpProxyCacheServer.Builder(AppContextHolder.getApplication())
        builder.maxCacheSize(videoCacheLimit)
        builder.cacheDirectory(File(videoCacheDir))
        builder.build()
    }

    /**
     * 2 * 1024 * 1024 * 1024 would exceed Int.MAX_VALUE by one, so the trailing L is what makes
     * this 2147483648.
     */
    private val happyStudyServerLimit: Long = 2 * 1024 * 1024 * 1024L
    private val happyStudyCacheDir: String by lazy {
        StorageUtils.getCacheDir(AppContextHolder.getApplication(), "video-unautoclear-cache")
    }

    val happyStudyServer: HttpProxyCacheServer by lazy {
        val builder = HttpProxyCacheServer.Builder(AppContextHolder.getApplication())
        builder.maxCacheSize(happyStudyServerLimit)
        builder.cacheDirectory(File(happyStudyCacheDir))
        builder.build()
    }

    //删除过时的缓存
    @Synchronized
    fun deleteStaleVideoCacheAsync() {
        // @Synchronized only covers posting this task; the worker body runs later outside that
        // lock.
        ThreadUtils2.runOnWorker {
            try {
                // If the move failed, rows may still reference files here, so nothing is deleted.
                if (!moveCachedVideosToMovies()) return@runOnWorker
                val cacheDir: String = StorageUtils.getCacheDir(
                    AppContextHolder.getApplication(), "video-cache")
                val files = File(cacheDir).listFiles()
                if (files != null && files.isNotEmpty()) {
                    for (file in files) {
                        val absolutePath = file.absolutePath
                        //保留正在下载的 .download 文件
                        if (!absolutePath.endsWith(".download")) {
                            // Only the top-level entries returned by listFiles are handled.
                            file.delete()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs the move on a worker and discards its result.
     */
    fun moveCachedVideosAsync(){
        ThreadUtils2.runOnWorker { moveCachedVideosToMovies() }
    }

    /** Returns false when an error stopped the move, so rows may still point into video-cache. */
    @Synchronized
    fun moveCachedVideosToMovies(): Boolean {
        // An exception on any row stops the loop, leaving later rows unmoved, and makes the method
        // return false.
        try {
            val dao = LocalDatabaseHelper.getHelper().videosDao
            val videos = dao.queryForAll()
            videos.forEach {
                if (it.localPath.contains("video-cache")) {
                    val oldPath = it.localPath
                    val oldFile = File(oldPath)
                    val newMoviesDir = StorageUtils.getCacheDir(AppContextHolder.getApplication(), "Movies")
                    val newFilePath: String = newMoviesDir + File.separator + oldFile.name
                    CacheUtil.moveVideo(oldFile.absolutePath, newMoviesDir)
                    // Hawk keys durations by absolute file path, so the value is copied under the
                    // new path or the player would lose it.
                    val duration: Long = Hawk.get(oldFile.absolutePath, 0L)
                    if (duration > 0) {
                        Hawk.put(newFilePath, duration)
                    }
                    val newFile = File(newFilePath)
                    // The row is repointed only once the moved file exists, so a failed move
                    // leaves the old path in place.
                    if (newFile.exists()) {
                        it.localPath = newFilePath
                        dao.update(it)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }
}
