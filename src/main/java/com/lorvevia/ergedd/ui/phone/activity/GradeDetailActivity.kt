/*
 * Shows the study plans of one category, whose code, title and description come from intent
 * extras, loads them from the category service and switches the screen between loading, error and
 * content states. initViews must run before the first load, because it sets the category code that
 * the request, tracking and click handlers all use. The requestState flags stop overlapping
 * requests and let a network reconnection retry only while nothing has loaded yet. Album and
 * "more" clicks open the audio, video player or album screens and record where in the list the
 * click came from in AppState.
 */
package com.lorvevia.ergedd.ui.phone.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.NetworkUtils
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.RequestUIState
import com.lorvevia.ergedd.data.StudyPlan
import com.lorvevia.ergedd.ui.base.UIBaseActivity
import com.lorvevia.ergedd.ui.phone.adapter.GradeDetailAdapter
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5
import com.lorvevia.track.TrackSdk

import app.state.AppState
import com.lorvevia.ergedd.ui.phone.adapter.listener.MoreClickListener
import com.lorvevia.ergedd.ui.phone.adapter.listener.ItemClickListener

import app.api.client.ApiClientV2
import app.api.CategoryService

class GradeDetailActivity : UIBaseActivity(), NetworkUtils.OnNetworkStatusChangedListener {
    private var progressBar: ProgressBar? = null
    private var errorImage: ImageView? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Empty until initViews reads the extra, then used as the grade code for the request, the sort
     * code in AppState and an extra for the album screen.
     */
    private var categoryCode = ""
    private var scrolled = false
    private val adapter = GradeDetailAdapter()
    /**
     * Carries the isLoading and isLoaded flags shared by requestPlans, shouldLoad and the
     * reconnect callback.
     */
    private val requestState = RequestUIState()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grade_detail)
        applyStatusBarColors(R.color.color_42ADB2, R.color.white)
        // Runs before refreshPlans so categoryCode is already filled when the request is built.
        initViews()
        refreshPlans()
        TrackSdk.onEvent("home_show", "card_show", null, categoryCode, "card", null, null)
    }

    /**
     * True only when no request is running and none has succeeded; after a failure isLoaded stays
     * false, so this returns true again.
     */
    fun shouldLoad(): Boolean {
        return (!requestState.isLoading) && (!requestState.isLoaded)
    }

    private fun refreshPlans() {
        showLoading()
        // isRefresh is true, so an earlier success does not block this call, but a request still
        // in flight does.
        requestPlans(true, categoryCode)
    }

    private fun initViews() {
        val topBar = findViewById<RelativeLayout>(R.id.top_bar)!!
        topBar.setBackgroundColor(getColor(R.color.color_42ADB2))
        val backNavi = findViewById<ImageView>(R.id.title_back)!!
        backNavi.setImageResource(R.drawable.title_back_img_white)
        backNavi.setOnClickListener { onBackPressed() }
        // A missing extra gives an empty code rather than null.
        categoryCode = intent?.getStringExtra("PARAMS_CATEGORY_CODE") ?: ""
        val title = intent?.getStringExtra("PARAMS_CATEGORY_TITLE") ?: ""
        val description = intent?.getStringExtra("PARAMS_CATEGORY_DESCRIPTION") ?: ""
        adapter.setHeader(title, description)
        progressBar = findViewById(R.id.pbar_network_error_loading)
        errorImage = findViewById(R.id.img_network_error_default)
        recyclerView = findViewById(R.id.rcyStudyPlan)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrolled = true
            }
        })
        adapter.itemClickListener = object : ItemClickListener {
            override fun onItemClick(view: View?, item: Album, albumIndex: Int, videoIndex: Int) {
                // Type 2 albums open the audio screen with the album as an extra; every other type
                // goes to the video player.
                if (item.type == 2) {
                    startActivity(Intent(this@GradeDetailActivity, AudiosActivity::class.java).also {
                        it.putExtra("KEY_ALBUM", item)
                    })
                } else {
                    VideoPlayerActivityV5.start(this@GradeDetailActivity, item)
                }
                // Rows are tracked as letters starting at 'a'
                AppState.instance.apply {
                    setLastView("card")
                    setSortCode(categoryCode)
                    // Char arithmetic maps the album row to a letter: row 0 gives 'a', row 2 gives
                    // 'c'; the video index is stored 1-based, so video 0 is saved as 1.
                    setSeparatorChar(('a' + albumIndex))
                    setIndex(videoIndex + 1)
                }
            }
        }
        adapter.moreClickListener = object : MoreClickListener {
            override fun onMoreClick(itemPosition: Int, view: View?) {
                // itemPosition indexes adapter.list directly, so it must lie within that list or
                // the lookup throws.
                val courseId = adapter.list[itemPosition].id
                val title = adapter.list[itemPosition].name
                val show_game = adapter.list[itemPosition].show_game
                openVideoAlbum(courseId, title, show_game)
                AppState.instance.apply {
                    setLastView("card")
                    setSortCode(categoryCode)
                    setSeparatorChar(('a' + itemPosition))
                    // Index 0 marks a "more" click, since item clicks store 1 or higher.
                    setIndex(0)
                }
            }
        }
    }

    private fun openVideoAlbum(id: Int, name: String, show_game: Boolean) {
        startActivity(Intent(this, VideoAlbumActivity::class.java).also {
            it.putExtra("PARAMS_CATEGORY_ID", id)
            it.putExtra("PARAMS_CATEGORY_NAME", name)
            it.putExtra("PARAMS_CATEGORY_SHOW_GAME", show_game)
            it.putExtra("PARAMS_CATEGORY_GRADE_CODE", categoryCode)
        })
    }

    private fun requestPlans(isRefresh: Boolean, gradeCode: String) {
        // Drops any call made while a request is still running.
        if (requestState.isLoading) return
        // A non-refresh call does nothing once a load has succeeded.
        if (!isRefresh && requestState.isLoaded) return
        requestState.isLoading = true
        // Cleared before the request so a failed refresh leaves the screen counted as not loaded.
        requestState.isLoaded = false
        ApiClientV2.createService(CategoryService::class.java).getCategoriesWithAlbums(gradeCode, "v2").enqueue(object : BaseApiListener<List<StudyPlan?>?>() {
            override fun onApiSuccess(data: List<StudyPlan?>?) {
                requestState.isLoading = false
                val plans = if (data == null) null else {
                    // Keeps only non-null plans with at least one album: [A with 2 albums, null, B
                    // with 0 albums] becomes [A].
                    data.filterTo(ArrayList()) { !it?.albums.isNullOrEmpty() }
                }

                // Null data or a list emptied by the filter shows the error view and leaves
                // isLoaded false, so a later reconnect retries.
                if (plans.isNullOrEmpty()) {
                    showErrorView()
                    return
                }
                requestState.isLoaded = true
                // filterNotNull turns the list into a non-null element type for the adapter.
                adapter.setData(plans.filterNotNull())
                showContentView()
            }

            override fun onApiFailure(error: ApiErrorMessage?) {
                requestState.isLoading = false
                showErrorView()
            }
        })
    }

    private fun showContentView() {
        errorImage?.visibility = View.GONE
        progressBar?.visibility = View.GONE
        (progressBar?.parent as View?)?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
    }

    private fun showErrorView() {
        errorImage?.visibility = View.VISIBLE
        progressBar?.visibility = View.GONE
        (progressBar?.parent as View?)?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
    }

    /**
     * The recycler view is left as it is, so content from an earlier load stays visible under the
     * loader.
     */
    private fun showLoading() {
        errorImage?.visibility = View.GONE
        progressBar?.visibility = View.VISIBLE
        (progressBar?.parent as View?)?.visibility = View.VISIBLE
    }

    /**
     * Losing the connection changes nothing on screen.
     */
    override fun onDisconnected() {}
    override fun onConnected(networkType: NetworkUtils.NetworkType) {
        // Reloads only when no request is running and none has succeeded yet.
        if (shouldLoad()) {
            refreshPlans()
        }
    }
}
