/*
 * Downloads subtitle files with OkDownload into the app's files/subtitle directory and keeps the
 * Subtitle table in step with the server's list. saveSubtitles keeps at most one subtitle per
 * video, removes rows and files for the ones it dropped, and clears localPath when the file name
 * built from the URL no longer matches the stored file. downloadSubtitle then fetches a file
 * unless the matching file is already on disk, marking the id in downloadingMap until
 * SubtitleDownloadListener records the path and reports back. downloadSubtitlesForVideo fans this
 * out over every subtitle of a video and reports once all have answered.
 */
package com.lorvevia.ergedd.util

import android.content.Context
import android.util.SparseArray
import app.core.AppContextHolder
import app.util.Logger
import app.util.Md5Util
import com.liulishuo.okdownload.core.cause.EndCause
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.LocalDatabaseHelper
import com.lorvevia.ergedd.data.Subtitle
import com.lorvevia.ergedd.data.Video
import com.blankj.utilcode.util.FileUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.listener.DownloadListener2
import java.io.File

object SubtitleDownloadUtil {
    private val logTag = "SubtitleDownloadUtil"
    /**
     * Subtitle ids with a download in flight; set just before enqueue and removed in taskEnd.
     */
    private val downloadingMap: SparseArray<Boolean> = SparseArray<Boolean>()
    /**
     * Passes null when the query fails or finds no rows; otherwise passes the same queried list
     * once every per-subtitle callback has fired, whether each succeeded or not.
     */
    fun downloadSubtitlesForVideo(
        videoId: Int,
        callback: ((List<Subtitle>?) -> Unit)?) {
        val subtitleList = querySubtitlesByVideoId(videoId)
        if (subtitleList == null || subtitleList.isEmpty()) {
            callback?.invoke(null)
            return
        }
        subtitleList.forEach {
            Logger.logInfo(logTag, "downLoadSubtitles: $it")
        }
        // Each per-subtitle callback decrements this; callbacks for skipped or rejected subtitles
        // fire at once, so with three subtitles of which two already exist, the count drops to 1
        // before the third download ends.
        var downloadCount = subtitleList.size
        subtitleList.forEach {
            downloadSubtitle(it) { subtitle: Subtitle, error: String? ->
                downloadCount--
                if (downloadCount == 0) {
                    subtitleList.forEach { download ->
                        Logger.logInfo(logTag, "downLoadSubtitles download over: $download")
                    }
                    callback?.invoke(subtitleList)
                }
            }
        }
    }

    /**
     * Every exit invokes the callback once: null error on success or when the file is already
     * present, otherwise a message string.
     */
    fun downloadSubtitle(
        subtitle: Subtitle,
        callback: ((Subtitle, String?) -> Unit)?
    ) {
        val url = subtitle.url
        if (url.isNullOrEmpty()) {
            callback?.invoke(
                subtitle,
                AppContextHolder.getApplication().getString(R.string.error_download_subtitle)
            )
            return
        }
        // A second request for an id already downloading is answered with the "downloading" string
        // as the error instead of starting another task.
        if (downloadingMap.get(subtitle.id, false)) {
            callback?.invoke(
                subtitle,
                AppContextHolder.getApplication().getString(R.string.downloading)
            )
            return
        }
        val newFileName = buildLocalFileName(url)
        val oldFileName = FileUtils.getFileName(subtitle.localPath)
        // The download is skipped only when the stored name equals the name built from the current
        // URL and the FileUtils.isFileExists check on the stored path passes.
        if (newFileName == oldFileName && FileUtils.isFileExists(subtitle.localPath)) {
            Logger.logInfo(logTag, "downloadSubtitle file exist: $newFileName")
            callback?.invoke(subtitle, null)
            return
        } else {
            //如果文件名不同，说明被更新过，需要重新下载并删除旧文件
            val deleteResult: Boolean = FileUtils.delete(subtitle.localPath)
            // The old file is deleted before the new name is fetched, so a failed download leaves
            // no subtitle file.
            Logger.logInfo(
                logTag,
                "downloadSubtitle delete local $deleteResult : ${subtitle.localPath}"
            )
        }
        downloadingMap.put(subtitle.id, true)
        val appContext = AppContextHolder.getApplication()
        val directory = getSubtitleDirectory(appContext)
        val dir = File(directory)
        if (!dir.exists()) dir.mkdirs()
        // The file is saved under the name built from the URL, which later calls compare against
        // the stored path.
        val download = DownloadTask.Builder(subtitle.url, dir)
        download.setFilename(newFileName)
        download.build().enqueue(SubtitleDownloadListener(subtitle, callback))
    }

    /**
     * Null or empty gives an empty list, a single item is returned as is, otherwise the first
     * subtitle named "英文" wins, else the first one; [A, B named "英文", C] gives [B].
     */
    private fun pickSubtitles(subtitles: List<Subtitle>?): List<Subtitle> {
        val result = ArrayList<Subtitle>()
        if (subtitles == null || subtitles.isEmpty()) return result
        if (subtitles.size == 1) return subtitles
        subtitles.forEach {
            if (it.name == "英文") {
                result.add(it)
                return result
            }
        }
        result.add(subtitles[0])
        return result
    }

