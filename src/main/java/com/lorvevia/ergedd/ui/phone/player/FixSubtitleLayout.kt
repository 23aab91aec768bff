/*
 * Full-size overlay that slides a panel in from the right, lists the lines of a locally stored SRT
 * subtitle file, lets the user pick one line and type a correction, and reports that correction to
 * the video service. show loads the lines, preselects the line at the given playback time and runs
 * the show animator. Tapping a row fills the edit box and opens the keyboard. submit checks the
 * text and sends the report, and hide closes the keyboard and runs the hide animator, whose end
 * calls the stored dismiss callback. The adapter's highlighted row and the edit box are both
 * driven by selectLine.
 */
package com.lorvevia.ergedd.ui.phone.player

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.LocalDatabaseHelper
import com.lorvevia.ergedd.data.Subtitle
import com.lorvevia.ergedd.data.Video
import com.lorvevia.ergedd.ui.phone.adapter.SrtLineAdapter
import com.lorvevia.track.TrackSdk
import com.brironix.ergedd.api.Api

import app.state.AppState
import app.util.SrtParser
import app.util.ToastUtil
import app.course.listener.ViewClickListener
import app.tracking.ViewClickTracker
import app.util.DensityUtils
/**
 * Takes an Activity rather than a plain Context because the keyboard helpers, ImmersionBar and the
 * window used on detach all work on the Activity.
 */
class FixSubtitleLayout(val mActivity: Activity) : FrameLayout(mActivity) {


    private val mAdapter = SrtLineAdapter()

    /**
     * Views are looked up lazily with !!, so they may only be read after init has inflated the
     * layout; a missing id throws NullPointerException on first access.
     */
    private val lyPopLayout by lazy { findViewById<View>(R.id.lyPopLayout)!! }

    /**
     * The click listener is attached when this property is first read, which happens the first
     * time an animation runs.
     */
    private val clFixSubtitle by lazy {
        findViewById<View>(R.id.clFixSubtitle)!!.apply {
            setOnClickListener { onClickFixSubtitle(it) }
        }
    }

    private val tvVideoName by lazy { findViewById<TextView>(R.id.tvVideoName)!! }

    private val rcySubtitleLine by lazy {
        findViewById<RecyclerView>(R.id.rcySubtitleLine)!!.apply {
            layoutManager = LinearLayoutManager(context)
        }
    }

    private val flKeyboard by lazy { findViewById<View>(R.id.flKeyboard)!! }

    private val llEdit by lazy { findViewById<LinearLayout>(R.id.llEdit)!! }

