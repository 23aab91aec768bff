/*
 * Runs a full-screen player for the audio that AudioService is playing, with its cover, lyrics,
 * progress bar and playback controls. onCreate first wires each control to an AudioService call
 * followed by a TrackSdk event. It then subscribes to the service's streams for current audio,
 * album, duration, position, play mode and playback state, and those callbacks update the views.
 * onDestroy disposes all six subscriptions. Each new current audio starts loadLrc, which downloads
 * the lyric text with OkHttp, drops replies for an audio that is no longer current, and passes the
 * text to applyLrc on the UI thread.
 */
package com.lorvevia.ergedd.ui.phone.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.gyf.immersionbar.ImmersionBar
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.Audio
import com.lorvevia.ergedd.service.AudioService
import com.lorvevia.ergedd.ui.base.UIBaseActivity
import com.lorvevia.ergedd.view.CommonTextView
import com.lorvevia.ergedd.view.dialog.AudioListDialog
import com.lorvevia.ergedd.view.new_lrc.LrcViewNew
import com.lorvevia.track.TrackSdk
import app.state.AppState
import app.util.AppUtils2
import app.util.DensityUtils
import app.util.ImageLoader
import app.core.base.widget.lrc.LrcLine
import app.core.base.widget.lrc.LrcParser
import com.blankj.utilcode.util.ActivityUtils
import app.tracking.ViewClickTracker
import io.reactivex.disposables.Disposable
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class LrcActivity : UIBaseActivity() {

    /**
     * Each view is looked up on first access, so none may be touched before setContentView in
     * onCreate, and the !! throws if the layout has no view with that id.
     */
    private val tvTitle: CommonTextView by lazy { findViewById(R.id.title_text)!! }
    private val tvAlbumName: TextView by lazy { findViewById(R.id.tvAlbumName)!! }
    private val flPic: View by lazy { findViewById(R.id.flPic)!! }
    private val ivPic: ImageView by lazy { findViewById(R.id.ivPic)!! }
    private val viewClick: View by lazy { findViewById(R.id.viewClick)!! }
    private val tvProgress: CommonTextView by lazy { findViewById(R.id.tvProgress)!! }
    private val tvDuration: CommonTextView by lazy { findViewById(R.id.tvDuration)!! }
    private val sbProgress: SeekBar by lazy { findViewById(R.id.sbProgress)!! }
    private val ivMode: ImageView by lazy { findViewById(R.id.ivMode)!! }
    private val lrcView: LrcViewNew by lazy { findViewById(R.id.lrcView)!! }
    private val ivPlay: ImageView by lazy { findViewById(R.id.ivPlay)!! }
    /**
     * Shared between the seek bar listener and the position stream: it is true from the start of a
     * drag until release, and while it is true position updates do not move the thumb under the
     * user's finger.
     */
    private var seeking = false;

    /**
     * Each handle is kept so that onDestroy can dispose it; otherwise the service streams would
     * keep calling into the views of a finished activity.
     */
    private var audioSubscription: Disposable? = null
    private var albumSubscription: Disposable? = null
    private var durationSubscription: Disposable? = null
    private var progressSubscription: Disposable? = null
    private var modeSubscription: Disposable? = null
    private var playStateSubscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lrc)

        ImmersionBar.with(this).autoDarkModeEnable(true).statusBarDarkFont(false)
                .titleBar(R.id.status_bar_view)
                .navigationBarColor(R.color.color_C2EAED).init()

        tvTitle.setTypeface(AppUtils2.getSystemBoldTypeface(this))

        findViewById<View>(R.id.title_back)!!.setOnClickListener {
            ViewClickTracker.onClick(it)
            finish()
        }

        tvAlbumName.setOnClickListener {
            ViewClickTracker.onClick(it)
            finish()
        }

        // This click toggles the flPic container, while a tap on the lyrics toggles only ivPic, so
        // the two gestures act on different views.
        viewClick.setOnClickListener {
            ViewClickTracker.onClick(it)
            if (flPic.visibility == View.VISIBLE) {
                flPic.visibility = View.GONE
            } else {
                flPic.visibility = View.VISIBLE
            }
        }

        lrcView.setOnClickListener {
            ViewClickTracker.onClick(it)
            if (ivPic.visibility == View.VISIBLE) {
                ivPic.visibility = View.GONE
            } else {
                ivPic.visibility = View.VISIBLE
            }
        }

        ivMode.setOnClickListener {
            ViewClickTracker.onClick(it)
            val controller = AudioService
            controller.togglePlayMode()

            val currentAudio = controller.getCurrentAudio()
            val currentAlbum = controller.getCurrentAlbum()
            if (currentAudio != null && currentAlbum != null) {
                // The mode is read after togglePlayMode, so the event records the mode just
                // switched to; the 0, 1 and other mapping matches the icon choice in the play mode
                // subscription.
                val ecode = when (controller.getPlayMode()) {
                    0 -> "order"
                    1 -> "singles"
                    else -> "random"
                }

                // For an audio with id 12 this gives a code starting "audio_12_" followed by the
                // title as cut by truncateTitle; album codes follow the same pattern with
                // "audioalbum_".
                val eventCode = "audio_${currentAudio.id}_${AppState.truncateTitle(currentAudio.name)}"
                val eventCode1 = "audioalbum_${currentAlbum.id}_${AppState.truncateTitle(currentAlbum.name)}"

                TrackSdk.onEvent("function_audio", "playmode", ecode, eventCode, eventCode1)
            }
        }

        // The event always carries "previous"; the audio and album codes are read after previous()
        // has been called.
        findViewById<View>(R.id.ivPre)!!.setOnClickListener {
            ViewClickTracker.onClick(it)
            val controller = AudioService
            controller.previous()

            val eventCode = "audio_${controller.getCurrentAudio()!!.id}_${AppState.truncateTitle(controller.getCurrentAudio()!!.name)}"
            val eventCode1 = "audioalbum_${controller.getCurrentAlbum()!!.id}_${AppState.truncateTitle(controller.getCurrentAlbum()!!.name)}"
            TrackSdk.onEvent("function_audio", "playbutton", "previous", eventCode, eventCode1, "audioplayer", null)
        }

        findViewById<View>(R.id.ivNext)!!.setOnClickListener {
            ViewClickTracker.onClick(it)
            val controller = AudioService
            controller.next()

            val eventCode = "audio_${controller.getCurrentAudio()!!.id}_${AppState.truncateTitle(controller.getCurrentAudio()!!.name)}"
            val eventCode1 = "audioalbum_${controller.getCurrentAlbum()!!.id}_${AppState.truncateTitle(controller.getCurrentAlbum()!!.name)}"
            TrackSdk.onEvent("function_audio", "playbutton", "next", eventCode, eventCode1, "audioplayer", null)
        }

        ivPlay.setOnClickListener {
            ViewClickTracker.onClick(it)
            val controller = AudioService
            if (controller.isPlaying()) {
                controller.pause()
            } else {
                controller.resume()
            }

            val currentAudio = controller.getCurrentAudio()
            val currentAlbum = controller.getCurrentAlbum()
            if (currentAudio != null && currentAlbum != null) {
                // pause() and resume() only send the service a command that it handles later, so
                // the state read here is still the one before the press.
                val ecode = if (controller.isPlaying()) "pause" else "play"
                val eventCode = "audio_${currentAudio.id}_${AppState.truncateTitle(currentAudio.name)}"
                val eventCode1 = "audioalbum_${currentAlbum.id}_${AppState.truncateTitle(currentAlbum.name)}"

                TrackSdk.onEvent("function_audio", "playbutton", ecode, eventCode, eventCode1, "audioplayer", null)
            }
        }

        sbProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            // Holds the thumb position at the start of the drag, so that on release the direction
            // of the seek can be worked out.
            private var startProgress = 0

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seeking = true
                startProgress = seekBar?.progress ?: 0
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                ViewClickTracker.onStopTrackingTouch(seekBar)

                seeking = false
                val controller = AudioService
                // The bar's max is set from the duration stream, so its progress is in the same
                // units that seekTo receives.
                controller.seekTo(seekBar?.progress ?: 0)

                val currentAudio = controller.getCurrentAudio()
                val currentAlbum = controller.getCurrentAlbum()
                if (currentAudio != null && currentAlbum != null) {
                    // Only a strictly larger value counts as forward: from 30 to 45 the difference
                    // is 15, giving "forward", but releasing at 30 again gives 0 and is logged as
                    // "back".
                    val ecode = if ((seekBar?.progress ?: 0) - startProgress > 0) "forward" else "back"
                    val eventCode = "audio_${currentAudio.id}_${AppState.truncateTitle(currentAudio.name)}"
                    val eventCode1 = "audioalbum_${currentAlbum.id}_${AppState.truncateTitle(currentAlbum.name)}"

                    TrackSdk.onEvent("function_audio", "bardrag", ecode, eventCode, eventCode1)
                }

            }

        })

        findViewById<View>(R.id.ivList)!!.setOnClickListener {
            ViewClickTracker.onClick(it)

            // The dialog goes on the top activity's fragment manager, and the cast requires that
            // activity to be a FragmentActivity.
            AudioListDialog().show((ActivityUtils.getTopActivity() as FragmentActivity).supportFragmentManager, "AudioListDialog")

            val controller = AudioService
            val currentAudio = controller.getCurrentAudio()
            val currentAlbum = controller.getCurrentAlbum()
            if (currentAudio != null && currentAlbum != null) {
                val eventCode = "audio_${currentAudio.id}_${AppState.truncateTitle(currentAudio.name)}"
                val eventCode1 = "audioalbum_${currentAlbum.id}_${AppState.truncateTitle(currentAlbum.name)}"
                TrackSdk.onEvent("function_audio", "audio_list", null, eventCode, eventCode1, "audioplayer", null)
            }
        }

        val controller = AudioService
        // Every emission of a new current audio refreshes the title and cover and starts a fresh
        // lyric download for that audio.
        audioSubscription = controller.observeCurrentAudio().subscribe {
            tvTitle.text = it.name
            ImageLoader.loadImageWithPlaceholder(it.image,
                    ivPic, true, com.lorvevia.ergedd.R.drawable.default_audeo_image_square)
            loadLrc(it)
        }

        albumSubscription = controller.observeCurrentAlbum().subscribe {
            tvAlbumName.text = it.name
        }

        durationSubscription = controller.observeDuration().subscribe {
            // The value is split as whole seconds: 125 gives min 2 and sec 5, which fill the
            // lrc_time_replace format string. The same value becomes the bar's max.
            val sec = it % 60
            val min = it / 60
            tvDuration.text = String.format(currentActivity.getString(R.string.lrc_time_replace), min, sec)
            sbProgress.max = it
        }

        progressSubscription = controller.observePosition().subscribe {
            val sec = it % 60
            val min = it / 60
            tvProgress.text = String.format(currentActivity.getString(R.string.lrc_time_replace), min, sec)
            // Only the thumb is held back during a drag; the time text and the lyric highlight
            // keep following playback.
            if (!seeking) {
                sbProgress.progress = it
            }

            lrcView.updateTime(it, false, false)
        }

        modeSubscription = controller.observePlayMode().subscribe {
            when (it) {
                0 -> {
                    ivMode.setImageResource(R.drawable.icon_lrc_mode_list_green)
                }
                1 -> {
                    ivMode.setImageResource(R.drawable.icon_lrc_mode_single_green)
                }
                else -> {
                    ivMode.setImageResource(R.drawable.icon_lrc_mode_random_green)
                }
            }
        }

        playStateSubscription = controller.observePlaybackState().subscribe {
            // The icon is set inside post, on the main thread. It reads isPlaying() when the post
            // runs rather than using the emitted state.
            ivPlay.post {
                if (AudioService.isPlaying()) {
                    ivPlay.setImageResource(R.drawable.icon_lrc_pause)
                } else {
                    ivPlay.setImageResource(R.drawable.icon_lrc_play)
                }

            }
        }

        // Sent once per onCreate. A missing album id becomes "0", but a missing audio id is
        // written by the template as the text "null".
        val gradeCode = AppState.buildGradeKey()
        val viewCode = AppState.buildViewKey()
        val eventCode = "album_${controller.getCurrentAlbum()?.id ?: "0"}_${AppState.truncateTitle(controller.getCurrentAlbum()?.name)}"
        val eventCode1 = "audio_${controller.getCurrentAudio()?.id}_${AppState.truncateTitle(controller.getCurrentAudio()?.name)}"
        TrackSdk.onEvent("player_show", "audioplayer_show", eventCode, gradeCode, viewCode, eventCode1, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        audioSubscription?.dispose()
        albumSubscription?.dispose()
        durationSubscription?.dispose()
        progressSubscription?.dispose()
        modeSubscription?.dispose()
        playStateSubscription?.dispose()
    }

    /**
     * Called on the UI thread from loadLrc's callback; it replaces whatever lyrics lrcView showed
     * before.
     */
    fun applyLrc(lrc: String) {
        val lrcLines = LrcParser().parse(lrc)
        // Untimed text gets one entry per line, all at time 0, and is passed on without padding.
        if (lrcLines == null || lrcLines.size == 0) {
            // 没有时间轴，全部显示内容
            val lines = lrc.split("\n".toRegex())
            val lrcLines = ArrayList<LrcLine>()
            for (s in lines) {
                lrcLines.add(LrcLine("00:00.00", 0, s))
            }

            lrcView.setLrc(lrcLines)
            return
        }

        // Pad the lyrics with empty lines before and after
        val emptyLrcRow = (DensityUtils.getScreenWidth() - AppUtils2.dpToPx(204)) / 2 / AppUtils2.dpToPx(30)
        for (i in 0 until emptyLrcRow) {
            // Leading blanks at time 0 sit before every timed line; inserting each one at index 0
            // is harmless because they are all identical.
            lrcLines.add(0, LrcLine("00:00.00", 0, ""))
        }
        for (i in 0 until emptyLrcRow) {
            // Trailing blanks get Integer.MAX_VALUE as their time, so no real position reaches
            // them.
            lrcLines.add(LrcLine("99:99.99", Integer.MAX_VALUE, ""))
        }

        lrcView.setLrc(lrcLines)
    }

    private fun loadLrc(audio: Audio) {
        val url = audio.lrc_file_url
        // With no lyric URL, no request is made and lrcView is not updated for this audio.
        if (url.isNullOrEmpty()) {
            return
        }

        // A new client is built for every download.
        val client = OkHttpClient()
        val request = Request.Builder()
            .url(url)
            .build()//创建Request 对象

        client.newCall(request).enqueue(object : Callback {
            // Failures are ignored, so the lyrics shown before the request stay on screen.
            override fun onFailure(call: Call, e: IOException) {

            }

            override fun onResponse(call: Call, response: Response) {
                // The user may have switched tracks while the download ran; the reply is then
                // closed and dropped, so stale lyrics never replace those of the current audio.
                val current = AudioService.getCurrentAudio()
                if (current == null || audio.id != current.id) {
                    response.close()
                    return
                }

                // string() reads the whole body and closes it. An empty body is read but not
                // applied, and a non-2xx reply is closed without being read.
                if (response.code() in 200..299) {
                    val result = response.body()!!.string()
                    if (!TextUtils.isEmpty(result)) {
                        // OkHttp runs this callback on its own worker thread, so the views are
                        // only touched after posting to the UI thread.
                        runOnUiThread {
                            applyLrc(result)
                        }
                    }
                } else {
                    response.close()
                }
            }

        })
    }
}
