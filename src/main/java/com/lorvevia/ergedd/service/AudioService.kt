/*
 * Runs background audio playback as an Android started service, with a companion object that holds
 * the playback state for the whole process and publishes it through RxJava BehaviorSubjects. UI
 * code calls companion methods such as play() or next(), which send an Intent carrying an action
 * string to the service; onStartCommand dispatches each action to the instance's private methods.
 * Player callbacks registered in onCreate route into the companion, which updates state and
 * subjects, and completion or errors advance to the next track. Listening time is measured with a
 * StopWatch and reported, through tracking events and either an API call or local preferences,
 * whenever the track changes or playback stops. Tracks at or past an album's free count, for users
 * who are neither VIP nor have album access, open a purchase dialog instead of playing.
 */
package com.lorvevia.ergedd.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager
import android.view.View
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.Audio
import com.lorvevia.ergedd.data.TimeReportResp
import com.lorvevia.ergedd.data.User
import com.lorvevia.track.TrackSdk
import com.dalnotra.attribution.AttributionSdk
import com.brironix.ergedd.api.Api
import com.blankj.utilcode.util.ActivityUtils
import app.tracking.ViewClickTracker
import app.core.AppContextHolder
import app.core.AppPrefs
import app.dialog.MessageDialog
import app.notify.MediaNotifier
import app.state.AppState
import app.player.StopWatch
import app.util.AppUtils2
import app.util.AudioFocusManager
import app.util.Logger
import app.util.TextUtil
import app.util.ToastUtil
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

class AudioService : Service() {

