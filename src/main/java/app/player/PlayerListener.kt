/*
 * Callbacks for player start, preparation, loading, position, errors, state, subtitle readiness,
 * info and completion; none has a default body, so implementers supply all eleven.
 */
package app.player

import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean

import java.io.File

interface PlayerListener {
    fun onStart()

    fun onPrepared()

    fun onLoadingBegin()

    fun onLoadingEnd()

    fun onPositionUpdate(position: Long)

    fun onError(errorInfo: ErrorInfo?)

    fun onStateChanged(state: Int)

    fun onSubtitleReady(file: File?, filePath: String?)

    fun onSubtitleReadyAt(file: File?, filePath: String?, i: Int)

    fun onInfo(info: InfoBean?)

    fun onCompletion()
}
