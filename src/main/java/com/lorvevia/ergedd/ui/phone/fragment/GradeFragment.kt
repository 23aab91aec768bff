/*
 * Shows the grade tab: a learning-path list of lessons when the stored grade code is "level1", or
 * a list of study-plan categories with albums for any other grade code. loadData reads the grade
 * code from AppPrefs, then fetches the grade title and one of the two content lists. Each request
 * has its own RequestUIState, so a call made while that request is loading is dropped, and a list
 * that has loaded is fetched again only on a refresh. Request results switch the page between the
 * loading, content, empty and network-error states through the show helpers. EventBus events
 * reload the page, and a PlanChildSelectEvent scrolls the page and opens a lesson popup whose
 * button goes through openChild. onVisible reapplies the grade theme and study-time texts, then
 * sends a page-view event that uses and clears the companion's pendingTag.
 */
package com.lorvevia.ergedd.ui.phone.fragment

import com.bytedance.applog.tracker.Tracker
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.NetworkUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.MemoryCategory
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.api.ApiErrorMessage
import com.lorvevia.ergedd.api.BaseApiListener
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.Device
import com.lorvevia.ergedd.data.PlanChildren
import com.lorvevia.ergedd.data.PlanDataBean
import com.lorvevia.ergedd.data.PlanPath
import com.lorvevia.ergedd.data.Plans
import com.lorvevia.ergedd.data.RequestUIState
import com.lorvevia.ergedd.data.StudyPlan
import com.lorvevia.ergedd.data.User
import com.lorvevia.ergedd.ui.base.UIBaseFragment
import com.lorvevia.ergedd.ui.phone.activity.AudiosActivity
import com.lorvevia.ergedd.ui.phone.activity.FollowUpReadingActivity
import com.lorvevia.ergedd.ui.phone.activity.SearchActivity
import com.lorvevia.ergedd.ui.phone.activity.SelectBabyLevelActivity
import com.lorvevia.ergedd.ui.phone.activity.VideoAlbumActivity
import com.lorvevia.ergedd.ui.phone.adapter.StudyPlan1Adapter
import com.lorvevia.ergedd.ui.phone.adapter.StudyPlanAdapter
import com.lorvevia.ergedd.ui.phone.player.VideoPlayerActivityV5
import com.lorvevia.ergedd.view.CommonTextView
import com.lorvevia.ergedd.view.CustomTypefaceSpan
import com.lorvevia.ergedd.view.dialog.BaseDialogFragment
import com.lorvevia.ergedd.view.dialog.GrownPlanDialog
import com.lorvevia.track.TrackSdk

import de.greenrobot.event.EventBus

import app.core.AppContextHolder
import app.core.AppPrefs
import app.event.LogoutDoneEvent
import app.event.EmptyModelL
import app.event.GradeChangedEvent
import app.event.SmallLessonVipCloseEvent
import app.event.PlanChildSelectEvent
import app.event.VisibleHolder
import app.router.UrlUtils
import app.state.AppState
import app.course.listener.AlbumClickListener
import app.course.listener.ViewClickListener
import app.util.AgeUtils
import app.util.AppUtils2
import app.util.DeviceInfo
import app.api.client.ApiClientV2
import app.api.CategoryService
import app.api.UserApi

/**
 * 年级列表
 */
class GradeFragment : UIBaseFragment(), NetworkUtils.OnNetworkStatusChangedListener {
    /**
     * Two alternative header templates; applyGradeTheme makes exactly one of them visible, the
     * second for "level1" and the first for any other grade code.
     */
    private var templateLayout1: RelativeLayout? = null
    private var templateLayout2: RelativeLayout? = null
    private var topHomeBar: View? = null
    private var searchLayout: LinearLayout? = null
    private var planRecycler: RecyclerView? = null
    private var gradeTextLayout: LinearLayout? = null
    private var gradeText: TextView? = null
    private var gradeArrow: ImageView? = null
    private var vipBuyLayout: LinearLayout? = null
    private var vipBuyText: CommonTextView? = null
    private var todayTimeText: CommonTextView? = null
    private var accumulateTimeText: CommonTextView? = null
    private var emptyContent: LinearLayout? = null
    private var setAgeText: CommonTextView? = null
    private var studyPlanRecycler: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var errorLayout: LinearLayout? = null
    private var lottieView: LottieAnimationView? = null
    private var scrollView: NestedScrollView? = null
    /**
     * The lesson popup built by showChildPopup. It is replaced on every PlanChildSelectEvent, and
     * onInvisible dismisses and clears it.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Set to true by the scroll listener of either recycler and reset on ACTION_DOWN and
     * ACTION_UP, so handleTouch sends at most one scroll event per gesture.
     */
    private var scrolled: Boolean = false
    /**
     * The y coordinate of the last ACTION_UP passed to handleTouch. The PlanChildSelectEvent
     * handler uses it to decide whether the page must scroll before the popup opens.
     */
    private var lastTouchY = 0

