/*
 * Builds its children in code: a full-size ViewPager2, with a row of indicator dots laid over it
 * at the bottom centre. The chained setters only store settings in fields, and most of them are
 * applied by create, which hands the data to the adapter, picks the start page and starts auto
 * play. Auto play is one Runnable that reposts itself on a main-thread Handler, and the playing
 * flag keeps at most one copy scheduled. Touches, window attach and detach, and lifecycle resume,
 * pause and destroy start or stop it.
 */
package com.lorvevia.ergedd.view.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2

/**
 * Banner carousel: a ViewPager2 fed by a BaseBannerAdapter, with an optional row of dot
 * indicators at the bottom. With loop on, the pages wrap around; with auto play on, the page
 * advances every interval ms while the bound lifecycle is resumed and no finger is down.
 */
class BannerViewPager<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), DefaultLifecycleObserver {

    private val viewPager = ViewPager2(context)
    private val indicatorLayout = LinearLayout(context)
    private val handler = Handler(Looper.getMainLooper())

    private var adapter: BaseBannerAdapter<T, *>? = null
    private var pageClickListener: BaseBannerAdapter.OnPageClickListener? = null
    private var autoPlay = false
    private var canLoop = false
    private var interval = 3000
    private var indicatorVisible = true
    private var indicatorNormal = 0
    private var indicatorChecked = 0
    private var indicatorGap = 0
    private var lifecycle: Lifecycle? = null
    private var playing = false