    /**
     * State lives in the companion, so it outlasts any single service instance and is shared with
     * every caller. Each update method emits only when the new value differs from the stored one,
     * and then stores it.
     */
    companion object PlaybackController {
        private const val TAG = "AudioService"

        /**
         * Index into playlist. It is not range-checked when set; playCurrentAudio checks the
         * bounds before reading the list.
         */
        private var currentIndex = 0
        private var currentAudio: Audio? = null
        private var currentAlbum: Album?= null
        private var currentPosition = 0
        private var duration = 0
        // player states: 3 started, 4 paused
        private var currentState = 0
        // 0: loop the list, 1: repeat one, 2: shuffle
        private var playMode = 0
        /**
         * One list instance is kept for the process: setPlaylist refills it in place, so
         * getPlaylist and the playlist subject hand out this same mutable reference.
         */
        private var playlist = ArrayList<Audio>()

        /**
         * The seeded subjects replay their starting value to new subscribers at once. The audio,
         * playlist and album subjects start empty, so their subscribers receive nothing until the
         * first emission.
         */
        private var currentIndexSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(currentIndex)
        private var currentAudioSubject: BehaviorSubject<Audio> = BehaviorSubject.create()
        private var playlistSubject: BehaviorSubject<ArrayList<Audio>> = BehaviorSubject.create()
        private var albumSubject: BehaviorSubject<Album> = BehaviorSubject.create()
        private var positionSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(currentPosition)
        private var durationSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(duration)
        private var stateSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(currentState)
        private var playModeSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(playMode)

        fun observeCurrentIndex(): BehaviorSubject<Int> = currentIndexSubject

        fun observeCurrentAudio(): BehaviorSubject<Audio> = currentAudioSubject

        fun observeCurrentPlaylist(): BehaviorSubject<ArrayList<Audio>> = playlistSubject

        fun observeCurrentAlbum(): BehaviorSubject<Album> = albumSubject

        fun observePosition(): BehaviorSubject<Int> = positionSubject

        fun observeDuration(): BehaviorSubject<Int> = durationSubject

        fun observePlaybackState(): BehaviorSubject<Int> = stateSubject

        fun observePlayMode(): BehaviorSubject<Int> = playModeSubject

        fun getCurrentAudio(): Audio? = currentAudio

        fun getCurrentAlbum(): Album? = currentAlbum

        fun getPlaylist(): ArrayList<Audio> = playlist

        fun getCurrentIndex(): Int = currentIndex

        fun getCurrentState(): Int = currentState

        fun getDuration(): Int = duration

        fun getPlayMode(): Int = playMode

        fun isPlaying(): Boolean = currentState == 3

        fun isPaused(): Boolean = currentState == 4

        /**
         * onNext runs before the field is stored, so a subscriber that calls getCurrentIndex()
         * inside its callback still sees the old index.
         */
        fun updateCurrentIndex(index: Int) {
            if (index != currentIndex) {
                currentIndexSubject.onNext(index)
            }
            currentIndex = index
        }

        /**
         * A null audio is stored without emitting, since an RxJava 2 subject rejects null values.
         * Tracks are compared by id, so a different object with the same id is not re-emitted.
         */
        fun updateCurrentAudio(audio: Audio?) {
            audio?.let {
                if (it.id != currentAudio?.id) {
                    currentAudioSubject.onNext(it)
                }
            }
            currentAudio = audio
        }

        /**
         * Same rule as for audio: a null album is stored silently, and only a change of id is
         * emitted.
         */
        fun updateCurrentAlbum(album: Album?) {
            if (album != null && album.id != currentAlbum?.id) {
                albumSubject.onNext(album)
            }
            currentAlbum = album
        }

        fun updatePosition(position: Int) {
            if (position != currentPosition) {
                positionSubject.onNext(position)
            }
            currentPosition = position
        }

        fun updateDuration(dur: Int) {
            if (dur != duration) {
                durationSubject.onNext(dur)
            }
            duration = dur
        }

        fun updateState(state: Int) {
            if (state != currentState) {
                stateSubject.onNext(state)
            }
            currentState = state
        }

        fun updatePlayMode(mode: Int) {
            if (mode != playMode) {
                playModeSubject.onNext(mode)
            }
            playMode = mode
        }

        /**
         * Exceptions thrown by startService are printed and dropped, so a command that fails to
         * start the service is lost without notice to the caller.
         */
        private fun startServiceSafely(intent: Intent) {
            try {
                AppContextHolder.getApplication().startService(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun buildIntent(action: String): Intent {
            val intent = Intent(AppContextHolder.getApplication(), AudioService::class.java)
            intent.action = action
            return intent
        }

        /**
         * Starts the current index from the beginning through playCurrentAudio. Continuing a
         * paused track is done by resume().
         */
        fun play() {
            startServiceSafely(buildIntent("ACTION_PLAY"))
        }

        fun pause() {
            startServiceSafely(buildIntent("ACTION_PAUSE"))
        }

        fun resume() {
            startServiceSafely(buildIntent("ACTION_RESUME"))
        }

        fun previous() {
            startServiceSafely(buildIntent("ACTION_PREV"))
        }

        fun next() {
            startServiceSafely(buildIntent("ACTION_NEXT"))
        }

        /**
         * Takes seconds; the service converts them to milliseconds before seeking.
         */
        fun seekTo(seconds: Int) {
            val intent = buildIntent("ACTION_SEEK_TO")
            intent.putExtra("seekTo", seconds)
            startServiceSafely(intent)
        }

        fun stopService() {
            startServiceSafely(buildIntent("ACTION_STOP"))
        }

        /**
         * Copies the elements, so later changes to the caller's list do not reach the player. It
         * emits even when the contents are unchanged, and it leaves currentIndex as it was.
         */
        fun setPlaylist(list: ArrayList<Audio>) {
            playlist.clear()
            playlist.addAll(list)
            playlistSubject.onNext(playlist)
        }

        /**
         * Moving past 2 wraps to 0. From mode 2, subscribers receive 0.
         */
        fun togglePlayMode() {
            updatePlayMode(if (playMode + 1 > 2) 0 else playMode + 1)
            if (playMode > 2) {
                updatePlayMode(0)
            }
        }

        /**
         * The player's state codes are stored unchanged; isPlaying and isPaused test only for 3
         * and 4.
         */
        private fun onPlayerState(state: Int) {
            updateState(state)
        }

        /**
         * The counter is shared with the empty-URL path in playCurrentAudio and is cleared when a
         * track prepares. For example, five failures in a row each skip ahead, but a sixth
         * consecutive failure leaves playback stopped.
         */
        private fun onPlayerError(service: AudioService, errorInfo: ErrorInfo?) {
            service.errorRetryCount += 1
            if (service.errorRetryCount <= 5) {
                service.playNext()
            }
        }

        /**
         * Completion always goes through playNext, so in mode 1 the same index plays again.
         */
        private fun onPlayerCompletion(service: AudioService) {
            service.playNext()
        }

        /**
         * The player reports position in milliseconds; integer division gives whole seconds, so
         * 65432 becomes 65.
         */
        private fun onPlayerInfo(infoBean: InfoBean?) {
            if (infoBean != null && infoBean.code == InfoCode.CurrentPosition) {
                val position = infoBean.extraValue / 1000
                updatePosition(position.toInt())
            }
        }

        /**
         * The stopwatch starts at preparation rather than when the source is set, because autoPlay
         * begins playback once preparation finishes. A null player yields a duration of 0.
         */
        private fun onPlayerPrepared(service: AudioService) {
            AttributionSdk.getAttributionManger().trackOnce("play_callback")
            service.playTimer.start()
            service.errorRetryCount = 0
            val dur = (service.player?.duration ?: 0L) / 1000
            updateDuration(dur.toInt())
        }

        /**
         * Because the subscription is made on a BehaviorSubject in onCreate, this runs straight
         * away with the current mode and posts a not-playing notification as soon as the service
         * is created.
         */
        private fun onPlayModeChanged(service: AudioService, mode: Int) {
            val notifier = MediaNotifier.getInstance()
            notifier.showNotification(service, currentAudio, null, false, mode)
        }

        private fun onBuyClick(service: AudioService, view: View) {
            ViewClickTracker.onClick(view)
            service.showBuyPage(currentAudio)
        }

        /**
         * Logs the cancel choice with the same audio and album labels that the buypage_show event
         * used.
         */
        private fun onBuyCancelClick(service: AudioService, view: View) {
            ViewClickTracker.onClick(view)
            val promptEvent = service.audioEventLabel(currentAudio)
            val label = service.albumEventLabel(currentAudio)
            TrackSdk.onEvent("buy", "buypage_click", "cancel", promptEvent, label)
        }
    }

    private var player: AliPlayer? = null
    private var notifier: MediaNotifier? = null
    /**
     * Counts consecutive tracks that failed to start; see onPlayerError and playCurrentAudio for
     * the limit and the reset.
     */
    private var errorRetryCount = 0
    private var playerSubscription: Disposable? = null
    private var audioFocusManager: AudioFocusManager? = null
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Adds up listening time across pause and resume until trackPlayDuration reads and resets it.
     */
    private val playTimer = StopWatch()
    private val focusListener = AudioFocusListener()

    /**
     * Listeners are attached before any command arrives. setAutoPlay(true) makes prepare() start
     * playback by itself, so the code never calls start() for a new track.
     */
    override fun onCreate() {
        super.onCreate()
        Logger.logInfo(TAG, "onCreate")
        notifier = MediaNotifier.getInstance()
        audioFocusManager = AudioFocusManager(this)
        acquireWakeLock()
        player = AliPlayerFactory.createAliPlayer(applicationContext)
        player?.setAutoPlay(true)
        this.player?.setOnStateChangedListener { state: Int ->
            onPlayerState(state)
        }
        this.player?.setOnErrorListener { errorInfo: ErrorInfo? ->
            onPlayerError(this, errorInfo)
        }
        this.player?.setOnCompletionListener {
            onPlayerCompletion(this)
        }
        this.player?.setOnInfoListener { infoBean: InfoBean? ->
            onPlayerInfo(infoBean)
        }
        this.player?.setOnPreparedListener {
            onPlayerPrepared(this)
        }
        playerSubscription = playModeSubject.subscribe { mode ->
            onPlayModeChanged(this@AudioService, mode)
        }
    }

    /**
     * stopPlayback runs before release so the final listening time is reported and the player
     * stopped while it still exists. The mode subscription is disposed last.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger.logInfo(TAG, "onDestroy")
        releaseWakeLock()
        stopPlayback()
        player?.release()
        player = null
        notifier?.reset()
        playerSubscription?.dispose()
    }

    /**
     * With START_STICKY the system may recreate the service and call this with a null intent,
     * which the null check ignores. Unknown actions are ignored too.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null) {
            val action = intent.action
            if (action != null) {
                Logger.logInfo(TAG, "action:$action")
                when (action) {
                    "ACTION_PLAY" -> {
                        // Inside the class these calls resolve to the instance's private methods,
                        // not the companion's methods of the same name, because the instance
                        // receiver comes first. Calling the companion versions here would only
                        // send the same Intent back to the service.
                        play()
                    }
                    "ACTION_PAUSE" -> {
                        pause()
                    }
                    "ACTION_RESUME" -> {
                        resume()
                    }
                    "ACTION_NEXT" -> {
                        playNext()
                    }
                    "ACTION_PREV" -> {
                        playPrevious()
                    }
                    "ACTION_SEEK_TO" -> {
                        seekFromIntent(intent)
                    }
                    "ACTION_STOP" -> {
                        stopPlayback()
                    }
                    "ACTION_EXIT" -> {
                        // Marks the notifier as pending stop before resetting it and leaves the
                        // foreground state. The service itself keeps running.
                        stopPlayback()
                        notifier?.setPendingStop(true)
                        notifier?.reset()
                        stopForeground(true)
                    }
                    "ACTION_UPDATE_MODE" -> {
                        togglePlayMode()
                    }
                    else -> {
                    }
                }
            }
        }
        return Service.START_STICKY
    }

    /**
     * A missing extra gives 0, which seeks to the start of the track.
     */
    fun seekFromIntent(intent: Intent) {
        val `val` = intent.getIntExtra("seekTo", 0)
        player?.seekTo(`val`.toLong() * 1000)
    }

    private fun play() {
        Logger.logInfo(TAG, "play")
        playCurrentAudio()
    }

    /**
     * Does nothing unless the state is 3. The stopwatch is paused, not reset, so time keeps adding
     * up across pause and resume.
     */
    private fun pause() {
        Logger.logInfo(TAG, "pause")
        if (isPlaying()) {
            player?.pause()
            MediaNotifier.getInstance().showNotification(this, currentAudio, null, false, playMode)
            playTimer.pause()
            audioFocusManager?.abandonFocus()
        }
    }

    /**
     * Only a paused player is restarted where it left off. In any other state (stopped, or never
     * started) the current track plays again from the start, if there is one.
     */
    private fun resume() {
        Logger.logInfo(TAG, "resume")
        if (playlist.isEmpty()) {
            return
        }
        if (isPaused()) {
            player?.start()
            MediaNotifier.getInstance().showNotification(this, currentAudio, null, true, playMode)
            playTimer.start()
            audioFocusManager?.requestFocus(focusListener)
            return
        }
        if (currentAudio != null) {
            playCurrentAudio()
        }
    }

    private fun playNext() {
        Logger.logInfo(TAG, "next")
        // Time is reported before the index changes, so it is credited to the track being left.
        trackPlayDuration()
        if (playlist.isEmpty()) {
            return
        }
        // In shuffle mode the random pick may land on the current index, which replays the same
        // track.
        val index = when (playMode) {
            0 -> {
                currentIndex + 1
            }
            1 -> {
                currentIndex
            }
            else -> {
                (Math.random() * playlist.size).toInt()
            }
        }

        // The index is wrapped before it is published. With 5 tracks at index 4 in mode 0,
        // subscribers receive 0.
        updateCurrentIndex(if (index >= playlist.size) 0 else index)
        if (currentIndex >= playlist.size) {
            updateCurrentIndex(0)
        }
        playCurrentAudio()
    }

    private fun playPrevious() {
        Logger.logInfo(TAG, "pre")
        trackPlayDuration()
        if (playlist.isEmpty()) {
            return
        }
        // In mode 0 index is currentIndex - 1, so the check below matches only in mode 1 or when
        // shuffle picks the current track. Then it steps back one, for example from 2 to 1.
        var index = when (playMode) {
            0 -> {
                currentIndex - 1
            }
            1 -> {
                currentIndex
            }
            else -> {
                (Math.random() * playlist.size).toInt()
            }
        }
        if (index == currentIndex) {
            index -= 1
        }
        updateCurrentIndex(index)
        // Going back from the first track wraps to the last: with 5 tracks, index 0 in mode 0
        // gives -1 and then 4.
        if (currentIndex < 0) {
            updateCurrentIndex(playlist.size - 1)
        }
        playCurrentAudio()
    }

    /**
     * The previous source is always stopped first, even when the index is out of range and nothing
     * new is played. TRACK_ERROR_RETRY matches the limit of five used in onPlayerError.
     */
    private fun playCurrentAudio() {
        val TRACK_ERROR_RETRY = 5
        Logger.logInfo(TAG, "playCurrentAudio")
        stopPlayer()
        if (playlist.isNotEmpty() && currentIndex < playlist.size && currentIndex >= 0) {
            updateCurrentAudio(playlist[currentIndex])
            // The notification shows "playing" before the membership check below; if that check
            // stops the track from starting, the notification is set back to not playing.
            notifier!!.showNotification(this, currentAudio, null, true, playMode)

            // With free_view_count 3, indexes 0 to 2 play for anyone and index 3 onward needs
            // membership. An album with a null count gates every index. currentAlbum!! is read
            // only when the first two conditions hold.
            if (currentIndex >= (currentAlbum?.free_view_count ?: 0) && !User.isVip() && !AppUtils2.hasAlbumAccess(
                    currentAlbum!!.id)) {
                notifier!!.showNotification(this, currentAudio, null, false, playMode)
                val currentActivity = ActivityUtils.getTopActivity()
                // With no activity in front only a toast is shown, and no buypage_show event is
                // logged.
                if (currentActivity == null) {
                    ToastUtil.showMessage("需会员播放")
                    return
                }

                // OK goes to onBuyClick, which opens the payment page through showBuyPage. Cancel
                // only logs an event. The track stays unstarted either way.
                val dialog = MessageDialog.Builder().setTitle("会员").setMessage("该音频需会员播放，是否去购买会员？").setOkText("去购买").setCancelText("否")
                        .setLayoutId(R.layout.dialog_content).setTouchCancelOutside(true)
                        .setOkListener { v ->
                            onBuyClick(this, v)
                        }
                        .setCancelListener { v ->
                            onBuyCancelClick(this, v)
                        }.create(ActivityUtils.getTopActivity())
                dialog.show()
                val promptEvent = audioEventLabel(currentAudio)
                val label = albumEventLabel(currentAudio)
                TrackSdk.onEvent("buy", "buypage_show", "audio", promptEvent, label)
                return
            }
            // An empty URL counts toward the same limit as player errors. Since playNext calls
            // back into this method, the counter also bounds how deep that recursion can go.
            if (currentAudio?.url.isNullOrEmpty()) {
                errorRetryCount += 1
                if (errorRetryCount <= TRACK_ERROR_RETRY) {
                    playNext()
                }
                return
            }
            val urlSource = UrlSource()
            urlSource.setUri(currentAudio!!.url)
            // Preparation is asynchronous: onPlayerPrepared then starts the stopwatch, clears the
            // error counter and publishes the duration.
            player!!.setDataSource(urlSource)
            player!!.prepare()
            audioFocusManager?.requestFocus(focusListener)
        }
    }

    private fun showBuyPage(audio: Audio?) {
        val promptEvent = audioEventLabel(audio)
        val label = albumEventLabel(audio)
        val activity = ActivityUtils.getTopActivity()
        // With no current album an empty string is passed as the album id.
        val albumId = currentAlbum?.id?.toString() ?: ""
        AppUtils2.startVipPayment(activity, albumId, "audio", promptEvent, label)
        TrackSdk.onEvent("buy", "buypage_click", "click", promptEvent, label)
    }

    /**
     * Unlike stopPlayer, this also reports listening time and updates the notification. notifier!!
     * relies on onCreate having run first.
     */
    private fun stopPlayback() {
        Logger.logInfo(TAG, "stop")
        trackPlayDuration()
        player?.stop()
        audioFocusManager?.abandonFocus()
        notifier!!.showNotification(this, currentAudio, null, false, playMode)
    }

    /**
     * Reads currentAudio and currentAlbum when called, so callers must run it before the current
     * track changes. Below one second the method returns before the reset: 999 ms gives 0 and
     * stays in the timer, adding to the next measurement.
     */
    private fun trackPlayDuration() {
        if (playTimer.isRunning) {
            playTimer.pause()
        }
        if (currentAudio != null) {
            val time = playTimer.elapsed / 1000
            if (time == 0L) {
                return
            }
            val state = AppState
            val gradeScope = state.buildGradeKey()
            val viewScope = state.buildViewKey()
            val itemName = "album_" + currentAlbum?.id + "_" + state.truncateTitle(currentAlbum?.name)
            val operationName = "audio_" + currentAudio?.id + "_" + state.truncateTitle(currentAudio?.name)
            TrackSdk.onEvent("duration", "audioplaydur", itemName, gradeScope, viewScope, operationName, time.toString())

            uploadPlayTime(time)
        }
        playTimer.reset()
    }

    /**
     * Logged-in users send the seconds to the server, and TimeReportListener copies the returned
     * text onto the current user. Otherwise the seconds are added to the day and total counters in
     * local preferences.
     */
    private fun uploadPlayTime(time: Long) {
        if (AppUtils2.isLoggedIn()) {
            Api.getUserServiceStatic().reportPlayTime("2", "" + time, null, "" + currentAudio?.id)
                .enqueue(
                    TimeReportListener()
                )
        } else {
            AppPrefs.getInstance(this).addTodayStudyDuration(time)
            AppPrefs.getInstance(this).addTotalStudyDuration(time)
        }
    }

    /**
     * Stops quietly, with no time report and no notification change, just before a new source is
     * loaded.
     */
    private fun stopPlayer() {
        audioFocusManager?.abandonFocus()
        player?.stop()
    }

    private fun releaseWakeLock() {
        if (wakeLock != null && wakeLock!!.isHeld) {
            wakeLock?.release()
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    private fun acquireWakeLock() {
        try {
            val manager = this.getSystemService(POWER_SERVICE) as PowerManager
            wakeLock = manager.newWakeLock(PowerManager.FULL_WAKE_LOCK or
                    PowerManager.ACQUIRE_CAUSES_WAKEUP, "audioplay")
            wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag")
            wakeLock?.acquire()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Bridges audio focus changes to playback. A permanent loss stops the player, so a later gain
     * does not restart it, because onFocusGain resumes only a paused player.
     */
    inner class AudioFocusListener : AudioFocusManager.FocusCallback {
        override fun onFocusLoss() {
            stopPlayback()
        }

        override fun onFocusGain() {
            if (isPaused()) {
                resume()
            }
        }

        override fun onFocusLossTransient() {
            if (isPlaying()) {
                pause()
            }
        }
    }

    class TimeReportListener : BaseApiListener<TimeReportResp>() {
        override fun onApiSuccess(timeReportResp: TimeReportResp) {
            User.getCurrent().today_study_hours_text = timeReportResp.today_study_hours_text
            User.getCurrent().study_hours_text = timeReportResp.study_hours_text
        }

        /**
         * Failures are ignored, so the user's study-hours text simply stays as it was.
         */
        override fun onApiFailure(message: ApiErrorMessage) {
        }
    }

    /**
     * A null audio gives an empty id and name. The name is passed through TextUtil.truncate with a
     * limit of 20 before formatting.
     */
    private fun audioEventLabel(audio: Audio?): String {
        val id = if (audio != null) audio.id else ""
        val name = if (audio != null) audio.name ?: "" else ""
        return java.lang.String.format("audio_%s_%s", id, TextUtil.truncate(name, 20))
    }

    /**
     * Built from currentAlbum, with an empty id and name when there is no album, and the same
     * 20-character truncate as the audio label.
     */
    private fun albumEventLabel(audio: Audio?): String {
        val id = if (currentAlbum != null) currentAlbum!!.id else ""
        val name = if (currentAlbum != null) currentAlbum!!.name ?: "" else ""
        return java.lang.String.format("audioalbum_%s_%s", id, TextUtil.truncate(name, 20))
    }
}
