/*
 * Shows a home page with two category lists fetched from CategoryService: a three-column grid of
 * top categories and a tab strip with one VideoAlbumFragment page per age category.
 * loadCategoriesOnce starts both requests together, and they share the pendingRequests counter and
 * the requesting flag. The error image appears only after both requests have finished and neither
 * list has data. onResume and onConnected start loading again while the tabs or the grid are still
 * empty. The left top-bar icon opens a GenderAgeDialog whose callbacks log events and reset the
 * top bar, and a playback-state subscription redraws the grid until the view is destroyed.
 */
package com.lorvevia.ergedd.ui.phone.fragment

import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.NetworkUtils
import com.bumptech.glide.MemoryCategory
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.data.Category
import com.lorvevia.ergedd.service.AudioService
import com.lorvevia.ergedd.ui.base.UIBaseFragment
import com.lorvevia.ergedd.ui.phone.adapter.TopCategoryAdapter
import com.lorvevia.ergedd.view.MainTopBar
import com.lorvevia.track.TrackSdk
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.blankj.utilcode.util.TimeUtils
import app.util.DensityUtils
import com.bumptech.glide.Glide
import app.router.Router
import app.state.AppState
import app.course.listener.ViewClickListener as ItemClickListener
import lib.app.core.widget.dialog.GenderAgeDialog
import app.api.client.ApiClientV2
import app.api.CategoryService
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.ArrayList

class CollectionFragment : UIBaseFragment(), GenderAgeDialog.Listener, NetworkUtils.OnNetworkStatusChangedListener {
    private var topBar: MainTopBar? = null
    private var topRecyclerView: RecyclerView? = null
    private var networkErrorImage: ImageView? = null
    private var loadingProgress: ProgressBar? = null
    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var genderDialog: GenderAgeDialog? = null
    /**
     * Created in initView and disposed in onDestroyView, so each view lifetime holds one
     * playback-state subscription.
     */
    private var subscription: Disposable? = null
    /**
     * Passed to GenderAgeDialog.show each time the dialog opens.
     */
    private val pageKey = "video.home"
    private val topCategoryAdapter = TopCategoryAdapter()
    /**
     * Number of category requests still in flight. Each request adds one when it starts and takes
     * one back exactly once, whether it succeeds or fails.
     */
    private var pendingRequests = 0
    /**
     * Guard for loadCategoriesOnce. The first response of either request clears it, so a later
     * call may start a new pair while the other request is still running.
     */
    private var requesting = false
    /**
     * Age categories behind the tabs. setupTabs reads them by index in step with the tabs it
     * creates.
     */
    private val categories: ArrayList<Category> = ArrayList()