    /**
     * The watcher and the IME listener are attached on first access, so even the first setText
     * goes through SubtitleTextWatcher and updates the submit button.
     */
    private val edFixSubtitle by lazy {
        findViewById<EditText>(R.id.edFixSubtitle)!!.apply {
            addTextChangedListener(SubtitleTextWatcher(this@FixSubtitleLayout, this))
            // The keyboard's Done key submits just like the button; any other action returns false
            // so the default handling still applies.
            setOnEditorActionListener { v, actionId, event ->
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        submit()
                        true
                    }
                    else -> false
                }
            }
        }
    }

    /**
     * Public because SubtitleTextWatcher enables, relabels and tints this button.
     */
    val tvSubmitFix by lazy {
        findViewById<TextView>(R.id.tvSubmitFix)!!.apply {
            setOnClickListener { ViewClickTracker.onClick(it); submit() }
        }
    }

    private var video: Video? = null
    private var album: Album? = null
    /**
     * -1 means no file has been loaded yet; show compares against this to decide whether to read
     * the file again.
     */
    private var subtitleId = -1
    /**
     * Index into mAdapter.items of the line being corrected, or -1 for none; submit does nothing
     * for an out-of-range value.
     */
    private var selectLine = -1

    private var dismissListener: (() -> Unit)? = null

    /**
     * Shared by both animators. It fades the backdrop and moves the panel in step with the
     * animated value. Example: with value 0.5, width 1080 and a panel 600 wide, alpha becomes 0.5
     * and x = 1080 - 300 = 780. Screen width stands in while this layout is still unmeasured
     * (width 0).
     */
    private val updateListener = ValueAnimator.AnimatorUpdateListener {
        val value = it?.animatedValue as Float
        clFixSubtitle.alpha = value
        lyPopLayout.x =
            (if (this.width == 0) DensityUtils.getScreenWidth() else this.width) - lyPopLayout.width * value
    }

    /**
     * The start handler makes the overlay visible and parks the panel just past the right edge
     * before the first frame. The end handler pins it flush to the right edge.
     */
    private val showAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 350L
        addUpdateListener(updateListener)
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                visibility = VISIBLE
                clFixSubtitle.alpha = 0f
                lyPopLayout.x = (if (width == 0) DensityUtils.getScreenWidth() else width).toFloat()
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                clFixSubtitle.alpha = 1f
                lyPopLayout.x = (width - lyPopLayout.width).toFloat()
            }
        })
    }

    /**
     * At the end of this animation the overlay becomes GONE and the stored dismiss callback runs.
     */
    private val hideAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
        duration = 350L
        addUpdateListener(updateListener)
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                clFixSubtitle.alpha = 1f
                lyPopLayout.x = (width - lyPopLayout.width).toFloat()
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                visibility = GONE
                clFixSubtitle.alpha = 0f
                lyPopLayout.x = width.toFloat()
                dismissListener?.invoke()
            }
        })
    }

    init {
        visibility = GONE
        // attachToRoot is true, so the layout's children become children of this FrameLayout,
        // which the lazy findViewById calls rely on.
        LayoutInflater.from(context).inflate(R.layout.view_fix_subtitle, this, true)
        rcySubtitleLine.adapter = mAdapter
        mAdapter.onItemClickListener = ViewClickListener { position, view ->
            TrackSdk.onEvent(
                "function_video",
                "correct",
                "click",
                "video_${video?.id ?: "unknown"}_${AppState.truncateTitle(video?.name ?: "unknown")}",
                "videoalbum_${album?.id ?: "unknown"}_${AppState.truncateTitle(album?.name ?: "unknown")}"
            )
            // Tapping the row that is already selected keeps whatever text has been typed; only a
            // different row replaces both text and hint with that line's content.
            if (position != selectLine) {
                edFixSubtitle.setText(mAdapter.items[position].content)
                edFixSubtitle.setHint(mAdapter.items[position].content)
            }
            selectLine = position
            mAdapter.setSelectedPosition(selectLine)
            // Every tap reveals the edit row and requests the keyboard, even if it is already
            // showing.
            llEdit.visibility = View.VISIBLE
            KeyboardUtils.showSoftInput(edFixSubtitle)
        }
        // The keyboard height becomes the bottom padding of flKeyboard so the edit row sits above
        // the keyboard; the listener is removed in onDetachedFromWindow.
        mActivity.let { act ->
            KeyboardUtils.registerSoftInputChangedListener(act) {
                flKeyboard.setPadding(0, 0, 0, it)
            }
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        KeyboardUtils.unregisterSoftInputChangedListener(mActivity.window)
    }


    fun show(subtitleId: Int, video: Video, album: Album, time: Int, dismissListener: () -> Unit) {
        // A second call while the panel is still sliding in is ignored, along with its arguments
        // and callback.
        if (showAnimator.isRunning) return
        // Cancelling runs the hide's end handler; with no listener it cannot fire the old dismiss
        // callback, which would resume the video behind the panel that opens now.
        this.dismissListener = null
        hideAnimator.cancel()
        // The subtitle file is only re-read when the id changes. If the lookup or parse throws,
        // the panel is not shown and the id is kept, so the next call reads the file again.
        if (subtitleId != this.subtitleId) {
            try {
                val subtitle: Subtitle = LocalDatabaseHelper.getHelper().subTitleDAO.queryForId(subtitleId)
                val recommendations = SrtParser.parseSrtFile(subtitle.localPath)
                mAdapter.setItems(recommendations)
            } catch (e: Exception) {
                e.printStackTrace()
                dismissListener()
                return
            }
        }
        this.subtitleId = subtitleId
        this.video = video
        this.album = album
        this.dismissListener = dismissListener
        // findLineAt always supplies an index to scroll to. The line becomes the edit target only
        // when select is true; otherwise nothing is highlighted and the edit box is cleared.
        val findLineAt = SrtParser.findLineAt(mAdapter.items, time)
        val select = if (findLineAt.select) findLineAt.index else -1
        // If the same line is selected as last time, the edit box keeps any unsent text.
        if (select != selectLine) {
            selectLine = select
            if (selectLine == -1) {
                edFixSubtitle.setText("")
                edFixSubtitle.hint = ""
            } else {
                edFixSubtitle.setText(mAdapter.items[selectLine].content)
                edFixSubtitle.hint = mAdapter.items[selectLine].content
            }
            mAdapter.setSelectedPosition(selectLine)
        }
        rcySubtitleLine.scrollToPosition(findLineAt.index)
        tvVideoName.text = video.name
        showAnimator.start()
    }

    private fun onClickFixSubtitle(view: View) {
        ViewClickTracker.onClick(view)
        // Each backdrop tap steps back one layer: first it closes the keyboard, then it hides the
        // edit row, and only after that does it hide the panel.
        if (KeyboardUtils.isSoftInputVisible(mActivity)) {
            ImmersionBar.with(mActivity).hideBar(BarHide.FLAG_HIDE_BAR).init()
            KeyboardUtils.hideSoftInput(mActivity)
        } else if (llEdit.visibility == View.VISIBLE) {
            llEdit.visibility = View.GONE
            ImmersionBar.with(mActivity).hideBar(BarHide.FLAG_HIDE_BAR).init()
        } else {
            hide()
        }
    }

    fun hide() {
        // The keyboard is closed and the system bars re-hidden even when the hide animation is
        // already running; only the restart is skipped.
        if (KeyboardUtils.isSoftInputVisible(mActivity)) {
            KeyboardUtils.hideSoftInput(mActivity)
        }
        ImmersionBar.with(mActivity).hideBar(BarHide.FLAG_HIDE_BAR).init()
        if (hideAnimator.isRunning) return
        hideAnimator.start()
    }

    //提交意见反馈
    fun submit() {
        val text = edFixSubtitle.text
        // The empty check comes first, so with text typed but no line selected, submit returns
        // without any toast.
        if (text.isNullOrEmpty() == true) {
            ToastUtil.showToast(R.string.please_input_content)
            return
        }
        if (selectLine < 0 || selectLine >= mAdapter.items.size) return
        // Text identical to the original line is rejected, so only real changes are reported.
        if (edFixSubtitle.text.toString() == mAdapter.items[selectLine].content) {
            ToastUtil.showToast(R.string.same_content)
            return
        }
        TrackSdk.onEvent(
            "function_video",
            "correct",
            "submit",
            "video_${video?.id ?: "unknown"}_${AppState.truncateTitle(video?.name ?: "unknown")}",
            "videoalbum_${album?.id ?: "unknown"}_${AppState.truncateTitle(album?.name ?: "unknown")}"
        )
        // Sends the selected line's number, time text and original content together with the
        // subtitle id and the new text. Success shows a toast and closes the panel, while failure
        // leaves it open with the server message or a fallback string.
        Api.getVideoServiceStatic()
            .reportSrtError(
                mAdapter.items[selectLine].line,
                mAdapter.items[selectLine].timeText,
                mAdapter.items[selectLine].content,
                subtitleId,
                edFixSubtitle.text.toString()
            )
            .enqueue(object : BaseApiListener<Void?>() {
                override fun onApiSuccess(response: Void?) {
                    ToastUtil.showToast(R.string.feedback_success)
                    hide()
                }

                override fun onApiFailure(error: ApiErrorMessage) {
                    ToastUtil.showMessage(error.message?:context.getString(R.string.submit_failure))
                }
            })
    }


}
