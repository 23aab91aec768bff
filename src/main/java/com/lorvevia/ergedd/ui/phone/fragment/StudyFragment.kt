/*
 * Shows one study tab: a banner from the argument list, a four-column category grid and a study
 * plan list that also takes paged albums. initView reads the arguments and wires the views.
 * refreshData reads remote config, then starts separate category, study plan and album requests,
 * each guarded by its own RequestUIState. Only the study plan request switches the loading, empty
 * and error views, and shouldLoadStudyPlan decides when visibility or reconnection reloads.
 * Scrolling to the bottom fetches further album pages until a short page, and clicks open screens,
 * send tracking and store positions in AppState.
 */
package com.lorvevia.ergedd.ui.phone.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.NetworkUtils
import com.bumptech.glide.MemoryCategory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.BannerData
import com.lorvevia.ergedd.data.Category
import com.lorvevia.ergedd.data.Device
import com.lorvevia.ergedd.data.GameDataBean
import com.lorvevia.ergedd.data.RequestUIState
import com.lorvevia.ergedd.data.StudyPlan
import com.lorvevia.ergedd.data.User
import com.lorvevia.ergedd.ui.base.UIBaseFragment
import com.lorvevia.ergedd.ui.phone.activity.AudiosActivity
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity
import com.lorvevia.ergedd.ui.phone.adapter.BannerAdapter
import com.lorvevia.ergedd.ui.phone.adapter.StudyPlanAdapter
import com.lorvevia.ergedd.ui.phone.adapter.TopCategoryAdapter
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5
import com.lorvevia.ergedd.view.CommonTextView
import com.lorvevia.ergedd.view.banner.BannerViewPager
import com.lorvevia.ergedd.view.banner.BaseBannerAdapter
import com.lorvevia.track.TrackSdk
import de.greenrobot.event.EventBus

import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import app.core.AppContextHolder
import app.core.AppPrefs
import app.config.AppConstants
import app.config.VariantNameHelper
import app.event.VisibleHolder
import app.router.UrlUtils
import app.state.AppState
import app.course.listener.AlbumClickListener
import app.course.listener.ViewClickListener
import app.util.AgeUtils
import app.util.AppConfigCache
import app.util.AppUtils2
import app.util.DensityUtils
import app.util.DeviceInfo
import app.api.client.ApiClientV2
import app.api.CategoryService
import kotlin.jvm.JvmField
import kotlin.math.min

//学习
class StudyFragment : UIBaseFragment(), NetworkUtils.OnNetworkStatusChangedListener {
    companion object {
        @JvmField
        var TAB_ID_ARG = "PARMS_TAB_ID"

        @JvmField
        var TAB_NAME_ARG = "PARMS_TAB_NAME"

        @JvmField
        var BANNER_LIST_ARG = "PARMS_BANNER_LIST"
        @JvmField
        var IS_DEFAULT_ARG = "PARMS_IS_DEFAULT"
    }

    // ==================== Fragment 状态 ====================
   
    private var isDefault: Boolean = false

    // ==================== UI 组件 ====================
    private var bannerPager: BannerViewPager<String>? = null
    private var categoryRecycler: RecyclerView? = null
    private var studyPlanRecycler: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var errorLayout: LinearLayout? = null
    private var errorText: CommonTextView? = null
    private var errorImage: ImageView? = null
    private var scrollView: NestedScrollView? = null

    // ==================== Adapter ====================
    private val studyPlanAdapter = StudyPlanAdapter()
    private val categoryAdapter = TopCategoryAdapter()

    // ==================== 请求状态 ====================
    private val studyPlanState = RequestUIState()
    /**
     * One state object per request kind: isLoading blocks a second request of the same kind, and
     * isLoaded lets non-refresh calls skip categories and study plans that are already in place.
     */
    private val categoryState = RequestUIState()
    private val albumState = RequestUIState()
    // ==================== 滚动加载 ====================
    private var userScrolled = false

    // ==================== 游戏相关 ====================
    private var gamesStatus: String? = null
    /**
     * Read from the v3_games_index config and handed to the study plan adapter together with the
     * games list.
     */
    private var gamesIndex: Int = 0
    private var gamesData: String? = null
    /**
     * Stays empty unless this is the default tab and the games config is enabled and parses; a
     * failed parse keeps the previous list.
     */
    private var games: List<GameDataBean> = ArrayList()

