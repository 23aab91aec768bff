/*
 * Shows a paged, vertically scrolling list of albums for one category, and can also show song
 * banners in the same list. The base class calls initView to look up the views, then runs initData
 * lazily. initData reads the arguments, sends a tracking event, wires up the RecyclerView and
 * requests page 1. requestAlbums is shared by the first load, scroll-to-end paging, the deferred
 * refresh in onVisible and the reload in onConnected; the loading flag keeps these from
 * overlapping. page, reachedEnd and refreshPending are shared paging state: a RefreshEvent only
 * marks the list stale, and the reload waits until the fragment is visible again.
 */
package com.lorvevia.ergedd.ui.phone.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.NetworkUtils
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.ChildSongBannerItemModel
import com.lorvevia.ergedd.data.User
import com.lorvevia.ergedd.ui.base.UIBaseFragment
import com.lorvevia.ergedd.ui.phone.activity.AudiosActivity
import com.lorvevia.ergedd.ui.phone.adapter.VideoAlbumAdapter
import com.lorvevia.ergedd.ui.phone.adapter.WrapContentLinearLayoutManager
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5
import com.lorvevia.ergedd.view.pulltorefresh.PtrFrameLayout
import com.lorvevia.ergedd.view.pulltorefresh.PtrPendulumLayout
import com.lorvevia.track.TrackSdk
import com.brironix.ergedd.api.Api

import de.greenrobot.event.EventBus

import app.core.AppContextHolder
import app.core.AppPrefs
import app.event.RefreshEvent
import app.util.AppConfigCache
import app.util.ToastUtil.showApiError
import app.state.AppState
import app.api.client.ApiClientV2
import app.api.CategoryService
import app.course.listener.ViewClickListener
import com.lorvevia.ergedd.view.pulltorefresh.RefreshHandler as PullRefreshHandler

@Suppress("DEPRECATION")
class VideoAlbumFragment : UIBaseFragment(), NetworkUtils.OnNetworkStatusChangedListener {

    /**
     * Kept across view re-creation: onCreateView hands back this same inflated view, so the found
     * views and the adapter contents survive.
     */
    lateinit var rootView: View
    private var ptrLayout: PtrPendulumLayout? = null
    private var recyclerView: RecyclerView? = null
    private var descriptionView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var errorImage: ImageView? = null
    private var categoryId: Int = 0
    private var categoryName: String? = null
    private var categoryDescription: String? = null
    private var showGame: Boolean = false
    private var gradeCode: String? = null
    /**
     * Set once a response is null or holds fewer than 20 albums; after that, scrolling stops
     * requesting pages until onVisible resets it.
     */
    private var reachedEnd: Boolean = false
    /**
     * True while an album request is in flight; requestAlbums returns at once while it is set.
     */
    private var loading: Boolean = false
    /**
     * Set by RefreshEvent and cleared by onVisible, which reloads from page 1 only when it was
     * set.
     */
    private var refreshPending: Boolean = false
    private var tabId: Int = 0
    private var tabName: String? = null
    /**
     * Lazy because it needs mActivity, which is only usable once the fragment is attached.
     */
    private val linearLayoutManager: LinearLayoutManager by lazy {
        WrapContentLinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
    }
    private val albumAdapter: VideoAlbumAdapter = VideoAlbumAdapter()
    /**
     * Next page to request. It starts at 1 and is incremented only on success, so renderAlbums can
     * read page == 2 as "the first page just arrived".
     */
    private var page = 1
    private var trackPage: String = "home_show"