    // 性别和年龄筛选框
    private fun setupTopBarListener() {
        // Opens the dialog with model set to false.
        topBar?.setLeftIconListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showGenderDialog(false)
            }
        })
    }

    // 年龄段分类列表
    private fun setupTabs() {
        // Returns when the fragment has no activity, leaving the existing tabs unchanged.
        if (activity == null) return
        val tabs = FragmentPagerItems.with(mContext)
        categories.forEachIndexed { index, category ->
            val title = category.name
            // Arguments for this category's VideoAlbumFragment page.
            val categoryBundle = Bundle()
            categoryBundle.putInt("PARAMS_CATEGORY_ID", category.id)
            categoryBundle.putString("PARAMS_CATEGORY_NAME", category.name)
            categoryBundle.putString("PARAMS_CATEGORY_DESCRIPTION", category.description)
            categoryBundle.putString("PARAMS_CATEGORY_FROM", "agegrading")
            categoryBundle.putString("PARAMS_CATEGORY_KEY", "agegrading_show")
            // For example, id 12 gives "agegrading_12_" followed by the name after
            // AppState.truncateTitle.
            categoryBundle.putString("PARAMS_CATEGORY_L1", "agegrading_" + categories[index].id + "_" + AppState.truncateTitle(categories[index].name))
            tabs.add(FragmentPagerItem.of(title, VideoAlbumFragment::class.java, categoryBundle))
        }
        // A new adapter replaces all earlier pages each time an age list arrives.
        viewPager?.adapter = FragmentPagerItemAdapter(childFragmentManager, tabs.create())
        tabLayout?.setupWithViewPager(viewPager)
        // setupWithViewPager makes one tab per page, so tab i matches categories[i].
        for (i in 0 until (tabLayout?.tabCount ?: 1)) {
            tabLayout?.getTabAt(i)?.setCustomView(R.layout.tab_age_level)
            tabLayout?.getTabAt(i)?.customView?.findViewById<TextView>(R.id.tvName)?.text = categories[i].name
            tabLayout?.getTabAt(i)?.view?.setBackgroundResource(R.color.transparent)
        }
        // The custom views are attached only after the tabs exist. Tab 0 therefore gets the
        // selected style here directly: orange, 16sp and bold, with its underline shown. This is
        // the same style that onTabSelected applies.
        tabLayout?.getTabAt(0)?.customView?.findViewById<TextView>(R.id.tvName)?.let {
            it.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_FF6F2B))
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(16f).toFloat())
            it.setTypeface(null, Typeface.BOLD)
        }
        tabLayout?.getTabAt(0)?.customView?.findViewById<View>(R.id.ivBottom)?.visibility = View.VISIBLE
        hideErrorView()
    }

    /**
     * Hides the progress bar together with its parent container, so only the error image is left
     * on screen.
     */
    private fun showErrorView() {
        networkErrorImage?.visibility = View.VISIBLE
        loadingProgress?.visibility = View.GONE
        loadingProgress?.parent?.let {
            (it as View).visibility = View.GONE
        }
    }

    /**
     * Builds a new dialog on every call and replaces the stored reference. It registers this
     * fragment for the set and cancel callbacks, then logs a show event.
     */
    private fun showGenderDialog(model: Boolean) {
        genderDialog = GenderAgeDialog(mContext, model)
        genderDialog?.setListener(this)
        if (genderDialog != null) {
            genderDialog!!.show(pageKey)
        }
        TrackSdk.onEvent("function_show", "genderage_show")
    }

    /**
     * 获取年龄分类数据
     */
    private fun requestAgeCategories() {
        ++pendingRequests
        ApiClientV2.createService(CategoryService::class.java).ageCategories().enqueue(object : BaseApiListener<List<Category>>() {
            override fun onApiSuccess(data: List<Category>?) {
                requesting = false
                // A null or empty list counts as a failure. onApiFailure then takes the single
                // decrement, so the count is not lowered twice.
                if (data == null || data.isEmpty()) {
                    onApiFailure(null)
                    return
                }
                --pendingRequests
                categories.clear()
                categories.addAll(data)
                // Rebuilds every tab from the new list.
                setupTabs() // 显示新的分类列表
                hideErrorView()
            }

            override fun onApiFailure(errorMessage: ApiErrorMessage?) {
                requesting = false
                --pendingRequests
                // Each request adds one to pendingRequests and either outcome takes it back. The
                // error view appears only when the count falls to zero with neither list shown,
                // so one failure still leaves room for the other list to show.
                if (pendingRequests == 0 && categories.isEmpty() && topCategoryAdapter.categories.isEmpty()) {
                    showErrorView()
                }
            }
        })
    }

    /**
     * 获取 年龄分类及置顶分类 数据
     */
    private fun loadCategoriesOnce() {
        // While a pair of requests is marked as running, extra calls from onResume, onConnected or
        // initData do nothing.
        if (requesting) return
        requesting = true
        requestAgeCategories()
        requestTopCategories()
    }

    private fun requestTopCategories() {
        ++pendingRequests
        ApiClientV2.createService(CategoryService::class.java).topCategories().enqueue(object : BaseApiListener<List<Category>>() {
            override fun onApiSuccess(data: List<Category>?) {
                requesting = false
                if (data == null || data.isEmpty()) {
                    onApiFailure(null)
                    return
                }
                --pendingRequests
                topCategoryAdapter.categories.clear()
                topCategoryAdapter.categories.addAll(data)
                // The grid is redrawn from the adapter's own list, which is replaced in place.
                topCategoryAdapter.notifyDataSetChanged()
                hideErrorView()
            }

            override fun onApiFailure(errorMessage: ApiErrorMessage?) {
                requesting = false
                --pendingRequests
                // Example: both requests start, so the count is 2. The age request fails and the
                // count drops to 1, so no error appears. The top request then succeeds and the
                // count drops to 0, but the grid now has data, so the error view stays hidden.
                if (pendingRequests == 0 && categories.isEmpty() && topCategoryAdapter.categories.isEmpty()) {
                    showErrorView()
                }
            }
        })
    }

    /**
     * Shows the progress bar and its parent container but leaves the error image as it is.
     */
    private fun showLoading() {
        loadingProgress?.visibility = View.VISIBLE
        loadingProgress?.parent?.let {
            (it as View).visibility = View.VISIBLE
        }
    }

    /**
     * Called after either list loads, so one successful request is enough to clear the loading and
     * error state.
     */
    private fun hideErrorView() {
        networkErrorImage?.visibility = View.GONE
        loadingProgress?.visibility = View.GONE
        loadingProgress?.parent?.let {
            (it as View).visibility = View.GONE
        }
    }

    override fun initStatusBar() {
        super.initStatusBar()
        // Uses light status-bar icons over this page.
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    /**
     * Called by GenderAgeDialog when the user cancels. It only logs the click.
     */
    override fun cancel() {
        TrackSdk.onEvent("function_click", "genderage_click", "cancel")
    }

    /**
     * Reloads only while no tabs exist. An empty grid alone does not start a request here.
     */
    override fun onConnected(networkType: NetworkUtils.NetworkType) {
        if (tabLayout != null) {
            if (tabLayout!!.tabCount == 0) {
                showLoading()
                // 保证重新连上后拉数据填充
                loadCategoriesOnce()
            }
        }
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        val from = AppState.getLastView()
        TrackSdk.onEvent("home_show", "home_show_all", null, null, from)
        // The current page's lazy load runs again only when both lists are shown and the last
        // recorded view was "mine". That value is read before setLastView overwrites it with
        // "home".
        if (tabLayout?.tabCount != 0 && topCategoryAdapter.categories.size != 0) {
            val adapter: FragmentPagerItemAdapter? = viewPager?.adapter as FragmentPagerItemAdapter?
            val f: Fragment? = adapter?.getPage(viewPager?.currentItem ?: 0)
            if (f != null) {
                // The cast holds because setupTabs only adds VideoAlbumFragment pages.
                val v = f as VideoAlbumFragment
                if (AppState.getLastView() == "mine") {
                    v.onLazyLoad()
                }
            }
        }
        AppState.setLastView("home")
    }

    override fun onGenderAgeSet(gender: String, ageTime: Long) {
        // The event label is the birth time formatted as a six-digit year and month, an
        // underscore, then the gender.
        val month = TimeUtils.millis2String(ageTime, "yyyyMM")
        TrackSdk.onEvent("function_click", "genderage_click", month + "_" + gender)
        if (topBar != null) {
            topBar!!.updateForState(0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Raises Glide's memory category once the fragment is created. Nothing in this file lowers
        // it again.
        Glide.get(mContext).setMemoryCategory(MemoryCategory.HIGH)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is cleared before dismissing, so the dialog keeps no link to this fragment
        // after its view is gone.
        genderDialog?.setListener(null)
        genderDialog?.dismiss()
        genderDialog = null
        // Stops grid redraws for the destroyed view. initView subscribes again when a new view is
        // created.
        if (subscription != null) {
            subscription!!.dispose()
        }
    }

    override fun onResume() {
        super.onResume()
        if (topBar != null) {
            topBar?.updateForState(0)
        }
        // && binds tighter than ||, so loading starts when the tab strip exists with no tabs, or
        // when the grid is empty.
        if (tabLayout != null && tabLayout!!.tabCount == 0 ||
                topCategoryAdapter.categories.size == 0) {
            loadCategoriesOnce()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_collection
    }

    override fun initData() {
        // The listener is attached before the first load is requested.
        setupTopBarListener()
        loadCategoriesOnce()
    }

    override fun initView(containerView: View) {
        topBar = containerView.findViewById(R.id.main_top_bar)
        networkErrorImage = containerView.findViewById(R.id.img_network_error_default)
        loadingProgress = containerView.findViewById(R.id.pbar_network_error_loading)
        tabLayout = containerView.findViewById(R.id.tabLayout)
        viewPager = containerView.findViewById(R.id.viewPager)
        // 置顶分类列表
        topRecyclerView = containerView.findViewById(R.id.rcyTop)
        topRecyclerView?.let {
            // Three columns of top categories.
            it.layoutManager = GridLayoutManager(requireContext(), 3)
        }
        topRecyclerView?.adapter = topCategoryAdapter
        topCategoryAdapter.itemClickListener = object : ItemClickListener {
            override fun onItemClick(position: Int, view: View?) {
                // A malformed link or a failed navigation is ignored, so the tap simply does
                // nothing.
                try {
                    Router.getInstance().buildPostcard(Uri.parse(topCategoryAdapter.categories[position].link))
                            .withBoolean("PARAMS_CATEGORY_SHOW_GAME", topCategoryAdapter.categories[position].show_game)
                            .withString("PARAMS_CATEGORY_NAME", topCategoryAdapter.categories[position].name)
                            .navigation()
                } catch (e: Exception) {
                    // ignore
                }
            }
        }
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // A tab losing focus returns to grey, 14sp and normal weight, and its underline is
                // hidden. This reverses the style set in onTabSelected and in setupTabs.
                tab?.customView?.findViewById<TextView>(R.id.tvName)?.let {
                    it.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_8F98B5))
                    it.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(14f).toFloat())
                    it.setTypeface(null, Typeface.NORMAL)
                }
                tab?.customView?.findViewById<View>(R.id.ivBottom)?.visibility = View.GONE
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<TextView>(R.id.tvName)?.let {
                    it.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_FF6F2B))
                    it.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(16f).toFloat())
                    it.setTypeface(null, Typeface.BOLD)
                }
                tab?.customView?.findViewById<View>(R.id.ivBottom)?.visibility = View.VISIBLE
            }
        })

        // Each playback-state event redraws the whole grid.
        subscription = AudioService.observePlaybackState().subscribe(Consumer { topCategoryAdapter.notifyDataSetChanged() })
    }

    override fun getNetworkListener(): NetworkUtils.OnNetworkStatusChangedListener {
        // Gives this fragment to the base class as its network listener, which is where
        // onConnected comes from.
        return this
    }

    override fun isLazyLoad(): Boolean {
        // Opts into the base class's lazy loading.
        return true
    }

    override fun initListener() {}
    override fun initObserver() {}
}
