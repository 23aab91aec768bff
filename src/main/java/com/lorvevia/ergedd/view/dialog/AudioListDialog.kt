/*
 * Shows the current audio playlist in a dialog anchored to the bottom of the screen and keeps it
 * in step with AudioService. onCreateView sizes and places the dialog window before inflating the
 * layout. onViewCreated fills the adapter from the service's album and playlist, wires the
 * play-mode toggle, and subscribes to play mode, current index and playback state. These
 * subscriptions redraw the mode controls or the whole list whenever the service emits, and they
 * are disposed in onDestroy. The list scrolls to the current track once, during setup.
 */
package com.lorvevia.ergedd.view.dialog

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.service.AudioService
import com.lorvevia.ergedd.ui.phone.adapter.AudioAdapter
import com.lorvevia.ergedd.view.CommonTextView
import com.blankj.utilcode.util.ScreenUtils
import com.bytedance.applog.tracker.Tracker
import io.reactivex.disposables.Disposable

class AudioListDialog : BaseDialogFragment() {

    var modeImage: ImageView? = null
    var modeText: CommonTextView? = null
    var recyclerView: RecyclerView? = null
    val adapter: AudioAdapter = AudioAdapter()
    var playModeSubscription: Disposable? = null
    var playlistSubscription: Disposable? = null
    var countSubscription: Disposable? = null
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Runs once per instance, so these adapter settings are already in place when initViews
     * attaches the adapter.
     */
    init {
        adapter.setDescription("albumlist_")
        adapter.setSubtitle("player_list")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // configureWindow has to run here, after the dialog has been created and before the view
        // is shown. Its !! calls throw if the fragment has no dialog or window.
        configureWindow()
        return inflater.inflate(R.layout.dialog_audio_list, container, false)
    }

    override fun dismiss() {
        super.dismiss()
    }

    fun configureWindow() {
        val dialog = dialog!!
        val window = dialog.window!!
        window.setWindowAnimations(R.style.CacheClearDialogAnimStyle)

        val params = window.attributes
        window.decorView.setPadding(0, 0, 0, 0)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The height is 65.2% of ScreenUtils.getScreenHeight(), truncated. For example, 2000 gives 1304.
        params.height = (ScreenUtils.getScreenHeight() * 0.652).toInt()
        params.gravity = Gravity.BOTTOM
        window.attributes = params
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30 and later hide the navigation bar through the insets controller, and older
            // versions use the system UI visibility flag.
            window.decorView.windowInsetsController?.hide(WindowInsets.Type.navigationBars())
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
        }
    }

    fun initViews(view: View) {
        modeImage = view.findViewById(R.id.ivMode)
        modeText = view.findViewById(R.id.tvMode)
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(view.context)

        val audioService = AudioService
        adapter.album = audioService.getCurrentAlbum()
        // The playlist items are added to the adapter only once, here. Later changes reach the
        // screen only through the notifyDataSetChanged calls below.
        adapter.audios.addAll(audioService.getPlaylist())
        adapter.lrcEnabled = false
        recyclerView?.adapter = adapter

        val tvCount = view.findViewById<CommonTextView>(R.id.tvCount)!!
        // The count is formatted once from the playlist size, and none of the subscriptions
        // refresh it.
        tvCount.text = String.format(view.context.getString(R.string.audio_progress_default),
            audioService.getPlaylist().size)

        // The image and the text share this listener. It only asks the service to switch mode, and
        // the icon and label then change through the play-mode subscription.
        val clickListener = View.OnClickListener { v ->
            Tracker.onClick(v)
            AudioService.togglePlayMode()
        }

        modeImage?.setOnClickListener(clickListener)
        modeText?.setOnClickListener(clickListener)

        // 0 = list loop, 1 = single loop, anything else = random
        playModeSubscription = audioService.observePlayMode().subscribe {
            if (it == 0) {
                modeImage?.setImageResource(R.drawable.icon_lrc_mode_list)
                modeText?.setText(R.string.list_loop_text)
            } else if (it == 1) {
                modeImage?.setImageResource(R.drawable.icon_lrc_mode_single)
                modeText?.setText(R.string.list_single_text)
            } else {
                modeImage?.setImageResource(R.drawable.icon_lrc_mode_random)
                modeText?.setText(R.string.list_random_text)
            }
        }

        // Each emission redraws every row, not just the previous and new current items.
        playlistSubscription = audioService.observeCurrentIndex().subscribe {
            adapter.notifyDataSetChanged()
        }

        countSubscription = audioService.observePlaybackState().subscribe {
            adapter.notifyDataSetChanged()
        }

        scrollToCurrent()
    }

    fun scrollToCurrent() {
        val audioService = AudioService
        scrollToPosition(audioService.getCurrentIndex())
    }

    fun scrollToPosition(position: Int) {
        // Positions outside 0 until itemCount are ignored. For a 10-item list, -1 and 10 both do
        // nothing.
        if (recyclerView != null && adapter != null && position in 0 until adapter.itemCount) {
            recyclerView?.scrollToPosition(position)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        playModeSubscription?.dispose()
        playlistSubscription?.dispose()
        countSubscription?.dispose()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

}
