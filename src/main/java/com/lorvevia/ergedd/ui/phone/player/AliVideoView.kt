/*
 * Hosts an Aliyun AliPlayer in a ConstraintLayout, renders its video onto a TextureView and lays a
 * subtitle area with an optional picture over it. Creating the view builds the player, attaches
 * the listener objects and adds the texture and subtitle views. The texture listener gives each
 * new Surface to the player and takes it away when the texture is destroyed. playUrl may route the
 * address through an HttpProxyCacheServer; the player's callbacks update position and currentState
 * and are passed on to videoViewListener. Subtitle files are kept by tag, matched to player track
 * indexes once the player reports them, and shown or hidden through selectSubtitle and
 * clearSubtitleSelection.
 */
package com.lorvevia.ergedd.ui.phone.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoCode
import com.aliyun.player.source.UrlSource

import com.lorvevia.ergedd.R

import app.player.PlayerListener
import app.player.SubtitleBean
import app.util.Logger
import app.util.DensityUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.danikula.videocache.CacheListener
import com.danikula.videocache.HttpProxyCacheServer

import java.io.File
import java.net.URI

/**
 * Owns one player from construction until release(); after release every player call on this view
 * does nothing, because player is null.
 */
class AliVideoView : ConstraintLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Receives every relayed player event; while it is null, events are dropped.
     */
    var videoViewListener: PlayerListener? = null
    private var player: AliPlayer? = null
    /**
     * Wraps the TextureView's SurfaceTexture; it exists only between the available and destroyed
     * callbacks and is released in the destroyed callback or in release().
     */
    private var surface: Surface? = null
    /**
     * Stored by seekTo while the player cannot seek yet; preparedListener applies it and resets it
     * to 0, so a pending seek to 0 is the same as none.
     */
    private var pendingSeek: Long = 0

    /**
     * 播放时间
     */
    var position: Long = 0
        /**
         * Changes only on CurrentPosition info events and on completion; playUrl and stopPlayback
         * do not reset it.
         */
        private set

    /**
     * 当前状态
     */
    var currentState: Int = 0
        /**
         * Holds the last state number sent by the player, and is 0 before any callback; isPaused,
         * isPlaying and seekTo read it.
         */
        private set

    val isPaused: Boolean
        get() = currentState == 4

    val isPlaying: Boolean
        get() = currentState == 3

    /**
     * 字幕设置
     */
    private var subtitleLayout: ConstraintLayout? = null
    private var subtitleBgView: ImageView? = null
    private var subtitleView: AppCompatTextView? = null
    private var containerLayout: ConstraintLayout? = null
    /**
     * Taken from the subtitle background bitmap, not from the video; both stay -1 until a
     * background loads.
     */
    private var videoWidth: Int = -1
    private var videoHeight: Int = -1

    /**
     * 字幕背景
     */
    var subBgUrl: String? = null
        set(value) {
            // Every assignment, even of the same value, starts a load; null loads nothing and
            // keeps the current picture.
            field = value
            loadSubBackground()
        }

    private val logTag = "AliVideoView"

    /**
     * 缓存
     */
    private var cacheEnabled: Boolean = false
    var cacheServer: HttpProxyCacheServer? = null
    /**
     * Addresses with these prefixes are already local and never go through the cache proxy; a
     * proxied address with the file prefix and without the download suffix counts as fully cached
     * in playUrl.
     */
    private val fileUrlPrefix = "file://"
    private val localServerPrefix = "http://127.0.0.1"
    private val downloadSuffix = ".download"

    /**
     * 字幕
     */
    private val subtitles = hashMapOf<String, SubtitleBean>()

    // 当前选中的字幕tag
    private var selectedTag: String = ""

    /**
     * Loads subBgUrl as a bitmap with Glide, showing R.drawable.video_bg until it arrives, and
     * does nothing when subBgUrl is null. It sets the image but not its visibility, so the picture
     * stays hidden until showSubtitleBackground or a subtitle selection shows it.
     */
    fun loadSubBackground() {
        subBgUrl?.also {
            Glide.with(context)
                    .asBitmap()
                    .load(it)
                    .placeholder(R.drawable.video_bg)
                    .into(object : CustomTarget<Bitmap>() {
                        // Nothing is cleared here; the last bitmap stays on the ImageView.
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            videoWidth = resource.width
                            videoHeight = resource.height
                            subtitleLayout?.apply {
                                this.layoutParams = (this.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                                    // The subtitle area takes its ratio from the bitmap's size; a
                                    // 1280 by 360 bitmap gives "w,360:1280 ".
                                    this.dimensionRatio = "w,$videoHeight:$videoWidth "
                                }
                            }
                            subtitleBgView?.setImageBitmap(resource)
                        }

                    })
        }
    }

    /**
     * Only the picture is hidden; the subtitle text keeps its own visibility.
     */
    fun hideSubtitleBackground() {
        subtitleBgView?.apply {
            visibility = View.GONE
        }
    }

    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(
            surfaceTexture: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            // A new Surface is made for each available texture and passed to the player, which
            // draws into it from then on.
            this@AliVideoView.surface = Surface(surfaceTexture)
            player?.setSurface(this@AliVideoView.surface)
        }

        override fun onSurfaceTextureSizeChanged(
            surfaceTexture: SurfaceTexture,
            width: Int,
            height: Int
        ) {
            // Lets the player adapt its output to the new texture size.
            player?.surfaceChanged()
        }

        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
            player?.setSurface(null)
            this@AliVideoView.surface?.release()
            this@AliVideoView.surface = null
            // Returning true lets TextureView release the SurfaceTexture itself.
            return true
        }

        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {

        }

    }

    // 错误监听器
    private val errorListener = IPlayer.OnErrorListener { errorInfo ->
        player?.stop()
        // The player is stopped before the listener hears of the error.
        videoViewListener?.onError(errorInfo)
    }

    // 准备监听器
    private val preparedListener = IPlayer.OnPreparedListener {
        // Applies a position stored by seekTo before preparation finished.
        if (pendingSeek != 0L) {
            player?.seekTo(pendingSeek)
        }
        var baseWidth = DensityUtils.designWidth()
        var baseHeight = DensityUtils.designHeight()
        // 保证以长边比短边计算比例
        if (baseHeight > baseWidth) {
            // Swaps the values so baseWidth is the longer side: a 1080 by 1920 design becomes 1920
            // by 1080, a ratio of about 1.78.
            baseHeight = baseWidth.also { baseWidth = baseHeight }
        }
        val realRatio = player?.let {
            // Video width over height as a float; 2560 by 1080 gives about 2.37.
            it.videoWidth / (player?.videoHeight?.toFloat() ?: 1f)
        }
        val baseRatio = baseWidth / baseHeight.toFloat()
        realRatio?.also {
            // Wider than the design ratio (2.37 > 1.78): the container fills the width, its height
            // comes from the ratio and it is centred vertically. Otherwise, for example 1280 by
            // 720 at about 1.78, it fills the height and is centred horizontally.
            if (it > baseRatio) {
                containerLayout?.layoutParams = (containerLayout?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    this.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    this.height = 0
                    this.dimensionRatio =
                        "w,${player?.videoHeight ?: 1}:${player?.videoWidth ?: 1}"
                    this.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    this.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
            } else {
                containerLayout?.apply {
                    this.layoutParams =
                        (this.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                            this.width = 0
                            this.height = ConstraintLayout.LayoutParams.MATCH_PARENT
                            this.dimensionRatio =
                                "h,${player?.videoHeight ?: 1}:${player?.videoWidth ?: 1}"
                            this.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                            this.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        }
                }
            }
        }
        // Cleared after use, so a later prepare starts from the beginning unless seekTo stores a
        // new value.
        pendingSeek = 0
        videoViewListener?.onPrepared()
    }

    // 播放完成监听器
    private val completionListener = IPlayer.OnCompletionListener {
        // On completion, position is set to the full duration, or 0 when there is no player.
        position = player?.duration ?: 0
        videoViewListener?.onCompletion()
    }

    private val infoListener = IPlayer.OnInfoListener {
        if (it?.code == InfoCode.CurrentPosition) {
            position = it.extraValue
            videoViewListener?.onPositionUpdate(it.extraValue)
        }
        // Every info event, position updates included, is also passed on whole.
        videoViewListener?.onInfo(it)
    }

    private val loadingListener = object : IPlayer.OnLoadingStatusListener {
        override fun onLoadingBegin() {
            videoViewListener?.onLoadingBegin()
        }

        override fun onLoadingProgress(percent: Int, kbps: Float) {

        }

        override fun onLoadingEnd() {
            videoViewListener?.onLoadingEnd()
        }

    }

    private val renderingStartListener = IPlayer.OnRenderingStartListener {
        videoViewListener?.onStart()
    }

    /**
     * The state is stored before the listener is told, so isPlaying, isPaused and seekTo already
     * see it during the callback.
     */
    private val stateChangedListener = IPlayer.OnStateChangedListener { newState ->
        this@AliVideoView.currentState = newState
        videoViewListener?.onStateChanged(newState)
    }

    private val subtitleListener = object : IPlayer.OnSubtitleDisplayListener {
        // The player reports the track index for a file added through addSubtitle. Matching is by
        // path, and only the first entry with that path gets the index. If its tag was chosen by
        // selectSubtitle before the index was known, the track is selected and shown now.
        override fun onSubtitleExtAdded(trackIndex: Int, filePath: String?) {
            Logger.logInfo(logTag, "onSubtitleExtAdded $trackIndex $filePath")
            for (entry in subtitles) {
                // 找到对应字幕，并且停留在此页面，默认显示选中字幕
                if (filePath == entry.value.path) {
                    entry.value.index = trackIndex
                    if (selectedTag == entry.value.tag) {
                        player?.selectExtSubtitle(trackIndex, true)
                        if (subtitleView?.visibility != View.VISIBLE) {
                            subtitleView?.visibility = View.VISIBLE
                        }
                        if (subtitleBgView?.visibility != View.VISIBLE) {
                            subtitleBgView?.visibility = View.VISIBLE
                        }
                    }
                    break
                }
            }
        }

        override fun onSubtitleShow(trackIndex: Int, id: Long, data: String?) {
            // Text is replaced for each cue and emptied when the cue ends; the views themselves
            // stay visible.
            subtitleView?.text = data
        }

        override fun onSubtitleHeader(trackIndex: Int, header: String?) {

        }

        override fun onSubtitleHide(trackIndex: Int, id: Long) {
            subtitleView?.text = ""
        }
    }

    /**
     * Passes on the cache proxy's progress for the played address; each report of 100 percent also
     * sends the ready callback.
     */
    private val cacheListener = CacheListener { cacheFile, url, percentsAvailable ->
        Logger.logInfo(logTag, "cache listener $percentsAvailable")
        videoViewListener?.onSubtitleReadyAt(cacheFile, url, percentsAvailable)
        if (percentsAvailable == 100) {
            videoViewListener?.onSubtitleReady(cacheFile, url)
        }
    }

    // 字幕文字的宽高按字幕背景的比例约束
    fun initSubtitleViews() {
        // Builds the overlay. containerLayout fills this view and onPrepared resizes it to the
        // video's shape. Inside it, subtitleLayout sits at the bottom with height 0 until
        // loadSubBackground gives it a ratio, and the picture and the text sit inside
        // subtitleLayout.
        containerLayout = ConstraintLayout(context)
        addView(containerLayout, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT))
        subtitleLayout = ConstraintLayout(context)
        containerLayout?.addView(subtitleLayout,
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, 0).apply {
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                })
        subtitleBgView = ImageView(context).apply {
            id = R.id.ivSubtitleBg
            scaleType = ImageView.ScaleType.FIT_XY
            visibility = View.GONE
        }
        subtitleLayout?.addView(subtitleBgView,
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT))
        val txtPadding4 = DensityUtils.dp2px(8f)
        subtitleView = AppCompatTextView(context).apply {
            id = R.id.tvSubtitle
            setTextColor(Color.WHITE)
            setPadding(0, 0, 0, txtPadding4)
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(20f).toFloat())
        }
        subtitleLayout?.addView(subtitleView,
                ConstraintLayout.LayoutParams(0, 0).apply {
                    // The text box is 62% of the picture's width and 58% of its height, aligned to
                    // its bottom and centred horizontally.
                    startToStart = R.id.ivSubtitleBg
                    endToEnd = R.id.ivSubtitleBg
                    bottomToBottom = R.id.ivSubtitleBg
                    matchConstraintPercentWidth = 0.62f
                    matchConstraintPercentHeight = 0.58f
                })
        subtitleView?.apply {
            visibility = View.GONE
            includeFontPadding = false
            setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
            // Uniform autosizing fits the text into that box at sizes between 14sp and 23sp, in
            // 1-pixel steps.
            setAutoSizeTextTypeUniformWithConfiguration(DensityUtils.sp2px(14f), DensityUtils.sp2px(23f),
                    1, TypedValue.COMPLEX_UNIT_PX)
        }
    }

    fun createPlayer() {
        // The player gets the application context rather than the view's own context; autoplay is
        // on, so prepare starts playback without a call to start.
        player = AliPlayerFactory.createAliPlayer(context.applicationContext)
        player?.setAutoPlay(true)
    }

    fun attachPlayerListeners() {
        // Must run after createPlayer: on a null player these calls do nothing and no events would
        // ever arrive.
        this.player?.setOnErrorListener(errorListener)
        this.player?.setOnPreparedListener(preparedListener)
        this.player?.setOnCompletionListener(completionListener)
        this.player?.setOnInfoListener(infoListener)
        this.player?.setOnLoadingStatusListener(loadingListener)
        this.player?.setOnRenderingStartListener(renderingStartListener)
        this.player?.setOnStateChangedListener(stateChangedListener)
        this.player?.setOnSubtitleDisplayListener(subtitleListener)
    }

    fun initTextureView() {
        val textureView = TextureView(context)
        textureView.surfaceTextureListener = surfaceTextureListener
        // The texture is added before the subtitle container, so subtitles are drawn above the
        // video.
        addView(
            textureView, ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        )
        initSubtitleViews()
    }

    init {
        // The pivot is set at the top-left corner so the scaling in onMeasure keeps that corner in
        // place.
        pivotX = 0f
        pivotY = 0f
        // Order matters: the player must exist before listeners are attached and before the
        // texture callback hands it a surface.
        createPlayer()
        attachPlayerListeners()
        initTextureView()
    }

    /**
     * Measures the children at the design size whatever specs are given, then scales the view to
     * fit. Given 960 by 540 with a 1920 by 1080 design, scaleX and scaleY are both 0.5. The two
     * scales are independent, so a different aspect ratio stretches the content.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val baseWidth = DensityUtils.designWidth()
        val baseHeight = DensityUtils.designHeight()
        val realWidth = MeasureSpec.getSize(widthMeasureSpec)
        val realHeight = MeasureSpec.getSize(heightMeasureSpec)
        val scaleWidth = realWidth / baseWidth.toFloat()
        val scaleHeight = realHeight / baseHeight.toFloat()
        scaleX = scaleWidth
        scaleY = scaleHeight
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(baseWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(baseHeight, MeasureSpec.EXACTLY)
        )
    }

    /**
     * Disabling also unregisters the cache listener from ProxyCacheServerUtils.videoServer;
     * enabling takes effect on the next playUrl, which also needs cacheServer set.
     */
    fun setCacheEnable(cacheEnable: Boolean) {
        if (!cacheEnable) {
            ProxyCacheServerUtils.videoServer
                    .unregisterCacheListener(cacheListener)
        }
        this.cacheEnabled = cacheEnable
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.player?.setAutoPlay(autoPlay)
    }

    fun addSubtitle(tag: String, path: String) {
        Logger.logInfo(logTag, "addSubtitle $tag $path")
        // A tag is added once; later calls with the same tag are ignored even if the path differs.
        // The track index stays unknown until onSubtitleExtAdded reports it.
        if (subtitles.containsKey(tag)) {
            return
        }
        subtitles[tag] = SubtitleBean(tag, path)
        player?.addExtSubtitle(path)
    }

    fun clearSubtitles() {
        // Only the tag map is emptied; tracks already added to the player and selectedTag are left
        // as they are.
        subtitles.clear()
    }

    fun selectSubtitle(tag: String) {
        // Choosing the current tag again does nothing. With a known index, the old selection is
        // turned off, the new track is selected and the text and picture are shown. Otherwise the
        // tag is kept so onSubtitleExtAdded selects it when its index arrives.
        if (tag == selectedTag) {
            return
        }
        val index = subtitles[tag]?.index ?: -1
        if (index != -1) {
            clearSubtitleSelection()
            selectedTag = tag
            this.player?.selectExtSubtitle(index, true)
            if (subtitleView?.visibility != View.VISIBLE) {
                subtitleView?.visibility = View.VISIBLE
            }
            subtitleBgView?.visibility = View.VISIBLE
        } else {
            clearSubtitleSelection()
            selectedTag = tag
        }
    }

    fun showSubtitleBackground() {
        // Shows the picture and reloads it from subBgUrl.
        subtitleBgView?.visibility = View.VISIBLE
        loadSubBackground()
    }

    fun playUrl(url: String) {
        Logger.logInfo(logTag, "play url :$url")
        var finalUrl = url
        // Stopping first also unregisters the cache listener from the previous address.
        stopPlayback()
        // Only remote addresses go through the proxy, and only when caching is on and a server is
        // set; the listener is registered for the original address.
        if (cacheEnabled && cacheServer != null && !url.startsWith(fileUrlPrefix) && !url.startsWith(localServerPrefix)) {
            cacheServer!!.registerCacheListener(cacheListener, url)
            finalUrl = cacheServer!!.getProxyUrl(url)
        }
        // 已完整缓存的本地文件，直接回调缓存完成
        if (finalUrl != url && finalUrl.startsWith(fileUrlPrefix) && !finalUrl.endsWith(downloadSuffix)) {
            // The proxy returned the file URI of a completely cached copy, so both cache-ready
            // callbacks fire at once with 100 percent.
            val file = File(URI(finalUrl))
            videoViewListener?.onSubtitleReadyAt(file, url, 100)
            videoViewListener?.onSubtitleReady(file, url)
        }
        Logger.logInfo(logTag, "play final url :$finalUrl")
        val source = UrlSource().apply {
            uri = finalUrl
        }
        player?.setDataSource(source)
        // With autoplay on, prepare leads straight to playback; a pending seek is applied in
        // onPrepared.
        player?.prepare()
    }

    fun startPlayback() {
        this.player?.start()
    }

    fun pause() {
        this.player?.pause()
    }

    fun stopPlayback() {
        ProxyCacheServerUtils.videoServer
                .unregisterCacheListener(cacheListener)
        this.player?.stop()
    }


    fun seekTo(pos: Long) {
        // A prepared, playing or paused player seeks at once; any other state stores the position,
        // and onPrepared applies it on the next prepare.
        if (currentState == 2 || isPlaying || isPaused) {
            this.player?.seekTo(pos)
        } else {
            pendingSeek = pos
        }
    }

    fun clearScreen() {
        this.player?.clearScreen()
    }


    fun release() {
        // Order: stop, detach the surface, release and drop the player, then release the Surface.
        // Afterwards the texture callbacks and every control reach a null player.
        stopPlayback()
        this.player?.setSurface(null)
        this.player?.release()
        this.player = null
        surface?.release()
        surface = null
    }


    fun getDuration(): Long {
        // Returns 0 when there is no player.
        return this.player?.duration ?: 0L
    }

    fun clearSubtitleSelection() {
        // With no tag, nothing changes; a tag whose track index is unknown is only dropped. Only
        // the text is hidden; the background stays.
        if (selectedTag.isEmpty()) {
            return
        }
        val index = subtitles[selectedTag]?.index ?: -1
        if (index == -1) {
            selectedTag = ""
            return
        }
        // The track is turned off in the player before the tag is forgotten.
        this.player?.selectExtSubtitle(index, false)
        selectedTag = ""
        if (subtitleView?.visibility != View.GONE) {
            subtitleView?.visibility = View.GONE
        }
    }
}