    /**
     * Each adapter is created once per fragment instance and attached to its recycler in initView.
     * studyPlanAdapter holds the category list for non-level1 grades, and studyPlan1Adapter holds
     * the level1 path.
     */
    private val studyPlanAdapter: StudyPlanAdapter = StudyPlanAdapter()
    private val studyPlan1Adapter: StudyPlan1Adapter = StudyPlan1Adapter()

    /**
     * There is one state per request. isLoading drops overlapping calls, and isLoaded lets a
     * non-refresh load skip a request that has already succeeded.
     */
    private val studyPlanState = RequestUIState()
    private val pathState = RequestUIState()
    private val gradeTextState = RequestUIState()

    /**
     * Walks the plans in order and sets isStart on the first child that is not learned across all
     * plans, then returns, so each call marks at most one child. Null plans and plans with null or
     * empty children are skipped. For example, if plan A's children are all learned and plan B's
     * children are [learned, not learned, not learned], only B's second child is marked. If every
     * child is learned, nothing is marked.
     */
    private fun markStartChild(plans: List<Plans?>) {
        for (plan in plans) {
            if (plan == null) continue
            val children = plan.children ?: continue
            if (children.size <= 0) continue
            for (child in children!!) {
                if (!child.learned) {
                    child.isStart = true
                    return
                }
            }
        }
    }