    /**
     * Each run advances one page and then reposts itself after interval, so it keeps running until
     * stopLoop removes it. interval is read on every repost, so setInterval takes effect from the
     * next tick.
     */
    private val autoPlayTask = object : Runnable {
        override fun run() {
            val count = adapter?.items?.size ?: 0
            // With one item or none there is nothing to move, but the task still reposts itself.
            if (count > 1) {
                val next = viewPager.currentItem + 1
                // In loop mode the pager always moves forward. Otherwise, past the last page it
                // jumps back to 0 without animation. For example, with 3 items, currentItem 2
                // gives next 3, so the pager goes to 0.
                if (canLoop || next < count) {
                    viewPager.currentItem = next
                } else {
                    viewPager.setCurrentItem(0, false)
                }
            }
            handler.postDelayed(this, interval.toLong())
        }
    }

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        indicatorLayout.orientation = LinearLayout.HORIZONTAL
        indicatorLayout.gravity = Gravity.CENTER
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        // 8dp converted to pixels, for example 24 px at density 3.
        lp.bottomMargin = (8 * resources.displayMetrics.density).toInt()
        addView(indicatorLayout, lp)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // This callback can fire before any adapter is set, in which case dot 0 is used;
                // otherwise the adapter turns the pager position into an index into its items.
                updateIndicator(adapter?.getRealPosition(position) ?: 0)
            }
        })
    }

    fun setLifecycle(lifecycle: Lifecycle): BannerViewPager<T> {
        // Detaches from any previously bound lifecycle first, so this view never gets lifecycle
        // callbacks from two owners.
        this.lifecycle?.removeObserver(this)
        this.lifecycle = lifecycle
        lifecycle.addObserver(this)
        return this
    }

    fun setAutoPlay(autoPlay: Boolean): BannerViewPager<T> {
        this.autoPlay = autoPlay
        return this
    }

    fun setCanLoop(canLoop: Boolean): BannerViewPager<T> {
        this.canLoop = canLoop
        return this
    }

    fun setInterval(interval: Int): BannerViewPager<T> {
        this.interval = interval
        return this
    }

    fun setIndicatorVisible(visible: Boolean): BannerViewPager<T> {
        indicatorVisible = visible
        return this
    }

    fun setIndicatorDrawables(normal: Int, checked: Int): BannerViewPager<T> {
        indicatorNormal = normal
        indicatorChecked = checked
        return this
    }

    fun setIndicatorGap(gap: Int): BannerViewPager<T> {
        indicatorGap = gap
        return this
    }

    /**
     * Only stored here; the adapter reaches the ViewPager2 in create.
     */
    fun setAdapter(adapter: BaseBannerAdapter<T, *>): BannerViewPager<T> {
        this.adapter = adapter
        return this
    }

    fun setOnPageClickListener(listener: BaseBannerAdapter.OnPageClickListener): BannerViewPager<T> {
        pageClickListener = listener
        // Also pushed to an adapter that already exists, and create copies it again, so either
        // order of calls works.
        adapter?.pageClickListener = listener
        return this
    }

    fun getCurrentItem(): Int = adapter?.getRealPosition(viewPager.currentItem) ?: 0

    fun getData(): List<T> = adapter?.items ?: emptyList()

    /**
     * Hands the items to the adapter, builds the indicators and starts auto play.
     */
    fun create(data: List<T>) {
        // create needs setAdapter to have been called first. The adapter's loop flag, the click
        // listener and the items are set here, so setCanLoop must be called before create to
        // affect the adapter.
        val bannerAdapter = adapter ?: throw IllegalStateException("setAdapter must be called before create")
        // Stops any running auto play, so that the restart at the end leaves exactly one task
        // scheduled.
        stopLoop()
        bannerAdapter.loop = canLoop
        bannerAdapter.pageClickListener = pageClickListener
        bannerAdapter.setItems(data)
        viewPager.adapter = bannerAdapter
        val size = data.size
        if (canLoop && size > 1) {
            // Start in the middle of the huge looping range, on a multiple of size.
            val middle = Int.MAX_VALUE / 2
            // Example: with size 4, middle is 1073741823 and middle % 4 is 3, so the pager starts
            // at 1073741820. That is far from both ends, so the user can swipe either way for a
            // very long time.
            viewPager.setCurrentItem(middle - middle % size, false)
        } else {
            viewPager.setCurrentItem(0, false)
        }
        buildIndicators(size)
        // Highlights dot 0 to match the start page chosen above.
        updateIndicator(0)
        startLoop()
    }

    fun startLoop() {
        // Does nothing unless auto play is on, there are at least two items and no task is already
        // scheduled.
        if (!autoPlay || playing || (adapter?.items?.size ?: 0) <= 1) {
            return
        }
        playing = true
        handler.postDelayed(autoPlayTask, interval.toLong())
    }

    fun stopLoop() {
        playing = false
        handler.removeCallbacks(autoPlayTask)
    }

    private fun buildIndicators(size: Int) {
        indicatorLayout.removeAllViews()
        // No dots are built when indicators are turned off, there is at most one item, or no
        // normal drawable was given (resource id 0).
        if (!indicatorVisible || size <= 1 || indicatorNormal == 0) {
            indicatorLayout.visibility = GONE
            return
        }
        indicatorLayout.visibility = VISIBLE
        for (i in 0 until size) {
            val dot = ImageView(context)
            dot.setImageResource(indicatorNormal)
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            if (i > 0) {
                // The gap goes only between dots, as a left margin on each dot after the first.
                lp.leftMargin = indicatorGap
            }
            indicatorLayout.addView(dot, lp)
        }
    }

    private fun updateIndicator(realPosition: Int) {
        for (i in 0 until indicatorLayout.childCount) {
            val dot = indicatorLayout.getChildAt(i) as ImageView
            // Without a checked drawable, every dot uses the normal one, so no dot stands out.
            dot.setImageResource(if (i == realPosition && indicatorChecked != 0) indicatorChecked else indicatorNormal)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            // A finger down pauses auto play, and lifting or cancelling resumes it; the event is
            // passed on to the pager either way.
            MotionEvent.ACTION_DOWN -> stopLoop()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> startLoop()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onResume(owner: LifecycleOwner) {
        startLoop()
    }

    override fun onPause(owner: LifecycleOwner) {
        stopLoop()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        stopLoop()
        // Stops observing the lifecycle that is ending.
        owner.lifecycle.removeObserver(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // After reattaching, auto play restarts only when no lifecycle is bound or the bound one
        // is already resumed, so a paused screen stays still.
        if (lifecycle == null || lifecycle!!.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            startLoop()
        }
    }

    override fun onDetachedFromWindow() {
        // Removes the pending task before detaching, so nothing keeps changing pages on a detached
        // view.
        stopLoop()
        super.onDetachedFromWindow()
    }
}