    private companion object {
        private const val PARAMS_TAB_ID = "PARAMS_TAB_ID"
        private const val PARAMS_TAB_NAME = "PARAMS_TAB_NAME"
        private const val PARAMS_CATEGORY_ID = "PARAMS_CATEGORY_ID"
        private const val PARAMS_CATEGORY_NAME = "PARAMS_CATEGORY_NAME"
        private const val PARAMS_CATEGORY_DESCRIPTION = "PARAMS_CATEGORY_DESCRIPTION"
        private const val PARAMS_CATEGORY_SHOW_GAME = "PARAMS_CATEGORY_SHOW_GAME"
        private const val PARAMS_CATEGORY_GRADE_CODE = "PARAMS_CATEGORY_GRADE_CODE"
        private const val PARAMS_TRACK_PAGE = "PARAMS_TRACK_PAGE"
        private const val TRACK_HOME = "home_show"
        private const val TRACK_TYPE_CATALOG = "catalog_show"
        private const val PREFIX_CATEGORY = "categoryv2_"
        private const val VALUE_MIX = "mix"
        private const val VALUE_CARD = "card"
        private const val VALUE_SORT = "sort"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_album
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole life (until onDestroy), so a RefreshEvent is
        // recorded even while the view is gone.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (this::rootView.isInitialized) {
            return rootView
        }
        rootView = inflater.inflate(getLayoutId(), container, false)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun onEventMainThread(event: RefreshEvent) {
        refreshPending = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The base finds the views (initView) each time the view is attached, and runs initData
        // once, when the page is first shown.
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Makes the base class defer initData until the page is first shown.
     */
    override fun isLazyLoad(): Boolean {
        return true
    }

    override fun refreshData() {
        albumAdapter.notifyDataSetChanged()
        super.refreshData()
    }


    override fun onVisible() {
        super.onVisible()
        if (refreshPending) {
            // Resetting page to 1 makes the reply arrive at page 2 in renderAlbums, which clears
            // the old albums before adding the new ones.
            page = 1
            reachedEnd = false
            requestAlbums()
        }
        refreshPending = false
        // Records this category as current each time the page becomes visible, matching what
        // initData stores on first load.
        AppState.apply {
            setSubIndex(categoryId)
            setSortCode(categoryName ?: "")
        }
    }

    override fun initData() {
        // Missing keys fall back to 0, null or false, and trackPage falls back to home_show.
        arguments?.also {
            tabId = requireArguments().getInt(PARAMS_TAB_ID)
            tabName = requireArguments().getString(PARAMS_TAB_NAME)
            categoryId = requireArguments().getInt(PARAMS_CATEGORY_ID)
            categoryName = requireArguments().getString(PARAMS_CATEGORY_NAME)
            categoryDescription = requireArguments().getString(PARAMS_CATEGORY_DESCRIPTION)
            showGame = requireArguments().getBoolean(PARAMS_CATEGORY_SHOW_GAME, false)
            gradeCode = requireArguments().getString(PARAMS_CATEGORY_GRADE_CODE)
            trackPage = requireArguments().getString(PARAMS_TRACK_PAGE, TRACK_HOME)

        }
        // The third value is "mix" only when games are shown. When the last view was "sort" or
        // "card", the index is prefixed, e.g. index 3 gives "<separator>_3". For "card" the fifth
        // value becomes "card_<pageTag>". With category 12 named Songs the sixth value is
        // "categoryv2_12_Songs"; a null name gives "categoryv2_12_null".
        TrackSdk.onEvent(
            trackPage,
            TRACK_TYPE_CATALOG,
            if (showGame) VALUE_MIX else null,
            with(AppState) {
                if (getLastView() == VALUE_SORT || getLastView() == VALUE_CARD) "${getSeparatorChar()}_${getIndex()}"
                else "${getIndex()}"
            },
            if (AppState.getLastView() == VALUE_CARD) "${VALUE_CARD}_${AppState.getPageTag()}"
            else AppState.getLastView(),
            "$PREFIX_CATEGORY${categoryId}_${categoryName}",
            null
        )
        AppState.apply {
            setSubIndex(categoryId)
            setSortCode(categoryName ?: "")
        }
        // A null or empty description hides the header text entirely.
        if (categoryDescription.isNullOrEmpty()) {
            descriptionView?.visibility = View.GONE
        } else {
            descriptionView?.visibility = View.VISIBLE
            descriptionView?.text = categoryDescription
        }
        recyclerView?.setHasFixedSize(true)
        recyclerView?.layoutManager = linearLayoutManager
        recyclerView?.adapter = albumAdapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Loads the next page once the last visible position is within the last two items
                // and the list moved down. With 20 items, position 18 triggers a load (18 >= 20 -
                // 2). dy > 0 keeps layout passes and upward scrolls from triggering it.
                if (albumAdapter.itemCount == 0) return
                val lastVisibleItem: Int = linearLayoutManager.findLastVisibleItemPosition()
                val totalItemCount = linearLayoutManager.itemCount
                if (!reachedEnd && !loading) {
                    if (lastVisibleItem >= totalItemCount - 2 && dy > 0) {
                        requestAlbums()
                    }
                }
            }
        })
        // The clicked position is used directly as an index into albumAdapter.albums.
        albumAdapter.itemClickListener = ViewClickListener { position: Int, v: View? ->
            // Type 2 albums are audio albums; everything else opens the video player
            if (albumAdapter.albums
                    .get(position).type == 2
            ) {
                requireContext().startActivity(
                    Intent(
                        requireContext(),
                        AudiosActivity::class.java
                    ).apply {
                        putExtra(
                            "KEY_ALBUM",
                            albumAdapter.albums.get(position)
                        )
                    }
                )
            } else {
                VideoPlayerActivityV5.start(
                    requireContext(),
                    albumAdapter.albums
                        .get(position)
                )
            }
        }
        // Albums always load on first show; banners load only when showGame was passed in.
        requestAlbums()
        if (showGame) {
            requestSongBanners()
        }
    }

    override fun initView(view: View) {
        ptrLayout = view.findViewById<PtrPendulumLayout>(R.id.layout_ptr)
        // The handler's checkCanDoRefresh always returns false, so the pull gesture never starts a
        // refresh.
        ptrLayout?.setPtrHandler(RefreshHandler())
        recyclerView =
            view.findViewById<RecyclerView>(R.id.rv_songlist_fragment_lists)
        descriptionView = view.findViewById<TextView>(R.id.tvDescription)
        progressBar =
            view.findViewById<ProgressBar>(R.id.pbar_network_error_loading)
        errorImage =
            view.findViewById<ImageView>(R.id.img_network_error_default)
    }

    private fun requestAlbums() {
        if (loading) return
        loading = true
        // -1 means the config key is absent; in that case the flag below is always 1.
        val scpAlbumInt = AppConfigCache.getConfigInt("vc_scp_albums", -1)
        // An empty grade falls back to the saved preference. gradeCode!! throws if that is also
        // null.
        if (TextUtils.isEmpty(gradeCode)) {
            gradeCode = AppPrefs.getInstance(AppContextHolder.getApplication()).gradeCode
        }
        // The arguments are category, page number, a fixed page size of 20, the VIP flag, the
        // grade and an API version string.
        ApiClientV2.createService(CategoryService::class.java).getAlbumsPageNoTab(
            categoryId,
            page,
            20,
            // 0 for VIP users whose play count has reached the configured threshold, otherwise 1
            if (User.isVip() && scpAlbumInt != -1 && AppConfigCache.getConfigInt("vc_scp_albums", -1) <= AppPrefs.getInstance(requireContext()).vipVideoPlayCount) {
                0
            } else {
                1
            },
            gradeCode!!,
            "v2"
        ).enqueue(object : BaseApiListener<List<Album>>() {
            override fun onApiSuccess(list: List<Album>?) {
                // page is advanced before renderAlbums runs, so the first successful page is
                // rendered with page == 2.
                loading = false
                page += 1
                // Example: 13 albums end paging. Exactly 20 keep it going, so the next request may
                // come back empty.
                if (list == null || list.size < 20) {
                    reachedEnd = true
                }
                if (list != null) {
                    renderAlbums(list)
                }
            }

            override fun onApiFailure(message: ApiErrorMessage?) {
                // page is not advanced on failure, so the next request asks for the same page
                // again. showErrorState hides the list even if earlier pages had loaded.
                loading = false
                message?.let { showApiError(it) }
                loading = false
                showErrorState()
            }
        })
    }

    private fun requestSongBanners() {
        Api.getCourseServiceStatic().getCourseExpose()
            .enqueue(object : BaseApiListener<List<ChildSongBannerItemModel?>?>() {
                override fun onApiSuccess(response: List<ChildSongBannerItemModel?>?) {
                    // A null or empty answer leaves the adapter without games; failures are
                    // ignored below.
                    if (response == null || response.isEmpty()) return
                    albumAdapter.setGames(
                        filterBanners(response).filterNotNull(),
                        tabId, tabName
                    )
                }

                override fun onApiFailure(message: ApiErrorMessage) {
                }
            })
    }

    // Drops game transit banners on devices below Android N
    private fun filterBanners(response: List<ChildSongBannerItemModel?>): List<ChildSongBannerItemModel?> {
        // Works on a copy so items can be removed while the original list is iterated.
        val newList = ArrayList<ChildSongBannerItemModel?>()
        newList.addAll(response)
        for (item in response) {
            item?.let {
                val scheme = it.scheme
                if (!TextUtils.isEmpty(scheme)) {
                    // Only below Android N are banners whose scheme contains "gameTransitPage"
                    // dropped; on newer versions every item is kept.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        if (scheme.contains("gameTransitPage")) {
                            newList.remove(it)
                        }
                    }
                }
            }
        }
        return newList
    }

    private fun showLoading() {
        // The parent container is shown too, since the other states hide it together with the bar.
        progressBar?.visibility = View.VISIBLE
        (progressBar?.parent as View).visibility = View.VISIBLE
    }

    private fun renderAlbums(albums: List<Album>) {
        // Page 2 here means this reply was the first page of a fresh load, so the old albums are
        // replaced rather than appended to.
        if (page == 2) {
            albumAdapter.albums.clear()
        }
        albumAdapter.albums.addAll(albums)
        albumAdapter.notifyDataSetChanged()
        recyclerView?.visibility = View.VISIBLE
        errorImage?.visibility = View.GONE
        progressBar?.visibility = View.GONE
        (progressBar?.parent as View?)?.visibility = View.GONE
    }

    private fun showErrorState() {
        // Switches the screen to the error image; the adapter keeps its albums, so onConnected
        // will not reload if any are held.
        recyclerView?.visibility = View.GONE
        errorImage?.visibility = View.VISIBLE
        progressBar?.visibility = View.GONE
        (progressBar?.parent as View?)?.visibility = View.GONE
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType) {
        // Ignored once detached, because requestAlbums would use requireContext.
        if (isDetached) {
            return
        }
        // Reloads only when nothing is shown yet; a list that already has items is left alone on
        // reconnect.
        if (albumAdapter.itemCount == 0) {
            showLoading()
            requestAlbums()
        }
    }

    /**
     * Hands the base class this fragment as the receiver of network status changes.
     */
    override fun getNetworkListener(): NetworkUtils.OnNetworkStatusChangedListener {
        return this
    }

    override fun onDisconnected() {
    }

    /**
     * Nested rather than inner, so it holds no reference to the fragment. Its onRefreshBegin does
     * nothing.
     */
    class RefreshHandler : PullRefreshHandler() {

        override fun onRefreshBegin(frame: PtrFrameLayout) {
        }

        override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
            return false
        }
    }
}
