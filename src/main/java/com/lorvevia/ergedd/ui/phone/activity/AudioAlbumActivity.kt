/*
 * Shows a grid of audio album categories for the category named in the launching intent. onCreate
 * builds a three-column RecyclerView and sends a category request whose flag depends on VIP status
 * and a stored count. Each returned category is appended to the adapter list, followed directly by
 * its albums. onResume logs a tracking event and updates AppState with this page's identity.
 */
package com.lorvevia.ergedd.ui.phone.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.data.AudioAlbumCategory
import com.lorvevia.ergedd.data.User
import com.lorvevia.ergedd.ui.base.UIBaseActivity
import com.lorvevia.ergedd.ui.phone.adapter.AudioAlbumAdapter
import com.lorvevia.track.TrackSdk

import com.blankj.utilcode.util.SizeUtils
import app.core.AppPrefs
import app.util.AppConfigCache
import app.state.AppState
import app.api.client.ApiClientV2
import app.api.CategoryService

@Route(path = "/home/audioCategory")
class AudioAlbumActivity : UIBaseActivity() {
    private val albumAdapter = AudioAlbumAdapter()
    /**
     * Set in onCreate and read in onResume for tracking and the title key; the local val in
     * onCreate shadows it.
     */
    private var categoryName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album)

        findViewById<View>(R.id.ivBack)!!.setOnClickListener { finish() }

        val categoryName = intent?.getStringExtra("PARAMS_CATEGORY_NAME") ?: ""
        this.categoryName = categoryName

        findViewById<TextView>(R.id.tvTitle)!!.text = categoryName

        ImmersionBar.with(this)
            .autoDarkModeEnable(true)
            .statusBarDarkFont(false)
            .titleBar(R.id.barLayout)
            .init()

        val recycleView = RecyclerView(this).apply {
            val grid = GridLayoutManager(this@AudioAlbumActivity, 3)
            grid.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // In the three-span grid, a type-1 item takes all 3 spans and any other item takes
                // 1, so albums sit three to a row under their header.
                override fun getSpanSize(position: Int): Int {
                    // View type 1 spans the full row
                    return if (albumAdapter.getItemViewType(position) == 1) 3 else 1
                }
            }
            layoutManager = grid
            albumAdapter.categoryName = categoryName
            adapter = albumAdapter
            // With clipping off, items scroll through the 8dp top and 78dp bottom padding instead
            // of being cut at it.
            clipToPadding = false
            setPadding(
                0,
                SizeUtils.dp2px(8f),
                0,
                SizeUtils.dp2px(78f)
            )
            clipToPadding = false
        }

        findViewById<FrameLayout>(R.id.flContent)!!.addView(recycleView, FrameLayout.LayoutParams(-1, -1).apply {
            // The 9dp margin is converted once to pixels and reused for the end, so both sides
            // match.
            marginStart = SizeUtils.dp2px(9f)
            marginEnd = marginStart
        })

        findViewById<View>(R.id.ivBack)!!.setOnClickListener { finish() }

        // 0 once a VIP user's stored value reaches the configured "vc_scp_albums" threshold, else 1
        var vipFlag = 1
        if (User.isVip()) {
            // With the default of -1, any count of zero or more gives a flag of 0.
            val threshold = AppConfigCache.getConfigInt("vc_scp_albums", -1)
            if (threshold <= AppPrefs.getInstance(this).vipVideoPlayCount) {
                vipFlag = 0
            }
        }

        ApiClientV2.createService(CategoryService::class.java).getAudioAlbumCategories(vipFlag).enqueue(object : BaseApiListener<List<AudioAlbumCategory>>() {
            // On failure nothing is added, so the grid keeps whatever it already shows.
            override fun onApiFailure(message: ApiErrorMessage?) {
            }

            override fun onApiSuccess(data: List<AudioAlbumCategory>?) {
                data?.let {
                    // Flattens the list, for example categories A with albums a1 and a2 and B with
                    // null albums become items A, a1, a2, B.
                    for(audioAlbumCategory in data) {
                        // Items are appended without clearing first, so a second response would
                        // add to the existing list.
                        albumAdapter.items.add(audioAlbumCategory)
                        if (audioAlbumCategory.albums != null) {
                            albumAdapter.items.addAll(audioAlbumCategory.albums!!)
                        }
                    }
                }
                // Runs even when data is null.
                albumAdapter.notifyDataSetChanged()
            }
        })

    }

    override fun onResume() {
        super.onResume()
        AppState.instance.run {
            // Logs only when arriving from another page type, so this check must precede
            // setLastView.
            if (getLastView() != "category") {
                TrackSdk.onEvent("home_show", "category_show", "category__$categoryName", null, getLastView())
            }
            setLastView("category")
            setIndex(0)
            setTitleKey(categoryName)
        }
    }

}