    // ==================== 分页 ====================
    private var tabId: Int = 0
    /**
     * Set once an album page comes back null or with fewer than 20 items; it blocks further
     * bottom-of-scroll loads until a refresh clears it.
     */
    private var reachedEnd=false
    /**
     * Next album page to request, starting at 1.
     */
    private var page = 1

  /**
   * Defers the first load until the page is shown; see loadIfNeeded.
   */
  override fun isLazyLoad(): Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_study
    }

    // ==================== 过滤游戏 ====================
    private fun filterGames(list: List<GameDataBean>): List<GameDataBean> {
        // Works on a copy so removing items does not disturb the loop over the original list.
        val filtered = ArrayList<GameDataBean>().apply { addAll(list) }
        for (gameItem in list) {
            if (gameItem == null) continue
            // On Android N (API 24) or later every game is kept. Below N, games whose link
            // contains gameTransitPage are dropped, and games with an empty link are kept.
            if (TextUtils.isEmpty(gameItem.getLink()) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                continue
            }
            if (gameItem.getLink().contains("gameTransitPage")) {
                filtered.remove(gameItem)
            }
        }
        return filtered
    }

    private fun shouldLoadStudyPlan(): Boolean {
        // True when no study plan request is running and none has succeeded, which includes the
        // case where the last response was empty or failed.
        return !studyPlanState.isLoading() && !studyPlanState.isLoaded()
    }

    // ==================== Banner ====================
    private fun setupBanner(interval: Int) {
        val imageUrls = ArrayList<String>()
        // With no banners the pager is hidden and left unconfigured.
        if (bannerList.isNullOrEmpty()) {
            bannerPager?.visibility = View.GONE
            return
        }
        bannerPager?.visibility = View.VISIBLE
        for (banner in bannerList!!) {
            imageUrls.add(banner.getImage())
        }
        val adapter = BannerAdapter()
        bannerPager?.apply {
            setLifecycle(lifecycle)
            setAutoPlay(true)
            setCanLoop(true)
            setInterval(interval)
            setIndicatorVisible(true)
            setIndicatorDrawables(R.drawable.banner_indicator_normal, R.drawable.banner_indicator_checked)
            setIndicatorGap(DensityUtils.dp2px(8f))
            setAdapter(adapter)
            setOnPageClickListener(object : BaseBannerAdapter.OnPageClickListener {
                override fun onPageClick(position: Int) {
                    // Tracking and AppState use the 1-based position, so the first banner reports
                    // 1.
                    if (bannerList.isNullOrEmpty()) return
                    TrackSdk.onEvent(
                        "home_show", "home_click", null,
                        (position + 1).toString(), "banner"
                    )
                    AppState.apply {
                        setLastView("banner")
                        setIndex(position + 1)
                        resetIndex(tabId)
                        setTitleKey(tabName ?: "")
                    }
                    // The page position indexes bannerList directly. This works because the image
                    // URLs were added in bannerList order.
                    UrlUtils.openUrl(bannerList!![position].getLink())
                }
            })
            create(imageUrls)
        }
    }

    override fun onVisible() {

        super.onVisible()

        // Every visibility sends the page-shown events, while loading happens only when
        // shouldLoadStudyPlan allows it.
        loadIfNeeded()
        trackPageShown()
    }

    /**
     * The first load happens when the page is first shown (isLazyLoad), and a page left empty by a
     * failure loads again when shown.
     */
    private fun loadIfNeeded() {
        if (shouldLoadStudyPlan()) {
            showLoading()
            // With refresh false, categories and study plans skip reloading if already loaded.
            // Albums have no loaded check and fetch the page currently held in page.
            refreshData(false)
        }
    }

    override fun initData() {

    }


    private fun parseGamesData(status: String?, index: Int?, data: String?) {
        // Games are parsed only for the tab flagged as default in the arguments.
        if (!isDefault) return
        // Status must be exactly "1" and the data non-empty; otherwise games keeps its previous
        // value.
        if ("1" == status && !TextUtils.isEmpty(data)) {
            try {
                val type = object : TypeToken<List<GameDataBean>>() {}.type
                val parsed = Gson().fromJson<List<GameDataBean>>(data, type)
                games = filterGames(parsed)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun trackPageShown() {
        val appState = AppState
        appState.setExtraTag("home_show")

        // A missing grade code is reported as the literal string "null".
        val egg = AppPrefs.getInstance(AppContextHolder.getApplication()).gradeCode
        val gradeCode = if (egg.isNullOrEmpty()) "null" else egg

        // 今日学习时长
        val todayText = if (AppUtils2.isLoggedIn()) {
            // Logged-in users get the server's preformatted text, or zero plus the minute string
            // when it is empty. Logged-out users get the locally stored duration formatted by
            // formatHourMinute.
            val today = User.current.today_study_hours_text
            if (today.isNullOrEmpty()) "0${AppContextHolder.getApplication().getString(R.string.min)}" else today
        } else {
            AppUtils2.formatHourMinute(AppPrefs.getInstance(requireContext()).todayStudyDuration)
        }

        // 累计学习时长
        val totalText = if (AppUtils2.isLoggedIn()) {
            val total = User.current.study_hours_text
            if (total.isNullOrEmpty()) "0${AppContextHolder.getApplication().getString(R.string.min)}" else total
        } else {
            AppUtils2.formatHourMinute(AppPrefs.getInstance(requireContext()).totalStudyDuration)
        }

        // Joins user id, grade code, age text, today's study time and total study time with
        // underscores, in that order. The age text is 未设置 when no birthday is set.
        val extraInfo = StringBuilder()
            .append(User.getCurrent()?.id ?: "null")
            .append('_')
            .append(gradeCode)
            .append('_')
            .append(
                if (Device.getCurrent().birthday <= 0) "未设置"
                else AgeUtils.getAgeText(Device.getCurrent().birthday)
            )
            .append('_')
            .append(todayText)
            .append('_')
            .append(totalText)
            .toString()
        TrackSdk.onEvent(
            "ab_gradev1",
            VariantNameHelper.appendVariantSuffix(
                "Group_grade",
                "home_show_all"
            ),
            extraInfo,
            null,
            if (arrayOf(
                    "home", "mine", "catalog", "list_audio", "player_video", "gradetab"
                )
                    .contains(appState.getLastView())
            ) appState.getLastView() else null
        )

        // Yields notlogin, login_vip or login_notvip, checked in that order.
        val loginType = if (!AppUtils2.isLoggedIn()) "notlogin"
        else if (User.isVip()) "login_vip" else "login_notvip"

        // Null for logged-out users. For non-VIP users, an empty expiry date falls back to free or
        // vip by is_free_vip, while a set date gives expried. Current VIPs get free or vip by
        // is_free_vip.
        val vipType = when {
            !AppUtils2.isLoggedIn() -> null
            !User.isVip() -> if (User.current.vip_expire_date.isNullOrEmpty()) {
                if (User.current.is_free_vip) "free" else "vip"
            } else {
                "expried"
            }
            else -> if (User.current.is_free_vip) "free" else "vip"
        }

        // Whole days until the expiry date plus one, computed only for logged-in VIPs. For
        // example, an expiry 36 hours away gives 1 + 1 = 2.
        val remainDays = if (!AppUtils2.isLoggedIn() || !User.isVip()) null
        else {
            val expire = TimeUtils.string2Millis(User.current.vip_expire_date, "yyyy-MM-dd")
            ((expire - System.currentTimeMillis()) / (24 * 60 * 60 * 1000) + 1).toString()
        }

        TrackSdk.onEvent(
            "home_show",
            "login_type",
            loginType,
            vipType,
            remainDays,
            if (AppUtils2.isLoggedIn()) User.current.id else null,
            null
        )

    }

    // ==================== 数据加载 ====================
    private fun loadStudyPlans(refresh: Boolean, grade: String) {
        // Returns early while a request is in flight; without refresh it also skips when plans are
        // already loaded.
        if (studyPlanState.isLoading()) return
        if (!refresh && studyPlanState.isLoaded()) return
        studyPlanState.setLoading(true)
        // Cleared before the call so shouldLoadStudyPlan reports true until this request succeeds
        // with data.
        studyPlanState.setLoaded(false)
        ApiClientV2.createService(CategoryService::class.java)
            .getStudyPlans(grade, tabId)
            .enqueue(object : BaseApiListener<List<StudyPlan>>() {
                override fun onApiSuccess(plans: List<StudyPlan>?) {
                    studyPlanState.setLoading(false)
                    // An empty response shows the empty view but leaves loaded false, so the next
                    // visibility or reconnection requests plans again.
                    if (plans.isNullOrEmpty()) {
                        showEmpty()
                        return
                    }
                    studyPlanState.setLoaded(true)
                    // games and gamesIndex come from loadConfig, which refreshData runs before
                    // this request is sent.
                    studyPlanAdapter.updateData(plans, gamesIndex, tabId, tabName, games, "v3")
                    showContent()
                }

                override fun onApiFailure(error: ApiErrorMessage?) {
                    studyPlanState.setLoading(false)
                    // After a failure both loading and loaded are false, so this shows the network
                    // error view.
                    showNetworkErrorIfIdle()
                }
            })

    }


    private fun loadConfig() {
        val config = AppConfigCache
        // 8 is the fallback passed to getConfigInt for the banner interval.
        val bannerInterval = config.getConfigInt("v2_banner_interval", 8)
        // These AppConstants fields are shared statics, and each refresh overwrites them from the
        // current config.
        AppConstants.defaultTabId = config.getConfigString("v3_vip_free_switch", "0")
        AppConstants.reservedStringG = config.getConfigString("v3_follow_course_banner", "")
        AppConstants.retryLimit = config.getConfigInt("v2_follow_course_word_duration", 3)
        AppConstants.timeoutSeconds = config.getConfigInt("v2_follow_course_sentence_duration", 5)
        gamesStatus = config.getConfigString("v3_games_status", "0")
        gamesIndex = config.getConfigInt("v3_games_index", 0)
        gamesData = config.getConfigString("v3_games_data", "")
        // The banner is rebuilt on every refresh, with a new adapter each time.
        setupBanner(bannerInterval)
        // Runs before the requests are sent in refreshData, so games is ready when study plans
        // arrive.
        parseGamesData(gamesStatus, gamesIndex, gamesData)
    }



    private fun loadCategories(refresh: Boolean) {
        if (categoryState.isLoading()) return
        // Same guard as the study plans: skip while loading, and skip already-loaded data unless
        // refreshing.
        if (!refresh && categoryState.isLoaded()) return
        categoryState.setLoading(true)
        categoryState.setLoaded(false)
        ApiClientV2.createService(CategoryService::class.java)
            .getCategories(tabId)
            .enqueue(object : BaseApiListener<List<Category>>() {
                override fun onApiSuccess(categories: List<Category>?) {
                    categoryState.setLoading(false)
                    if (categories.isNullOrEmpty()) {
                        // An empty list is handled like a failure: only loading is cleared and
                        // loaded stays false. The grid keeps its previous categories, and a later
                        // non-refresh call fetches again.
                        onApiFailure(null)
                        return
                    }
                    categoryState.setLoaded(true)
                    categoryAdapter.setCategories(categories)
                }

                override fun onApiFailure(error: ApiErrorMessage?) {
                    categoryState.setLoading(false)
                }
            })
    }


    /**
     * Both are set from the fragment arguments in initView.
     */
    private var tabName: String? = null
    private var bannerList: List<BannerData>? = null

    /**
     * The parameterless override forces a full reload of every kind.
     */
    override fun refreshData() {
        refreshData(true)
    }

    fun refreshData(refresh: Boolean) {
        // The grade code is read once and shared by the study plan and album requests.
        val grade = AppPrefs.getInstance(AppContextHolder.getApplication()).gradeCode
        // The three requests complete in any order, and only the study plan request changes the
        // loading and error views.
        loadConfig()
        loadCategories(refresh)
        loadStudyPlans(refresh, grade)
        loadAlbums(refresh, grade)
    }

    private fun showNetworkErrorIfIdle() {
        if (shouldLoadStudyPlan()) {
            showNetworkError()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets Glide use a larger memory cache while this fragment exists; nothing in this class
        // resets it.
        Glide.get(mContext).setMemoryCategory(MemoryCategory.HIGH)
        // Registered from creation to destruction, not only while visible, so VisibleHolder events
        // reload the page even when it is hidden.
        EventBus.getDefault().register(this)
    }



    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread for each posted
     * VisibleHolder. The event's contents are ignored, and the whole page reloads with the loading
     * view.
     */
    fun onEventMainThread(event: VisibleHolder) {
        onRefresh()
    }

    /**
     * Reloads only when no study plans are loaded, so reconnecting does not disturb a page that
     * already has content.
     */
    override fun onConnected(networkType: NetworkUtils.NetworkType) {
        if (shouldLoadStudyPlan()) {
            showLoading()
            refreshData(false)
        }
    }

    /**
     * Shared by category grid clicks and study plan "more" clicks; it passes the tab and the
     * category to VideoAlbumActivity.
     */
    private fun openCategoryAlbums(categoryId: Int, categoryName: String?, showGame: Boolean) {
        val intent = Intent(requireContext(), VideoAlbumActivity::class.java).apply {
            putExtra("PARAMS_TAB_ID", tabId)
            putExtra("PARAMS_TAB_NAME", tabName)
            putExtra("PARAMS_CATEGORY_ID", categoryId)
            putExtra("PARAMS_CATEGORY_NAME", categoryName)
            putExtra("PARAMS_CATEGORY_SHOW_GAME", showGame)
        }
        requireContext().startActivity(intent)
    }

    private fun showContent() {
        errorLayout?.visibility = View.GONE
        progressBar?.visibility = View.GONE
        // The bar's parent container is toggled along with it in every state method. If the bar is
        // not bound yet, the null-safe cast makes this a no-op.
        progressBar?.parent.let { (it as View?)?.visibility = View.GONE }
        studyPlanRecycler?.visibility = View.VISIBLE
    }

    private fun showEmpty() {
        errorText?.setText(R.string.data_empty)
        errorImage?.setImageResource(R.drawable.empty_data)
        errorLayout?.visibility = View.VISIBLE
        progressBar?.visibility = View.GONE
        progressBar?.parent.let { (it as View?)?.visibility = View.GONE }
        // The empty and error views replace the study plan list; showContent brings it back.
        studyPlanRecycler?.visibility = View.GONE
    }

    private fun showNetworkError() {
        errorText?.setText(R.string.network_error)
        errorImage?.setImageResource(R.drawable.error_network)
        errorLayout?.visibility = View.VISIBLE
        progressBar?.visibility = View.GONE
        progressBar?.parent.let { (it as View?)?.visibility = View.GONE }
        studyPlanRecycler?.visibility = View.GONE
    }

    private fun showLoading() {
        errorLayout?.visibility = View.GONE
        progressBar?.visibility = View.VISIBLE
        // Does not change the study plan list's visibility.
        progressBar?.parent.let { (it as View?)?.visibility = View.VISIBLE }

    }

    /**
     * Called by the VisibleHolder event; it always reloads with refresh set to true.
     */
    fun onRefresh() {
        showLoading()
        refreshData()
    }

    /**
     * 加载专辑数据
     */

    private fun loadAlbums(refresh: Boolean, grade: String) {
        // Unlike the other loaders there is no loaded check, so every non-refresh call fetches the
        // page held in page.
        if (albumState.isLoading()) {
            return
        }

        // A refresh restarts from page 1 and clears the end marker.
        if (refresh) {
            page = 1
            reachedEnd = false
        }
        albumState.setLoading(true)
        albumState.setLoaded(false)
        val config = AppConfigCache
        val configInt = config.getConfigInt("vc_scp_albums", -1)
        // The 20 here matches the size check that sets reachedEnd.
        ApiClientV2.createService(CategoryService::class.java)
            .getAlbumsPage(
                0, page, 20,
                if (User.isVip() && configInt != -1 && config.getConfigInt(
                        "vc_scp_albums",
                        -1
                    ) <= AppPrefs.getInstance(requireContext()).vipVideoPlayCount
                ) 0 else 1,
                grade, "v2", tabId
            )
            .enqueue(object : BaseApiListener<List<Album>>() {
                override fun onApiSuccess(albums: List<Album>?) {
                    albumState.setLoading(false)

                    // The page advances on every successful response, including an empty one. A
                    // refresh starts again from page one.
                    page++

                    if (albums == null || albums.size < 20) {
                        // 滚动到底部，没有更多数据
                        reachedEnd=true
                    }

                    // An empty page leaves loaded false and the adapter untouched.
                    if (albums.isNullOrEmpty()) return

                    albumState.setLoaded(true)
                    // 判断 adapter 里已有数据
                    val existing = studyPlanAdapter.getAlbumList()
                    // A refresh, or an adapter with no albums, replaces the list; later pages are
                    // appended. For example, a refresh returning 20 replaces the list, then a
                    // scroll load returning 13 appends them and sets reachedEnd.
                    if (refresh || existing.isNullOrEmpty()) {
                        studyPlanAdapter.setAlbums(albums)
                    } else {
                        studyPlanAdapter.addAlbums(albums)
                    }
                }

                override fun onApiFailure(m: ApiErrorMessage?) {
                    // Failure clears only loading. page and reachedEnd are unchanged, so the next
                    // bottom-of-scroll retries the same page.
                    albumState.setLoading(false)
                }
            })
    }


    override fun initView(contentView: View) {
        // requireArguments throws if the fragment has no arguments. A missing tab id reads as 0
        // and a missing default flag as false.
        var bundle = requireArguments();
        tabId = bundle.getInt(TAB_ID_ARG)
        tabName = bundle.getString(TAB_NAME_ARG)
        isDefault =  bundle.getBoolean(IS_DEFAULT_ARG)
        // The banner list is expected as a Serializable list of BannerData; setupBanner reads it
        // later through loadConfig.
        bannerList =  bundle.getSerializable(BANNER_LIST_ARG) as List<BannerData>?
        scrollView = contentView.findViewById(R.id.scroll_view)
        // Bottom-of-scroll detection for album paging runs on the outer NestedScrollView, not on
        // the study plan RecyclerView.
        scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            onNestedScroll(v,scrollX,scrollY,oldScrollX,oldScrollY)
        })

        bannerPager =   contentView.findViewById(R.id.top_banner)
        categoryRecycler = contentView.findViewById(R.id.rcyCategory)
        studyPlanRecycler = contentView.findViewById(R.id.rcyStudyPlan)

        // 计算保持宽高比的 Banner 高度
        val screenWidth = DeviceInfo.getScreenWidth(requireContext())
        val screenHeight = DeviceInfo.getScreenHeight(requireContext())
        // Uses the shorter screen side so the banner height does not change with orientation.
        val shortEdgeWidth = min(screenWidth, screenHeight)
        // Keeps a 332:120 width-to-height ratio after a 14dp margin on each side. For example, a
        // 1080px short edge where 14dp is 42px gives (1080 - 84) * 120 / 332 = 360px.
        val bannerHeight = ((shortEdgeWidth - DensityUtils.dp2px(14f) * 2)*120)/332

        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            bannerHeight
        )
        // The side margins match the 14dp subtracted in the height calculation.
        layoutParams.leftMargin = AppUtils2.dpToPx(14)
        layoutParams.rightMargin = AppUtils2.dpToPx(14)
        layoutParams.topMargin = AppUtils2.dpToPx(25)
        layoutParams.bottomMargin = AppUtils2.dpToPx(25)
        bannerPager?.layoutParams=layoutParams

        progressBar = contentView.findViewById(R.id.pbar_network_error_loading)

        errorLayout = contentView.findViewById(R.id.img_network_error_layout)
        errorText = contentView.findViewById(R.id.text_network_error)
        errorImage = contentView.findViewById(R.id.img_network_error_default)
        // Categories are laid out four per row.
        categoryRecycler?.setLayoutManager(GridLayoutManager(requireContext(), 4))
        categoryRecycler?.adapter=categoryAdapter
        // The click position indexes categoryAdapter.categories.
        categoryAdapter.itemClickListener = ViewClickListener { position, v -> onCategoryClick(position,v) }
        val layoutManager = LinearLayoutManager(requireContext())

        studyPlanRecycler?.setLayoutManager(layoutManager)
        studyPlanRecycler?.adapter=studyPlanAdapter
        studyPlanRecycler?.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                userScrolled = true
            }
        })
        studyPlanAdapter.itemClickListener = object :AlbumClickListener{
            override fun onAlbumClick(v: View?, data: Album, position: Int, pos: Int) {
                var clickTarget =""
                // Albums of type 2 open the audio album screen; every other type starts the video
                // player.
                if(data.type==2){
                    var context=requireContext();
                    var intent = Intent(requireContext(),AudiosActivity::class.java)
                    intent.putExtra("KEY_ALBUM",data)
                    context.startActivity(intent)
                    clickTarget = "audioalbum"+"_"+data.id+"_"+data.name;
                }else{
                    VideoPlayerActivityV5.start(requireContext(),data)
                    clickTarget = "videoalbum"+"_"+data.id+"_"+ data.name;
                }
                // Turns the plan position into a letter, so 0 gives a and 1 gives b. With pos as
                // the album's index inside the plan, position 1 and pos 0 give the label b_1.
                val separator = (97+position).toChar()
                val subPos = (pos+1).toString()
                TrackSdk.onEvent(
                    "home_show", "home_click", null,
                "${separator}_$subPos", "sort", clickTarget, null
                )
                // position must index studyPlanAdapter.plans, because that plan's id and name go
                // into AppState as the sub index and sort code.
                val subIndex = studyPlanAdapter.plans[position].id
                val codeKey = studyPlanAdapter.plans[position].name
                AppState.apply {
                    setLastView("sort")
                    setSubIndex(subIndex)
                    setSortCode(codeKey)
                    setSeparatorChar(separator)
                    setIndex(pos+1)
                    resetIndex(tabId)
                    setTitleKey(tabName ?: "")
                }
            }

        }
        // A plan's "more" button opens that plan's full category of albums.
        studyPlanAdapter.moreClickListener = ViewClickListener { position, v -> onStudyPlanMoreClick(position, v) }

    }

    private fun onNestedScroll(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // scrollX 是滚动的水平距离
        // scrollY 是滚动的垂直距离
        // oldScrollX 是原始的水平距离
        // oldScrollY 是原始的垂直距离

        if(scrollY==v.getChildAt(0).getMeasuredHeight()-v.getMeasuredHeight()){
            // The bottom is reached when scrollY equals content height minus viewport height. For
            // example, 3000px of content in an 1800px view hits it at scrollY 1200. Paging is
            // skipped once reachedEnd is set or while a page is loading.
            if(!reachedEnd&&!albumState.isLoading()){
                // The grade is read again at scroll time, so it reflects the current setting.
                val egg: String = AppPrefs.getInstance(AppContextHolder.getApplication()).gradeCode
                //加载分页专辑
                loadAlbums(false, egg);
            }
        }
    }

    /**
     * Tracking reports the grid position 1-based under the diamond label, so the third item
     * reports 3.
     */
    private fun onCategoryClick(position: Int, v: View?) {
        val categoryId = categoryAdapter.categories[position].id
        val categoryName = categoryAdapter.categories[position].name
        openCategoryAlbums(categoryId, categoryName, categoryAdapter.categories[position].show_game)
        TrackSdk.onEvent(
            "home_show", "home_click", null,
            (position + 1).toString(), "diamond", "catalog_" + categoryId + "_" + categoryName, null
        )
        AppState.apply {
            setLastView("diamond")
            setIndex(position + 1)
            resetIndex(tabId)
            setTitleKey(tabName ?: "")
        }
    }

    /**
     * Reports the plan letter with _0, for example a_0 for the first plan. It stores index 0 to
     * mark the "more" button instead of an album.
     */
    private fun onStudyPlanMoreClick(position: Int, v: View?) {
        val id = studyPlanAdapter.plans[position].id
        val name = studyPlanAdapter.plans[position].name
        openCategoryAlbums(id, name, studyPlanAdapter.plans[position].show_game)
        val separator = (97 + position).toChar()
        TrackSdk.onEvent(
            "home_show", "home_click", null,
            "${separator}_0", "sort", "catalog_" + id + "_" + name, null
        )
        AppState.apply {
            setLastView("sort")
            setSeparatorChar(separator)
            setIndex(0)
        }
    }

    /**
     * Supplies the fragment itself, so onConnected receives network change callbacks.
     */
    override fun getNetworkListener(): NetworkUtils.OnNetworkStatusChangedListener {
        return this;
    }


}