    /**
     * Keeps the text after the first "/" and hashes its base name: "a/b.srt" gives md5("b") +
     * ".srt"; with no "/" the whole URL is used.
     */
    private fun buildLocalFileName(url: String): String {
        val fileName = url.substring(url.indexOf("/") + 1)
        val fileExtension = FileUtils.getFileExtension(fileName)
        return Md5Util.md5(FileUtils.getFileNameNoExtension(fileName)) + "." + fileExtension
    }

    private fun getSubtitleDirectory(context: Context): String {
        return context.filesDir.toString() + File.separator + "subtitle"
    }

    /**
     * Builds the same path as getSubtitleDirectory, so callers outside this object can find the
     * downloaded files.
     */
    fun getSubtitleDirectoryPath(context: Context): String {
        return context.filesDir.toString() + File.separator + "subtitle"
    }

    /**
     * Returns null on any database exception, which downloadSubtitlesForVideo treats like no
     * subtitles.
     */
    fun querySubtitlesByVideoId(videoId: Int): List<Subtitle>? {
        return try {
            LocalDatabaseHelper.getHelper().subTitleDAO.queryBuilder().where()
                .eq("videoId", videoId).query()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    class SubtitleDownloadListener(
        private val subtitle: Subtitle,
        private val callback: ((Subtitle, String?) -> Unit)?
    ) : DownloadListener2() {
        override fun taskStart(task: DownloadTask) {}
        override fun taskEnd(task: DownloadTask, cause: EndCause, e: Exception?) {
            // Cleared before the callback runs, so a retry issued from the callback is not
            // rejected as in flight.
            downloadingMap.remove(subtitle.id)
            if (cause == EndCause.COMPLETED) {
                if (task.file != null) {
                    Logger.logInfo(logTag, "downloadSubtitle complete : ${task.file?.absolutePath}")
                }
                // Falls back to an empty path when the task has no file; the row is saved with
                // createOrUpdate and a database error still reports success.
                subtitle.localPath = task.file?.absolutePath ?: ""
                try {
                    LocalDatabaseHelper.getHelper().subTitleDAO.createOrUpdate(subtitle)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                callback?.invoke(subtitle, null)
            } else {
                //把没下载完的删除掉
                if (task.file != null && task.file?.exists() == true) {
                    task.file?.delete()
                }
                // Uses the exception message, or an empty string when the task ended without an
                // exception.
                val errorMessage = if (e != null) e.message else ""
                callback?.invoke(subtitle, errorMessage)
                Logger.logDebug(logTag, "downloadSubtitle errors case:$cause errorMessage : $errorMessage")
            }
        }
    }

    /**
     * Rows for this video whose id is not the picked subtitle lose both their file and their row;
     * the picked subtitle is then compared against its stored file.
     */
    fun saveSubtitles(subtitles: List<Subtitle>?, currentVideo: Video) {
        val filterSubtitles = pickSubtitles(subtitles)
        //需要移除已经不存在需要下载的字幕数据库缓存
        val oldSubtitles = try {
            LocalDatabaseHelper.getHelper().subTitleDAO.queryForEq("videoId", currentVideo.id)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        oldSubtitles?.forEach {
            var has = false
            filterSubtitles.forEach { new ->
                if (new.id == it.id) {
                    has = true
                }
            }
            if (!has) {
                try {
                    val deleteResult = FileUtils.delete(it.localPath)
                    Logger.logInfo(
                        logTag,
                        "saveSubtitles delete old local $deleteResult : ${it.localPath}"
                    )
                    LocalDatabaseHelper.getHelper().subTitleDAO.delete(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        filterSubtitles.forEach {
            if (it.url.isEmpty()) {
                return@forEach
            }
            it.videoId = currentVideo.id
            val newFileName = buildLocalFileName(it.url)
            var localPath: String? = null
            // Null when there is no row, the stored file is missing or the query throws, so any of
            // these counts as a changed name.
            val oldFileName: String? = try {
                val old = LocalDatabaseHelper.getHelper().subTitleDAO.queryForId(it.id)
                if (old != null) {
                    localPath = old.localPath
                    if (FileUtils.isFileExists(old.localPath)) {
                        FileUtils.getFileName(old.localPath)
                    } else {
                        null
                    }
                } else {
                    null
                }
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            //如果文件名不同，说明被更新过，则下载文件不保存localPath数据
            if (newFileName != oldFileName) {
                // On a mismatch the row is saved with an empty localPath and the old file is
                // deleted, so the next downloadSubtitle call fetches again; on a match the row is
                // left as stored.
                it.videoId = currentVideo.id
                it.localPath = ""
                FileUtils.delete(localPath)
                try {
                    LocalDatabaseHelper.getHelper().subTitleDAO.createOrUpdate(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