    /**
     * Makes the number before "小时" and the number before "分钟" 27dp, black and bold, and leaves the
     * unit characters as they are. For "2小时15分钟": hourIndex is 1 and "2" is styled over [0,1).
     * maxIndex then becomes 3, the rest of the text is "15分钟", and "15" is styled over [3,5). For
     * "30分钟", "30" is styled over [0,2). Text that is empty, has 2 characters or fewer, or
     * contains neither unit is returned without styling.
     */
    private fun formatStudyText(studyText: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder(studyText)
        if (!TextUtils.isEmpty(studyText) && studyText.length > 2) {
            var hourIndex = studyText.indexOf("小时")
            var spanText: String
            var maxIndex: Int
            // With no hour unit, hourIndex is reused as the span start, which is 0, and the span
            // ends where the minute unit begins.
            if (hourIndex == -1) {
                hourIndex = 0
                val minuteIndex = studyText.indexOf("分钟")
                if (minuteIndex == -1) return builder
                spanText = studyText.substring(0, minuteIndex)
                maxIndex = spanText.length
            } else {
                spanText = studyText.substring(0, hourIndex)
                maxIndex = spanText.length
                val colorSpan = ForegroundColorSpan(resources.getColor(R.color.black))
                val absoluteSizeSpan = AbsoluteSizeSpan(AppUtils2.dpToPx(27))
                val typefaceSpan = CustomTypefaceSpan(spanText, AppUtils2.getBoldTypeface(mActivity))
                builder.setSpan(typefaceSpan, 0, maxIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                builder.setSpan(colorSpan, 0, maxIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                builder.setSpan(absoluteSizeSpan, 0, maxIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                // Moves past the two-character hour unit, so the minute search starts right after
                // it.
                maxIndex += 2
                val substring = studyText.substring(maxIndex)
                val minuteIndex = substring.indexOf("分钟")
                // If the text has an hour part but no minute part, only the hour number stays
                // styled.
                if (minuteIndex == -1) return builder
                val minuteText = substring.substring(0, minuteIndex)
                // hourIndex now holds the start of the minute number in the full text, so the
                // shared span code below styles the minutes.
                hourIndex = maxIndex
                maxIndex = minuteText.length + maxIndex
                spanText = minuteText
            }
            val colorSpan = ForegroundColorSpan(resources.getColor(R.color.black))
            val absoluteSizeSpan = AbsoluteSizeSpan(AppUtils2.dpToPx(27))
            val typefaceSpan = CustomTypefaceSpan(spanText, AppUtils2.getBoldTypeface(mActivity))
            builder.setSpan(typefaceSpan, hourIndex, maxIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            builder.setSpan(colorSpan, hourIndex, maxIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            builder.setSpan(absoluteSizeSpan, hourIndex, maxIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        return builder
    }

    /**
     * 跳转跟读课程
     *
     * @param children 课程信息
     * @param title    标题
     */
    private fun openChild(children: PlanChildren, title: String) {
        val gradeCode = AppPrefs.getInstance(AppContextHolder.getApplication()).gradeCode
        // The tracking label joins the grade code with the part title, and the course id joins the
        // item id with the truncated lesson title.
        TrackSdk.onEvent("learn_show", "learn_click", null, "${gradeCode}_$title", gradeCode,
                "courseLT_" + children.item_id + "_" + AppState.truncateTitle(children.title), null)
        // A child that is learned or marked as the start opens follow-up reading, unless it is
        // VIP-only and the user is not VIP; in that case GrownPlanDialog is shown instead. A child
        // that is neither learned nor the start shows the dialog only when it is VIP-locked, and
        // otherwise nothing opens.
        if (children.learned) {
            if (children.is_vip && !User.isVip()) {
                val newInstance: BaseDialogFragment = GrownPlanDialog()
                // The dialog is attached to the fragment manager of the top activity, which is
                // cast to FragmentActivity.
                newInstance.show((com.blankj.utilcode.util.ActivityUtils.getTopActivity() as FragmentActivity).supportFragmentManager, "AudioListDialog")
            } else {
                FollowUpReadingActivity.launch(mActivity, children.item_id, 0, "", false, -1)
            }
        } else if (children.isStart) {
            if (children.is_vip && !User.isVip()) {
                val newInstance: BaseDialogFragment = GrownPlanDialog()
                newInstance.show((com.blankj.utilcode.util.ActivityUtils.getTopActivity() as FragmentActivity).supportFragmentManager, "AudioListDialog")
            } else {
                FollowUpReadingActivity.launch(mActivity, children.item_id, 0, "", false, -1)
            }
        } else if (children.is_vip && !User.isVip()) {
            val newInstance: BaseDialogFragment = GrownPlanDialog()
            newInstance.show((com.blankj.utilcode.util.ActivityUtils.getTopActivity() as FragmentActivity).supportFragmentManager, "AudioListDialog")
        }
    }

    /**
     * Returns true unless both content requests are loading or both have loaded. Only one of the
     * two requests is used for a given grade. The caller therefore relies on the non-refresh
     * guards in loadData to skip a request that has already loaded.
     */
    private fun isIdle(): Boolean {
        return (!studyPlanState.isLoading || !pathState.isLoading) && (!studyPlanState.isLoaded || !pathState.isLoaded)
    }

    override fun onDisconnected() {
        super.onDisconnected()
    }

    /**
     * When the network comes back, the spinner is shown and loadData runs with isRefresh false, so
     * only data that has not loaded yet is requested again.
     */
    override fun onConnected(networkType: NetworkUtils.NetworkType) {
        if (isIdle()) {
            showLoading()
            loadData(isRefresh = false)
        }
    }

    /**
     * The extras use the keys read by VideoAlbumActivity, and the tracking page is always
     * "learn_show".
     */
    private fun openVideoAlbum(categoryId: Int, categoryName: String?, showGame: Boolean) {
        val intent = Intent(requireContext(), VideoAlbumActivity::class.java)
        intent.putExtra("PARAMS_CATEGORY_ID", categoryId)
        intent.putExtra("PARAMS_CATEGORY_NAME", categoryName)
        intent.putExtra("PARAMS_CATEGORY_SHOW_GAME", showGame)
        intent.putExtra("PARAMS_TRACK_PAGE", "learn_show")
        requireContext().startActivity(intent)
    }

    /**
     * Runs each time the tab becomes visible. It reapplies the theme for the current grade code,
     * refreshes the two study-time texts and sends a page-view event. The event names depend on
     * whether an age has been set. The label joins the user id, the grade code ("null" when
     * empty), the age text ("未设置" when the birthday is 0 or less), today's study text and the
     * total study text with underscores.
     */
    override fun onVisible() {
        super.onVisible()
        val gradeCode = AppPrefs.getInstance(AppContextHolder.getApplication()).gradeCode
        applyGradeTheme(gradeCode)
        refreshStudyTime()
        val setAgaEvent: String
        val evt: String
        if (Device.isSetAga()) {
            evt = "learn_show"
            setAgaEvent = "learn_show_all"
        } else {
            evt = "learn_show_before"
            setAgaEvent = "learn_show_before"
        }
        val states = AppState
        states.setExtraTag("learn_show")
        val gradeCode1: String = AppPrefs.getInstance(AppContextHolder.getApplication()).gradeCode.let {
            if (it.isNullOrEmpty()) "null" else it
        }
        val todayStudyText: String
        val totalStudyText: String
        // Logged-in users get the server's texts, and an empty text becomes "0" followed by the
        // minute string. Guests get the durations stored locally in AppPrefs, formatted as hours
        // and minutes.
        if (AppUtils2.isLoggedIn()) {
            todayStudyText = User.current.today_study_hours_text.let {
                if (it.isNullOrEmpty()) "0${AppContextHolder.getApplication().getString(R.string.min)}"
                else it
            }
            totalStudyText = User.current.study_hours_text.let {
                if (it.isNullOrEmpty()) "0${AppContextHolder.getApplication().getString(R.string.min)}"
                else it
            }
        } else {
            val todayTime = AppPrefs.getInstance(requireContext()).todayStudyDuration
            todayStudyText = AppUtils2.formatHourMinute(todayTime)
            val totalTime = AppPrefs.getInstance(requireContext()).totalStudyDuration
            totalStudyText = AppUtils2.formatHourMinute(totalTime)
        }
        val age = Device.getCurrent().birthday.let {
            if (it <= 0) "未设置"
            else AgeUtils.getAgeText(it)
        }
        val value = states.getLastView()
        // Only these previous page names are reported as the source, and any other last view is
        // sent as null.
        val states1 = arrayOf("home", "mine", "list_audio", "catalog", "player_video", "gradetab")
        TrackSdk.onEvent(evt, setAgaEvent,
                (User.getCurrent()?.id ?: "null") + "_" + gradeCode1 + "_" + age + "_" + todayStudyText + "_" + totalStudyText,
                pendingTag, if (states1.contains(states.getLastView())) value else null)
        // The tag is cleared, so a tag set through updatePendingTag is reported with only one page
        // view. The last view then becomes "gradetab", so the next page sees this tab as its
        // source.
        pendingTag = null
        states.setLastView("gradetab")
    }

    override fun onInvisible() {
        super.onInvisible()
        // The popup is dismissed and dropped so it does not stay over another tab.
        popupWindow?.dismiss()
        popupWindow = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Raises Glide's memory category for the app. The EventBus registration made here lasts
        // until onDestroy, across view recreations.
        Glide.get(mActivity).setMemoryCategory(MemoryCategory.HIGH)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        // The call is guarded, so unregister runs only for a subscriber that is registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * A grade change reloads the title and content with the spinner shown. The new grade code is
     * read from AppPrefs inside loadData.
     */
    fun onEventMainThread(emptyModel: GradeChangedEvent?) {
        refreshData()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Expects the touch events of a gesture: ACTION_DOWN clears the scroll flag, and ACTION_UP
     * records the y position and sends one scroll event if either recycler scrolled since the
     * down. Null events and other actions are ignored.
     */
    fun handleTouch(ev: MotionEvent?) {
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            scrolled = false
        } else if (ev != null && ev.action == MotionEvent.ACTION_UP) {
            lastTouchY = ev.y.toInt()
            val lastTouchX = ev.x.toInt()
            if (scrolled) {
                TrackSdk.onEvent("function_show", "scroll.action", null, null, "home")
            }
            scrolled = false
        }
    }

    /**
     * The grade code is read once and passed to both requests, so the title and the content use
     * the same code. isRefresh defaults to true, which refetches even loaded data; only "level1"
     * uses the path request.
     */
    fun loadData(isRefresh: Boolean = true) {
        val gradeCode = AppPrefs.getInstance(AppContextHolder.getApplication()).gradeCode
        fetchGradeTitle(isRefresh, gradeCode)
        if ("level1" == gradeCode) {
            loadOraclePath(isRefresh, gradeCode)
        } else {
            loadStudyPlans(isRefresh, gradeCode)
        }
    }

    /**
     * Requests the full plan list and shows the title of the entry whose code equals the current
     * grade code. A null or empty response leaves isLoaded false, so a later non-refresh call
     * tries again. A response with no matching code still sets isLoaded and leaves the title text
     * unchanged. A failure only clears isLoading.
     */
    private fun fetchGradeTitle(isRefresh: Boolean, gradeCode: String) {
        if (gradeTextState.isLoading) return
        if (!isRefresh && gradeTextState.isLoaded) return
        gradeTextState.isLoading = true
        gradeTextState.isLoaded = false
        val api = ApiClientV2.createService(UserApi::class.java)
        api.getStudyPlans().enqueue(object : BaseApiListener<List<PlanDataBean?>?>() {
            override fun onApiSuccess(planDataBeans: List<PlanDataBean?>?) {
                gradeTextState.isLoading = false
                if (planDataBeans == null || planDataBeans.size == 0) return
                gradeTextState.isLoaded = true
                for (i in planDataBeans.indices) {
                    val bean = planDataBeans[i] ?: continue
                    if (!TextUtils.isEmpty(bean!!.code) && bean!!.code!!.equals(gradeCode)) {
                        if (!TextUtils.isEmpty(bean!!.title)) {
                            gradeText?.text = bean!!.title
                        }
                        break
                    }
                }
            }

            override fun onApiFailure(failure: ApiErrorMessage?) {
                gradeTextState.isLoading = false
            }
        })
    }

    /**
     * Like the title request, isLoaded is cleared before the call and set only after a non-empty
     * response, so the next call retries after a failure.
     */
    private fun loadOraclePath(isRefresh: Boolean, code: String) {
        if (pathState.isLoading) return
        if (!isRefresh && pathState.isLoaded) return
        pathState.isLoading = true
        pathState.isLoaded = false
        val api = ApiClientV2.createService(CategoryService::class.java)
        api.getOraclePlan(code).enqueue(object : BaseApiListener<PlanPath?>() {
            override fun onApiSuccess(response: PlanPath?) {
                pathState.isLoading = false
                // A null response shows the empty state and leaves isLoaded false.
                if (response == null) {
                    showEmptyContent()
                    return
                }
                // Emptiness is judged only on plans that have children, but the adapter below
                // receives every non-null plan, including those without children.
                val filtered = response.plans?.let { plans ->
                    plans.filter { plan ->
                        val children = plan?.children
                        children != null && children.isNotEmpty()
                    }
                }
                if (filtered.isNullOrEmpty()) {
                    showEmptyContent()
                    return
                }
                pathState.isLoaded = true
                response.plans?.filterNotNull()?.let {
                    if (it.isNotEmpty()) {
                        // The start child is marked before the plans reach the adapter, so the
                        // adapter sees the isStart flag.
                        markStartChild(it)
                        studyPlan1Adapter.setPlans(it)
                    }
                }
                showContent()
            }

            override fun onApiFailure(failure: ApiErrorMessage?) {
                pathState.isLoading = false
                showNetworkError()
            }
        })
    }

    /**
     * Forces a reload of the title and the current grade's content with the spinner shown. A
     * request that is already in flight still drops the new call.
     */
    override fun refreshData() {
        showLoading()
        loadData()
    }

    /**
     * A non-empty response sets isLoaded. Only plans that have at least
     * one album reach the adapter.
     */
    private fun loadStudyPlans(isRefresh: Boolean, code: String) {
        if (studyPlanState.isLoading) return
        if (!isRefresh && studyPlanState.isLoaded) return
        studyPlanState.isLoading = true
        studyPlanState.isLoaded = false
        val api = ApiClientV2.createService(CategoryService::class.java)
        api.getCategoriesWithAlbums(code, "v2").enqueue(object : BaseApiListener<List<StudyPlan?>?>() {
            override fun onApiSuccess(response: List<StudyPlan?>?) {
                studyPlanState.isLoading = false
                // Null plans are removed first, then plans with null or empty album lists are
                // dropped.
                val filtered = response?.filterNotNull()?.filter {
                    val albums = it!!.albums
                    albums != null && albums.isNotEmpty()
                }
                if (filtered.isNullOrEmpty()) {
                    showEmptyContent()
                    return
                }
                studyPlanState.isLoaded = true
                studyPlanAdapter.updateData(filtered, 0, 0, "", ArrayList(), "v2")
                showContent()
            }

            override fun onApiFailure(failure: ApiErrorMessage?) {
                studyPlanState.isLoading = false
                showNetworkError()
            }
        })
    }

    /**
     * Must run after initView, because the two time views are dereferenced with !!. A logged-in
     * state with no current user returns without updating either text. Guests' durations come from
     * AppPrefs and are formatted before styling.
     */
    private fun refreshStudyTime() {
        if (AppUtils2.isLoggedIn()) {
            val user = User.getCurrent() ?: return
            val todayStudyText = user.today_study_hours_text
            val finalTodayStudyText = if (TextUtils.isEmpty(todayStudyText)) "0${requireContext().getString(R.string.min)}" else todayStudyText
            val totalStudyText = user.study_hours_text
            val finalTotalStudyText = if (TextUtils.isEmpty(totalStudyText)) "0${requireContext().getString(R.string.min)}" else totalStudyText
            todayTimeText!!.text = formatStudyText(finalTodayStudyText)
            accumulateTimeText!!.text = formatStudyText(finalTotalStudyText)
        } else {
            val totalDuration = AppPrefs.getInstance(requireContext()).totalStudyDuration
            val todayDuration = AppPrefs.getInstance(requireContext()).todayStudyDuration
            val todayStudyText = AppUtils2.formatHourMinute(todayDuration)
            todayTimeText!!.text = formatStudyText(todayStudyText)
            val totalStudyText = AppUtils2.formatHourMinute(totalDuration)
            accumulateTimeText!!.text = formatStudyText(totalStudyText)
        }
    }

    /**
     * Binds the views, connects each recycler to its adapter with a scroll listener that sets the
     * scroll flag, and wires the click handlers. Both the grade title and the set-age text set the
     * catalog tail to "home" and open SelectBabyLevelActivity with 1 and the source "gradetab".
     */
    override fun initView(view: View) {
        templateLayout1 = view.findViewById(R.id.template_layout1)
        templateLayout2 = view.findViewById(R.id.template_layout2)
        topHomeBar = view.findViewById(R.id.top_home_bar)
        searchLayout = view.findViewById(R.id.search_layout)
        lottieView = view.findViewById(R.id.grade_path_course_img)
        view.findViewById<TextView>(R.id.grade_targer_text)
        planRecycler = view.findViewById(R.id.yintao_rcyStudyPlan)
        gradeTextLayout = view.findViewById(R.id.grade_text_layout)
        gradeText = view.findViewById(R.id.grade_text)
        gradeArrow = view.findViewById(R.id.grade_bottom_arrow)
        vipBuyLayout = view.findViewById(R.id.vip_buy_layout)
        vipBuyText = view.findViewById(R.id.vip_buy_text)
        todayTimeText = view.findViewById(R.id.cv_today_time)
        accumulateTimeText = view.findViewById(R.id.cv_accumulate_time)

        studyPlanRecycler = view.findViewById(R.id.rcyStudyPlan)
        emptyContent = view.findViewById(R.id.empty_content)
        setAgeText = view.findViewById(R.id.cv_grade_set_age)

        progressBar = view.findViewById(R.id.pbar_network_error_loading)
        errorLayout = view.findViewById(R.id.img_network_error_layout)
        scrollView = view.findViewById(R.id.scroll_view)

        planRecycler?.layoutManager = LinearLayoutManager(requireContext())
        planRecycler?.adapter = studyPlan1Adapter
        planRecycler?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, x: Int, y: Int) {
                super.onScrolled(recyclerView, x, y)
                scrolled = true
            }
        })

        studyPlanRecycler?.layoutManager = LinearLayoutManager(requireContext())
        studyPlanRecycler?.adapter = studyPlanAdapter
        studyPlanRecycler?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, x: Int, y: Int) {
                super.onScrolled(recyclerView, x, y)
                scrolled = true
            }
        })

        searchLayout?.setOnClickListener {
            Tracker.onClick(it)
            // Disables the search entry for one second so repeated taps open only one search
            // screen.
            AppUtils2.disableViewOneSecond(it)
            SearchActivity.start(requireContext())
            TrackSdk.onEvent("search", "search_entrance", null, null, "gradetab")
        }
        lottieView?.setOnClickListener {
            Tracker.onClick(it)
            UrlUtils.openUrl("appscheme://app.example/home/commonwebView?url=" + "http://pay.app.example/lesson" + "&hideTitleBar=true&hideStateBar=true&&source=small_lesson")
            TrackSdk.onEvent("learn_show", "learn_click", null, "peppa", "courseLT")
        }
        setAgeText?.setOnClickListener {
            Tracker.onClick(it)
            val states = AppState
            states.setCatalogTail("home")
            SelectBabyLevelActivity.start(requireContext(), 1, "gradetab")
        }
        gradeTextLayout?.setOnClickListener {
            Tracker.onClick(it)
            val states = AppState
            states.setCatalogTail("home")
            SelectBabyLevelActivity.start(requireContext(), 1, "gradetab")
        }
        vipBuyLayout?.setOnClickListener {
            Tracker.onClick(it)
            AppUtils2.startVipPayment(requireContext(), "", "learn", "topentrance", "learn")
        }

        // Type 2 opens the audio album list, and any other type opens the video player. The
        // position label is a letter plus a 1-based index: the separator is (albumPosition + 97)
        // as a char, so category 0 gives 'a' and category 2 gives 'c'. For example, albumPosition
        // 1 and pos 0 give "b_1". The same letter and index are stored in AppState with the last
        // view set to "sort".
        studyPlanAdapter.itemClickListener = object : AlbumClickListener {
            override fun onAlbumClick(view: View?, album: Album, albumPosition: Int, pos: Int) {
                val typeValue: String

                if (album.type == 2) {
                    val ctx = requireContext()
                    val i = Intent(requireContext(), AudiosActivity::class.java)
                    i.putExtra("KEY_ALBUM", album)
                    ctx.startActivity(i)
                    typeValue = "audioalbum"
                } else {
                    VideoPlayerActivityV5.start(requireContext(), album)
                    typeValue = "videoalbum"
                }

                val evt = typeValue + "_" + album.id + "_" + album.name
                val separator = (albumPosition + 97).toChar()
                TrackSdk.onEvent("learn_show", "learn_click", null, "${separator}_${pos + 1}", "sort", evt, null)

                val states1 = AppState
                states1.setLastView("sort")
                states1.setSeparatorChar(separator)
                states1.setIndex(pos + 1)
            }
        }
        // The "more" entry opens the category's album page with its show_game flag. It uses index
        // 0, while album items use 1-based indexes, so the first category's "more" is tracked as
        // "a_0".
        studyPlanAdapter.moreClickListener = ViewClickListener { categoryPosition, view ->
            val plan = studyPlanAdapter.plans[categoryPosition]
            val id = plan.id
            val name = plan.name
            val showMaker = plan.show_game
            openVideoAlbum(id, name, showMaker)
            val separator = (categoryPosition + 97).toChar()
            TrackSdk.onEvent("learn_show", "learn_click", null, "${separator}_0", "sort", "catalog_${id}_${name}", null)
            val states1 = AppState
            states1.setLastView("sort")
            states1.setSeparatorChar(separator)
            states1.setIndex(0)
        }
    }

    /**
     * The spinner's parent is hidden together with the spinner, so its whole container disappears.
     * Both recyclers are shown, whichever of them currently has data.
     */
    private fun showContent() {
        errorLayout?.visibility = View.GONE
        emptyContent?.visibility = View.GONE
        progressBar?.visibility = View.GONE
        (progressBar?.parent as View?)?.visibility = View.GONE
        studyPlanRecycler?.visibility = View.VISIBLE
        planRecycler?.visibility = View.VISIBLE
    }

    /**
     * Hides both lists and the loading container and shows the empty view.
     */
    private fun showEmptyContent() {
        errorLayout?.visibility = View.GONE
        emptyContent?.visibility = View.VISIBLE
        progressBar?.visibility = View.GONE
        (progressBar?.parent as View?)?.visibility = View.GONE
        studyPlanRecycler?.visibility = View.GONE
        planRecycler?.visibility = View.GONE
    }

    /**
     * Hides both lists and the loading container and shows the error layout.
     */
    private fun showNetworkError() {
        errorLayout?.visibility = View.VISIBLE
        emptyContent?.visibility = View.GONE
        progressBar?.visibility = View.GONE
        (progressBar?.parent as View?)?.visibility = View.GONE
        studyPlanRecycler?.visibility = View.GONE
        planRecycler?.visibility = View.GONE
    }

    /**
     * Shows the spinner and its container and hides the error layout. The lists and the empty view
     * keep their current visibility.
     */
    private fun showLoading() {
        errorLayout?.visibility = View.GONE
        progressBar?.visibility = View.VISIBLE
        (progressBar?.parent as View?)?.visibility = View.VISIBLE
    }


    /**
     * Logging out reloads the page, so the title and content are fetched again with the spinner
     * shown.
     */
    fun onEventMainThread(event: LogoutDoneEvent) {
        refreshData()
    }

    fun onEventMainThread(event: VisibleHolder) {
        refreshData()
    }

    fun onEventMainThread(event: EmptyModelL) {
        refreshData()
    }

    /**
     * The usable height is the longer screen side minus 50dp, and the width is the shorter side.
     * If the last touch is less than 177dp above that bottom, the scroll view scrolls by the
     * shortfall plus 10dp. For example, with a height of 1850px, lastTouchY 1700, 177dp as 531px
     * and 10dp as 30px, the distance is 150, so the page scrolls 531 - 150 + 30 = 411px.
     */
    fun onEventMainThread(event: PlanChildSelectEvent) {
        val screenWidth = DeviceInfo.getScreenWidth(mActivity)
        val screenHeight = DeviceInfo.getScreenHeight(mActivity)
        val height = Math.max(screenWidth, screenHeight) - AppUtils2.dpToPx(50)
        val width = Math.min(screenWidth, screenHeight)
        val height0 = AppUtils2.dpToPx(177)
        val distance = height - lastTouchY
        val padding = AppUtils2.dpToPx(10)
        if (distance < height0) {
            val scrollDistance = AppUtils2.dpToPx(177) - (height - lastTouchY) + padding
            scrollView?.smoothScrollBy(0,scrollDistance)
        }

        val children = event.children
        val position = event.position
        val view = event.view
        val partTitle = event.partTitle
        // showChildPopup must run first, because it creates popupWindow and measures its content,
        // and the code below reads that content's measured width.
        showChildPopup(mActivity, children, position, partTitle)
        var marginTop = 0
        // VIP children are raised by 26dp. The popup is centred on the width, so a width of 1080
        // and a popup width of 900 give a left offset of 90, applied to the drop-down below the
        // event's view.
        if (children.is_vip) {
            marginTop = AppUtils2.dpToPx(-26)
        }
        val popuWidth = popupWindow?.contentView?.measuredWidth
        val marginLeft = (width - popuWidth!!) / 2
        popupWindow?.showAsDropDown(view, marginLeft, marginTop)
    }

    fun onEventMainThread(event: SmallLessonVipCloseEvent?) {
        refreshData()
    }

    /**
     * pendingTag is shared by every instance of this fragment. updatePendingTag sets it, and the
     * next onVisible sends it once and then clears it.
     */
    companion object {
        private var pendingTag: String? = null

        fun updatePendingTag(tag: String?) {
            pendingTag = tag
        }
    }

    override fun shouldRefreshOnResume(): Boolean {
        return true
    }

    /**
     * Builds the popup and stores it in popupWindow but does not show it. The grey "unlock" style
     * is used when the child is VIP-only and the user is not VIP, or when the child is neither
     * learned nor the start. The orange "restudy" style is used when the child is learned or the
     * start and the user can open it. An even position uses the right-tail bubble and an odd
     * position uses the left-tail bubble.
     */
    fun showChildPopup(context: Context, children: PlanChildren, position: Int, partTitle: String) {
        val popView: View? = LayoutInflater.from(context).inflate(R.layout.popup_grade_path, null, false)
        val popCourseLayout = popView?.findViewById<LinearLayout>(R.id.grade_path_course_layout)
        val popCourseName = popView?.findViewById<TextView>(R.id.grade_path_course_name)
        val popCourseDesc = popView?.findViewById<TextView>(R.id.grade_path_course_desc)
        val popEnterLayout = popView?.findViewById<LinearLayout>(R.id.grade_path_enter_layout)
        val popEnterText = popView?.findViewById<TextView>(R.id.grade_path_enter_text)
        // The enter button passes the child and part title to openChild, which applies the same
        // VIP and progress rules as the styling below.
        popEnterLayout?.setOnClickListener {
            Tracker.onClick(it)
            openChild(children, partTitle)
        }
        if (children.learned) {
            if (children.is_vip && !User.isVip()) {
                popEnterText?.text = context.resources.getString(R.string.grade_unlock_text)
                if (position % 2 == 0) {
                    popCourseLayout?.setBackgroundResource(R.drawable.grade_path_dialog_white_right)
                } else {
                    popCourseLayout?.setBackgroundResource(R.drawable.grade_path_dialog_white_left)
                }
                popEnterLayout?.setBackgroundResource(R.drawable.grade_path_unlock_bg)
                popEnterText?.setTextColor(context.resources.getColor(R.color.color_B9B9B9))
                popCourseName?.setTextColor(context.resources.getColor(R.color.color_B9B9B9))
                popCourseDesc?.setTextColor(context.resources.getColor(R.color.color_B9B9B9))
            } else {
                popEnterText?.text = context.resources.getString(R.string.grade_restudy_text)
                if (position % 2 == 0) {
                    popCourseLayout?.setBackgroundResource(R.drawable.grade_path_dialog_red_right)
                } else {
                    popCourseLayout?.setBackgroundResource(R.drawable.grade_path_dialog_red_left)
                }
                popEnterLayout?.setBackgroundResource(R.drawable.grade_path_restudy_bg)
                popEnterText?.setTextColor(context.resources.getColor(R.color.color_FD6512))
                popCourseName?.setTextColor(context.resources.getColor(R.color.white))
                popCourseDesc?.setTextColor(context.resources.getColor(R.color.white))
            }
        } else {
            if (children.isStart) {
                if (children.is_vip && !User.isVip()) {
                    popEnterText?.text = context.resources.getString(R.string.grade_unlock_text)
                    if (position % 2 == 0) {
                        popCourseLayout?.setBackgroundResource(R.drawable.grade_path_dialog_white_right)
                    } else {
                        popCourseLayout?.setBackgroundResource(R.drawable.grade_path_dialog_white_left)
                    }
                    popEnterLayout?.setBackgroundResource(R.drawable.grade_path_unlock_bg)
                    popEnterText?.setTextColor(context.resources.getColor(R.color.color_B9B9B9))
                    popCourseName?.setTextColor(context.resources.getColor(R.color.color_B9B9B9))
                    popCourseDesc?.setTextColor(context.resources.getColor(R.color.color_B9B9B9))
                } else {
                    popEnterText?.text = context.resources.getString(R.string.grade_restudy_text)
                    if (position % 2 == 0) {
                        popCourseLayout?.setBackgroundResource(R.drawable.grade_path_dialog_red_right)
                    } else {
                        popCourseLayout?.setBackgroundResource(R.drawable.grade_path_dialog_red_left)
                    }
                    popEnterLayout?.setBackgroundResource(R.drawable.grade_path_restudy_bg)
                    popEnterText?.setTextColor(context.resources.getColor(R.color.color_FD6512))
                    popCourseName?.setTextColor(context.resources.getColor(R.color.white))
                    popCourseDesc?.setTextColor(context.resources.getColor(R.color.white))
                }
            } else {
                popEnterText?.text = context.resources.getString(R.string.grade_unlock_text)
                if (position % 2 == 0) {
                    popCourseLayout?.setBackgroundResource(R.drawable.grade_path_dialog_white_right)
                } else {
                    popCourseLayout?.setBackgroundResource(R.drawable.grade_path_dialog_white_left)
                }
                popEnterLayout?.setBackgroundResource(R.drawable.grade_path_unlock_bg)
                popEnterText?.setTextColor(context.resources.getColor(R.color.color_B9B9B9))
                popCourseName?.setTextColor(context.resources.getColor(R.color.color_B9B9B9))
                popCourseDesc?.setTextColor(context.resources.getColor(R.color.color_B9B9B9))
            }
        }
        popCourseName?.text = children.title
        popCourseDesc?.text = children.description
        popupWindow = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow?.contentView = popView
        popupWindow?.setBackgroundDrawable(context.resources.getDrawable(R.color.transparent))
        // 设置点击弹窗外部，窗口消失
        popupWindow?.setOutsideTouchable(true)
        popupWindow?.setTouchable(true)
        popupWindow?.setAnimationStyle(2)
        // The content is measured with unspecified bounds, so the caller can read measuredWidth to
        // centre the popup before it is shown.
        popupWindow?.getContentView()?.measure(View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED)
        popupWindow?.setOnDismissListener {
        }
    }

    override fun initData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_grade
    }

    /**
     * Returns this fragment as the network listener, so onConnected and onDisconnected receive
     * network changes.
     */
    override fun getNetworkListener(): NetworkUtils.OnNetworkStatusChangedListener {
        return this
    }

    /**
     * 根据年级切换状态栏、顶栏和文字的颜色，以及显示的模板布局
     */
    private fun applyGradeTheme(gradeCode: String?) {
        if ("level1" == gradeCode) {
            applyStatusBarColors(R.color.color_FD6512, R.color.white)
            topHomeBar?.setBackgroundColor(resources.getColor(R.color.color_FD6512))
            gradeText?.setTextColor(resources.getColor(R.color.white))
            gradeArrow?.setImageResource(R.drawable.grade_bottom_arrow_white)
            vipBuyText?.setTextColor(resources.getColor(R.color.white))

            // "level1" shows the second template and the lottie entry, matching loadData, which
            // requests the path list only for "level1".
            templateLayout1?.visibility = View.GONE
            templateLayout2?.visibility = View.VISIBLE
            lottieView?.visibility = View.VISIBLE
        } else {
            applyDarkStatusBar()
            topHomeBar?.setBackgroundColor(resources.getColor(R.color.transparent))
            gradeText?.setTextColor(resources.getColor(R.color.color_242424))
            gradeArrow?.setImageResource(R.drawable.grade_bottom_arrow)
            vipBuyText?.setTextColor(resources.getColor(R.color.black))

            templateLayout1?.visibility = View.VISIBLE
            templateLayout2?.visibility = View.GONE
            lottieView?.visibility = View.GONE
        }
    }
}
