/*
 * Shows one audio album: a header with cover, name, description and track count, then its track
 * list, which can be played from the first track. The album is either fetched by albumId or read
 * as a serialized Album from the intent. Only once it is known does showAlbum bind it and call
 * loadAudios, which appends the tracks. A playback-state subscription redraws the list and is
 * disposed in onDestroy.
 */
package com.lorvevia.ergedd.ui.phone.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.router.Router
import app.state.AppState
import app.util.AppUtils2
import app.util.ImageLoader
import app.util.ToastUtil
import app.api.client.ApiClientV2
import app.api.AudioApi
import app.tracking.ViewClickTracker
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.Audio
import com.lorvevia.ergedd.service.AudioService
import com.lorvevia.ergedd.ui.base.UIBaseActivity
import com.lorvevia.ergedd.ui.phone.adapter.AudioAdapter
import com.lorvevia.track.TrackSdk
import com.brironix.ergedd.api.Api
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_audios.*

@Route(path = "/home/audioAlbum")
class AudiosActivity : UIBaseActivity() {

    // Set from the "albumId" extra by the injected helper; 0 means no id was passed.
    @Autowired(name = "albumId")
    @JvmField
    var albumId: Int = 0
    private val adapter: AudioAdapter = AudioAdapter()
    private var subscription: Disposable? = null
    // Starts as an empty Album and is replaced before showAlbum runs.
    private var album = Album()

    private fun showAlbum() {
        adapter.album = album
        ImageLoader.loadImageWithPlaceholder(
            album.image,
            ivPic,
            true,
            R.drawable.default_audeo_image_square
        )
        title_text.text = album.name
        title_text.typeface = AppUtils2.getSystemBoldTypeface(this)
        tvDesc.text = album.description
        tvCount.text = "共${album.resource_count}首"
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter
        // Every playback-state emission redraws all rows, so they reflect the current playback
        // state.
        subscription = AudioService
            .observePlaybackState()
            .subscribe { adapter.notifyDataSetChanged() }
        lyPlayAll.setOnClickListener {
            ViewClickTracker.onClick(it)
            // Does nothing until loadAudios has filled the list.
            if (adapter.audios.isNullOrEmpty()) return@setOnClickListener
            // The start index, playlist and album are all set before play(), so playback begins at
            // the first track of this album's list.
            AudioService.apply {
                updateCurrentIndex(0)
                setPlaylist(adapter.audios)
                updateCurrentAlbum(album)
                play()
            }

        }
        loadAudios()
    }

    private fun loadAudios() {
        ApiClientV2.createService(AudioApi::class.java)
            .getAudio(album.id)
            .enqueue(object : BaseApiListener<List<Audio>?>() {

                // The parameter here is the fetched track list, not the album field; tracks are
                // appended to what the adapter already holds.
                override fun onApiSuccess(album: List<Audio>?) {
                    album?.apply {
                        adapter.audios.addAll(album)
                        adapter.notifyDataSetChanged()
                    }
                }

                // On failure only a message is shown; the header stays and the list stays empty.
                override fun onApiFailure(apiErrorMessage: ApiErrorMessage?) {
                    ToastUtil.showMessage("网络异常请重试")
                }
            })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before albumId is read below; otherwise albumId is still 0.
        Router.getInstance().inject(this)
        setContentView(R.layout.activity_audios)
        applyDarkStatusBar()
        title_back.setOnClickListener {
            ViewClickTracker.onClick(it)
            finish()
        }
        val serializeAlbum = intent.getSerializableExtra("KEY_ALBUM")
        // The page needs either a serialized album or a positive id; with neither, it closes at
        // once.
        if (serializeAlbum == null && albumId <= 0) {
            ToastUtil.showMessage("数据异常")
            finish()
            return
        }

        // A positive id takes precedence over a serialized album when both are given.
        if (albumId > 0) {
            Api.getAlbumServiceStatic()
                .getAlbum(albumId)
                .enqueue(object : BaseApiListener<Album>() {
                    override fun onApiSuccess(response: Album?) {
                        // The reply can arrive after the page is destroyed, in which case nothing
                        // is shown.
                        if (isDestroyed) return
                        if (response != null) {
                            album = response
                            showAlbum()
                            val lastView = AppState.getLastView()
                            if (lastView != "list_audio") {
                                val index = AppState.getIndex()
                                val name =
                                    AppState.truncateTitle(album?.name)
                                // The fourth argument depends on lastView: "catalog" gives
                                // buildCatalogKey(), "sort" gives the separator char, "_" and the
                                // index, and anything else gives the index alone, so index 3 from
                                // "home" gives "3". The sixth argument joins "audioalbum_", the
                                // id, "_" and the truncated name, for example
                                // "audioalbum_12_Songs" for id 12.
                                TrackSdk.onEvent(
                                    AppState.getExtraTag(),
                                    "list_show",
                                    "audio",
                                    if (lastView == "catalog") AppState
                                        .buildCatalogKey() else if (lastView == "sort") AppState.getSeparatorChar().toString() + "_" + index else index.toString(),
                                    lastView,
                                    "audioalbum_" + album?.id + "_" + name,
                                    null
                                )
                            }
                        } else {
                            ToastUtil.showMessage("数据异常")
                            finish()
                        }
                    }

                    override fun onApiFailure(apiErrorMessage: ApiErrorMessage) {
                        ToastUtil.showMessage("数据异常")
                        finish()

                    }
                })
        } else {
            // This branch runs only when albumId is not positive, so the guard above ensures the
            // extra is non-null.
            album = serializeAlbum as Album
            showAlbum()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The subscription is null when showAlbum never ran, for example after a failed fetch or
        // an early close.
        subscription?.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Sends the same list_show event as the fetch callback each time the page comes back to
        // the foreground, unless the last view was list_audio.
        if (album != null) {
            val lastView = AppState.getLastView()
            if (lastView != "list_audio") {
                val index = AppState.getIndex()
                val name =
                    AppState.truncateTitle(album?.name)
                TrackSdk.onEvent(
                    AppState.getExtraTag(),
                    "list_show",
                    "audio",
                    if (lastView == "catalog") AppState
                        .buildCatalogKey() else if (lastView == "sort") AppState.getSeparatorChar().toString() + "_" + index else index.toString(),
                    lastView,
                    "audioalbum_" + album?.id + "_" + name,
                    null
                )
            }
        }
    }
}
