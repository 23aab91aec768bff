/*
 * Binds each StudyPlan group to one row showing an icon, title, subtitle, a "more" link, a nested
 * album list, optional top and bottom banners, a footer and a game section. template_type decides
 * the nested list's layout manager and adapter, and when the "more" link appears. updateData
 * replaces the plans and the game and tracking state together, while addAlbums and setAlbums fill
 * a separate album list that only template 6 rows read. Banner clicks write to AppState before
 * opening links and sending TrackSdk events. Every mutator calls notifyDataSetChanged, so all
 * visible rows rebind.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.GameDataBean
import com.lorvevia.ergedd.data.StudyPlan
import com.lorvevia.track.TrackSdk

import app.tracking.ViewClickTracker
import app.course.listener.ViewClickListener
import app.course.listener.AlbumClickListener
import app.router.UrlUtils
import app.state.AppState
import app.util.ImageLoader

/**
 * 学习计划列表适配器，按 template_type 区分各分组的列表样式
 **/
class StudyPlanAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Row data, one StudyPlan per row; updateData refills it in place.
     */
    val plans = ArrayList<StudyPlan>()
    /**
     * Adapter-level albums, separate from each plan's own albums; in onBindViewHolder only the
     * template 6 branch reads it.
     */
    private val albums = ArrayList<Album>()
    /**
     * Notified from VH.onMoreClick with the row's bindingAdapterPosition.
     */
    var moreClickListener: ViewClickListener? = null
    /**
     * Copied into each nested adapter at bind time, so a new value reaches only rows bound
     * afterwards.
     */
    var itemClickListener: AlbumClickListener? = null

    var gameList: List<GameDataBean> = ArrayList()

    /**
     * Index of the row that hosts the game section; it stays null until updateData runs, and then
     * no row shows games.
     */
    var gamePosition: Int? = null

    /**
     * When equal to "v2", rows use v2_icon instead of icon.
     */
    var sourceStr: String? = null

    /**
     * tabIndex and tabTitle form the "tab_<index>_<title>" tracking label and are passed on to
     * HomeGameAdapter.
     */
    var tabIndex = 0

    var tabTitle: String? = null

    /**
     * Appends without clearing, so calling it twice with the same data duplicates entries.
     */
    fun addAlbums(data: List<Album>) {
        albums.addAll(data)
        notifyDataSetChanged()
    }

    fun setAlbums(data: List<Album>) {
        albums.clear()
        albums.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Returns the backing list itself, so later addAlbums or setAlbums calls show through it.
     */
    fun getAlbumList(): List<Album> = albums

    /**
     * Clamps gamePosition into the row range before storing it: with 5 plans, 9 becomes 4 and -2
     * becomes 0. With no plans, 0 becomes -1, and a negative value becomes 0, which matches no row
     * because there are none.
     */
    fun updateData(
        data: List<StudyPlan>,
        gamePosition: Int,
        tabIndex: Int,
        tabTitle: String?,
        listBean: List<GameDataBean>,
        sourceStr: String
    ) {
        // 游戏区所在位置限定在列表范围内
        this.gamePosition = if (gamePosition < 0) 0 else if (gamePosition >= data.size) data.size - 1 else gamePosition
        this.gameList = listBean
        this.sourceStr = sourceStr
        this.tabIndex = tabIndex
        this.tabTitle = tabTitle
        plans.clear()
        plans.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * There is a single layout and getItemViewType always returns 0, so every holder is the same
     * VH and the cast in onBindViewHolder holds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_study_plan, parent, false)
        )
    }

    /**
     * Each banner is shown only when its image URL is non-empty. A click always records the view,
     * group id, name and banner side in AppState and sends tracking, but it opens a URL only when
     * the link is non-empty.
     */
    fun bindBanners(holder: VH, data: StudyPlan) {
        val top_banner = data.top_banner
        val top_banner_link = data.top_banner_link
        val bottom_banner = data.bottom_banner
        val bottom_banner_link = data.bottom_banner_link
        if (TextUtils.isEmpty(top_banner)) {
            holder.topBannerLayout.visibility = View.GONE
        } else {
            holder.topBannerLayout.visibility = View.VISIBLE
            ImageLoader.loadImageWithPlaceholder(
                top_banner, holder.topBanner, true,
                R.drawable.default_home_ad_banner
            )
            // Set again on every bind, replacing the listener a recycled row had, so the click
            // uses this row's data. For tabIndex 2 and id 7 the labels are "tab_2_" plus the
            // truncated title and "adbanner_7_top".
            holder.topBanner.setOnClickListener { view: View ->
                ViewClickTracker.onClick(view)
                val appState = AppState.instance
                appState.setLastView("bannerb")
                appState.setSubIndex(data.id)
                appState.setSortCode(data.name)
                appState.setBannerSuffix("top")
                if (!TextUtils.isEmpty(top_banner_link)) {
                    UrlUtils.openUrl(top_banner_link)
                }
                TrackSdk.onEvent("home_show", "home_click", "tab_" + tabIndex + "_" + appState.truncateTitle(tabTitle), "adbanner_" + data.id + "_top", "adbanner", null, null)
            }
        }
        if (TextUtils.isEmpty(bottom_banner)) {
            holder.bottomBannerLayout.visibility = View.GONE
        } else {
            holder.bottomBannerLayout.visibility = View.VISIBLE
            ImageLoader.loadImageWithPlaceholder(
                bottom_banner, holder.bottomBanner, true,
                R.drawable.default_home_ad_banner
            )
            // Same as the top banner, except the suffix is "bottom" and the label is
            // "adbanner_<id>_bottom".
            holder.bottomBanner.setOnClickListener { view: View ->
                ViewClickTracker.onClick(view)
                val appState = AppState.instance
                appState.setLastView("bannerb")
                appState.setSubIndex(data.id)
                appState.setSortCode(data.name)
                appState.setBannerSuffix("bottom")
                if (!TextUtils.isEmpty(bottom_banner_link)) {
                    UrlUtils.openUrl(bottom_banner_link)
                }
                TrackSdk.onEvent("home_show", "home_click", "tab_" + tabIndex + "_" + appState.truncateTitle(tabTitle), "adbanner_" + data.id + "_bottom", "adbanner", null, null)
            }
        }
    }

    @SuppressLint("Range")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val data = plans[position]
        // The chosen URL is checked for emptiness, so a plan that has only the other icon field
        // hides the icon.
        val url = if ("v2" == sourceStr) data.v2_icon else data.icon
        if (TextUtils.isEmpty(url)) {
            vh.ivIcon.visibility = View.GONE
        } else {
            vh.ivIcon.visibility = View.VISIBLE
            ImageLoader.loadImageWithPlaceholder(url, vh.ivIcon, true, R.drawable.default_audeo_image_circle)
        }
        if (TextUtils.isEmpty(data.name)) {
            vh.tvPlan.visibility = View.GONE
        } else {
            vh.tvPlan.visibility = View.VISIBLE
            vh.tvPlan.text = data.name
        }
        if (TextUtils.isEmpty(data.desc)) {
            vh.tvPlanSubtitle.visibility = View.GONE
        } else {
            vh.tvPlanSubtitle.visibility = View.VISIBLE
            vh.tvPlanSubtitle.text = data.desc
        }
        val currentType = data.template_type
        // The "more" thresholds compare albums_count, not the size of albums: type 2 needs more
        // than 6, type 3 more than 5, type 4 and unknown types more than 3, type 5 more than 15,
        // and type 6 never shows it. Example: type 2 with albums_count 6 hides the link, and 7
        // shows it.
        when (currentType) {
            2 -> {
                vh.tvMore.visibility = if (data!!.albums_count > 6) View.VISIBLE else View.GONE
            }

            3 -> {
                vh.tvMore.visibility = if (data!!.albums_count > 5) View.VISIBLE else View.GONE
            }

            4 -> {
                vh.tvMore.visibility = if (data!!.albums_count > 3) View.VISIBLE else View.GONE
            }

            6 -> {
                vh.tvMore.visibility = View.GONE
            }

            5 -> {
                vh.tvMore.visibility = if (data!!.albums_count > 15) View.VISIBLE else View.GONE
            }

            else -> {
                vh.tvMore.visibility = if (data!!.albums_count > 3) View.VISIBLE else View.GONE
            }
        }
        // When albums is null or empty, rcyPlan's adapter is cleared, so a recycled row shows no
        // albums from its previous binding.
        val albums = data!!.albums
        if (albums != null && albums.size > 0) {
            when (currentType) {
                3, 4 -> {
                    // For types 3 and 4, the first album is passed apart and the rest go as
                    // subAlbums: five albums give one first album plus four in subAlbums. remove
                    // drops the first equal element, which is index 0.
                    val firstAlbum = albums[0]
                    val subAlbums: MutableList<Album> = ArrayList()
                    subAlbums.addAll(albums)
                    subAlbums.remove(firstAlbum)
                    val studyPlayItemAdapter3 = StudyPlayItem3Adapter()
                    val gridLayoutManager3 = GridLayoutManager(vh.itemView.context, 2)
                    // With two spans, the nested list's first item takes the full width, and later
                    // items sit two per row.
                    gridLayoutManager3.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return if (position == 0) gridLayoutManager3.spanCount else 1
                        }
                    }
                    // A new layout manager and a new adapter are made on each bind, so a recycled
                    // row's nested list starts fresh and keeps no scroll position from its
                    // previous binding.
                    vh.rcyPlan.layoutManager = gridLayoutManager3
                    vh.rcyPlan.adapter = studyPlayItemAdapter3
                    studyPlayItemAdapter3.itemClickListener = itemClickListener
                    // The outer row position is passed as selectedPosition.
                    studyPlayItemAdapter3.selectedPosition = position
                    studyPlayItemAdapter3.updateData(subAlbums, firstAlbum, currentType)
                }

                5 -> {
                    // For template 5, albums go to a horizontal RankListAdapter, and rankType
                    // receives the outer row position.
                    val rankAdapter = RankListAdapter()
                    vh.rcyPlan.layoutManager = LinearLayoutManager(vh.itemView.context, LinearLayoutManager.HORIZONTAL, false)
                    vh.rcyPlan.adapter = rankAdapter
                    rankAdapter.listener = itemClickListener
                    rankAdapter.rankType = position
                    rankAdapter.setAlbums(albums)
                }

                6 -> {
                    val adapterVideo = StudyPlanVideoAdapter()
                    vh.rcyPlan.layoutManager = LinearLayoutManager(vh.itemView.context, LinearLayoutManager.VERTICAL, false)
                    vh.rcyPlan.adapter = adapterVideo
                    adapterVideo.listener = itemClickListener
                    adapterVideo.selectedPosition = position
                    // 模板 6 使用适配器自身的专辑列表，而非分组内的 albums
                    if (this.albums.size > 0) {
                        adapterVideo.setAlbums(this.albums)
                    }
                }

                else -> {
                    // Other template types show every plan album in a three-column grid, with
                    // currentType passed on.
                    val studyPlayItemAdapter = StudyPlayItemAdapter()
                    val gridLayoutManager = GridLayoutManager(vh.itemView.context, 3)
                    vh.rcyPlan.layoutManager = gridLayoutManager
                    vh.rcyPlan.adapter = studyPlayItemAdapter
                    studyPlayItemAdapter.itemClickListener = itemClickListener
                    studyPlayItemAdapter.selectedPosition = position
                    studyPlayItemAdapter.updateData(albums, currentType)
                }
            }
        } else {
            vh.rcyPlan.adapter = null
        }
        bindBanners(vh, data)
        // The footer shows only on the last row; notifyDataSetChanged rebinds all rows, so the row
        // that was last before a change hides its footer again.
        if (position == plans.size - 1) {
            vh.homeFooter.visibility = View.VISIBLE
        } else {
            vh.homeFooter.visibility = View.GONE
        }
        // The game section needs both a matching position and a non-empty gameList. The adapter is
        // rebuilt on each bind of that row.
        if (gamePosition != null && gamePosition == position) {
            if (gameList != null && gameList!!.size > 0) {
                val homeGameAdapter = HomeGameAdapter()
                vh.rcyGame.layoutManager = LinearLayoutManager(vh.itemView.context)
                vh.rcyGame.adapter = homeGameAdapter
                homeGameAdapter.setData(gameList, tabIndex, tabTitle)
                vh.llGame.visibility = View.VISIBLE
            } else {
                vh.llGame.visibility = View.GONE
            }
        } else {
            vh.llGame.visibility = View.GONE
        }
    }

    override fun getItemCount() = plans.size
    override fun getItemViewType(position: Int): Int {
        return 0
    }


    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each view is looked up once on first access; the !! throws if the layout lacks the id.
         */
        val ivIcon: ImageView by lazy { itemView.findViewById(R.id.iv_icon)!! }

        val tvPlan: TextView by lazy { itemView.findViewById(R.id.tvPlan)!! }
        val tvMore: LinearLayout by lazy { itemView.findViewById(R.id.tvMore_layout)!! }
        val tvPlanSubtitle: TextView by lazy { itemView.findViewById(R.id.tv_plan_subtile)!! }
        val rcyPlan: RecyclerView by lazy { itemView.findViewById(R.id.rcy_plan)!! }
        val topBannerLayout: LinearLayout by lazy { itemView.findViewById(R.id.home_top_banner_layout)!! }
        val topBanner: RoundedImageView by lazy { itemView.findViewById(R.id.home_top_banner)!! }
        val bottomBannerLayout: LinearLayout by lazy { itemView.findViewById(R.id.home_bottom_banner_layout)!! }
        val bottomBanner: RoundedImageView by lazy { itemView.findViewById(R.id.home_bottom_banner)!! }
        val homeFooter: ImageView by lazy { itemView.findViewById(R.id.home_footer)!! }
        val llGame: LinearLayout by lazy { itemView.findViewById(R.id.ll_game)!! }
        val rcyGame: RecyclerView by lazy { itemView.findViewById(R.id.rcy_game)!! }

        private val clickListener: View.OnClickListener

        init {
            // Reading tvMore here forces its lookup when the holder is built. One listener is
            // created per holder and reused across rebinds.
            clickListener = View.OnClickListener { v -> onMoreClick(this@StudyPlanAdapter, this, v) }

            tvMore.setOnClickListener(clickListener)
        }

        /**
         * Reads the position at click time, so the listener gets the row's current index;
         * RecyclerView gives NO_POSITION (-1) when the item has been removed.
         */
        fun onMoreClick(studyPlanAdapter: StudyPlanAdapter, viewHolder: VH, view: View?) {
            ViewClickTracker.onClick(view)
            studyPlanAdapter.moreClickListener?.onItemClick(viewHolder.bindingAdapterPosition, view)
        }
    }
}
