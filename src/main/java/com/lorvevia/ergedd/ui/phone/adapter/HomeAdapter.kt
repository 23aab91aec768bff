/*
 * Feeds the home screen list: position 0 is a header built by HomeHolder, the last position is a
 * footer, and every position in between shows one StudyPlan from list. Each setter swaps in new
 * data and calls notifyDataSetChanged, so every bind reads whatever the fields hold at that
 * moment. A plan row shows up to six album tiles. The first plan row also holds a horizontal grade
 * list, and one chosen plan row also holds the ad banner. Clicks inside a plan row are turned back
 * into a list index with bindingAdapterPosition - 1 and handed to the listeners set from outside.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.Category
import com.lorvevia.ergedd.data.PlanDataBean
import com.lorvevia.ergedd.data.StudyPlan
import app.router.UrlUtils
import com.lorvevia.ergedd.ui.phone.adapter.listener.ItemClickListener
import com.lorvevia.ergedd.ui.phone.adapter.listener.MoreClickListener
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.HomeHolder
import app.util.ImageLoader
import com.lorvevia.ergedd.view.CommonTextView
import com.lorvevia.track.TrackSdk
import com.blankj.utilcode.util.CollectionUtils

class HomeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View types for the two fixed rows; plan rows use 0, which getItemViewType returns for every
     * other position.
     */
    val headerType = 1
    val footerType = 2

    /**
     * Plan rows; the plan at adapter position p is list[p - 1] because the header takes position
     * 0.
     */
    private var list = ArrayList<StudyPlan>()
    /**
     * Items for the grade list, pushed into gradeAdapter only when the first plan row is bound.
     */
    private var planData = ArrayList<PlanDataBean>()
    private var categories = ArrayList<Category>()
    var bannerUrl: String? = null
    private var bannerLink: String? = null
    var adUrl: String? = null
    var adLink: String? = null
    /**
     * A single nested adapter, assigned in the init block at the end of the class and reattached
     * to whichever holder binds position 1.
     */
    private val gradeAdapter: RecommondGradeAdapter
    private var itemClickListener: ItemClickListener? = null
    fun setItemClickListener(itemClickListener: ItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    private var moreClickListener: MoreClickListener? = null
    fun setMoreClickListener(moreClickListener: MoreClickListener?) {
        this.moreClickListener = moreClickListener
    }

    private var grade: String? = null
    /**
     * The banner is drawn inside a plan row, not in the header; the header receives adUrl and
     * adLink instead.
     */
    fun setBanner(url: String?, link: String?) {
        bannerUrl = url
        bannerLink = link
        notifyDataSetChanged()
    }

    fun setCategories(categoryData: List<Category>) {
        categories.clear()
        categories.addAll(categoryData)
        notifyDataSetChanged()
    }

    fun setGrade(grade: String?) {
        this.grade = grade
        notifyDataSetChanged()
    }

    fun setPlanData(planData: List<PlanDataBean>) {
        this.planData.clear()
        this.planData.addAll(planData)
        notifyDataSetChanged()
    }

    fun setAd(url: String?, link: String?) {
        adUrl = url
        adLink = link
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Two extra rows for header and footer; with no plans the count is 2, so position 0 is the
        // header and position 1 is the footer.
        return list.size + 2
    }

    /**
     * Example with 3 plans: the count is 5, position 0 is the header, position 4 is the footer,
     * and positions 1 to 3 are plans.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            headerType
        } else if (position == itemCount - 1) {
            footerType
        } else {
            0
        }
    }

    fun getBannerLink(): String? {
        return bannerLink
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    fun getList(): ArrayList<StudyPlan> {
        return list
    }

    fun getMoreClickListener(): MoreClickListener? {
        return moreClickListener
    }

    fun getItemClickListener(): ItemClickListener? {
        return itemClickListener
    }

    /**
     * Refills the same list object, so a reference obtained from getList stays current.
     */
    fun setPlans(data: List<StudyPlan>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Hides the banner when bannerUrl is null or empty. A click opens bannerLink only if it is
     * non-empty, but the tracking event is sent either way. The drawable stays shown until the
     * image loads.
     */
    fun bindBanner(holder: VH) {
        if (TextUtils.isEmpty(bannerUrl)) {
            holder.adBanner.visibility = View.GONE
            return
        }
        holder.adBanner.visibility = View.VISIBLE
        holder.adBanner.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!TextUtils.isEmpty(bannerLink)) {
                    UrlUtils.openUrl(bannerLink)
                }
                TrackSdk.onEvent("home_show", "home_click", null, "1", "adbanner", null, null)
            }
        })
        ImageLoader.loadImageWithPlaceholder(
            bannerUrl,
            holder.adBanner,
            true,
            R.drawable.top_banner_icon
        )
    }

    /**
     * Hides the section when there is no plan data. Otherwise it attaches a horizontal layout
     * manager and the shared gradeAdapter on every bind, then refreshes that adapter's items.
     */
    fun bindGrade(holder: VH) {
        if (planData == null || planData!!.size == 0) {
            holder.gradeListLayout.visibility = View.GONE
            return
        }
        holder.gradeListLayout.visibility = View.VISIBLE
        holder.gradeList.layoutManager = LinearLayoutManager(
            holder.gradeList.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        holder.gradeList.adapter = gradeAdapter
        gradeAdapter.setPlans(planData)
    }

    @SuppressLint("Range")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Chooses the binding by the holder's view type; the footer row needs no binding.
        val itemViewType = holder.itemViewType
        if (itemViewType == headerType) {
            (holder as HomeHolder).refresh(adUrl, adLink, grade, categories)
        } else if (itemViewType == footerType) {
        } else {
            // Both casts hold because onCreateViewHolder creates a VH for every type other than
            // header and footer.
            val vh = holder as VH
            val data = list[position - 1]
            val realCount = CollectionUtils.size(data.albums)

            // more icon
            vh.iv_more.visibility = if (data.albums_count > 3 && data.albums_count != 6) View.VISIBLE else View.GONE
            vh.iv_more_shadow.visibility = vh.iv_more.visibility

            // hide unnecessary subitems
            val total = if (realCount >= 6) 6 else if (realCount >= 3) 3 else 3
            // Empty slots inside the tile count become INVISIBLE so the grid keeps its shape, and
            // slots past it become GONE. Slots that hold an album are not reset here because the
            // next loop sets them to VISIBLE.
            for (i in 0..5) {
                if (i < total) {
                    if (i >= realCount) {
                        vh.ivs[i].visibility = View.INVISIBLE
                        vh.ivBorders[i].visibility = View.INVISIBLE
                        vh.ivTypes[i].visibility = View.INVISIBLE
                        vh.tvs[i].visibility = View.INVISIBLE
                    }
                } else {
                    vh.ivs[i].visibility = View.GONE
                    vh.ivBorders[i].visibility = View.GONE
                    vh.ivTypes[i].visibility = View.GONE
                    vh.tvs[i].visibility = View.GONE
                }
            }

            // subitems data
            for (i in 0 until total) {
                if (i < realCount) {
                    vh.ivs[i].visibility = View.VISIBLE
                    vh.ivBorders[i].visibility = View.VISIBLE
                    vh.ivTypes[i].visibility = View.VISIBLE
                    vh.tvs[i].visibility = View.VISIBLE
                    data.albums!![i].apply {
                        ImageLoader.loadImageWithPlaceholder(
                            image,
                            vh.ivs[i],
                            true,
                            R.color.color_F8F8F8
                        )
                        // Type 2 gets the audio dot; any other type gets the video dot.
                        vh.ivTypes[i].setImageResource(if (type == 2) R.drawable.icon_dot_audio else R.drawable.icon_dot_video)
                        vh.tvs[i].setText(name)
                    }
                }
            }

            // plan name
            vh.tvPlan.text = data.name

            // grade select
            if (position == 1) {
                bindGrade(vh)
            } else {
                vh.gradeListLayout.visibility = View.GONE
            }

            // ad banner show logic
            if (list.size >= 4) {
                if (position == 4) {
                    bindBanner(vh)
                } else {
                    vh.adBanner.visibility = View.GONE
                }
            } else {
                if (position == list.size) {
                    bindBanner(vh)
                } else {
                    vh.adBanner.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The header is an anonymous subclass of HomeHolder, and the footer is a bare ViewHolder with
     * nothing to bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == headerType) {
            return object : HomeHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_header, parent, false)) {}
        } else if (viewType == footerType) {
            return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_study_plan_footer, parent, false)) {}
        }
        return VH(LayoutInflater.from(parent.context).inflate(R.layout.item_home, parent, false))
    }

    /**
     * Inner class so its click listeners read the adapter's list and listener fields at click
     * time. Each view lookup is lazy and uses !!, so a layout without one of these ids throws on
     * first access.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val ivs by lazy {
            arrayOf(
                itemView.findViewById<RoundedImageView>(R.id.iv0)!!,
                itemView.findViewById<RoundedImageView>(R.id.iv1)!!,
                itemView.findViewById<RoundedImageView>(R.id.iv2)!!,
                itemView.findViewById<RoundedImageView>(R.id.iv3)!!,
                itemView.findViewById<RoundedImageView>(R.id.iv4)!!,
                itemView.findViewById<RoundedImageView>(R.id.iv5)!!
            )
        }

        val ivBorders by lazy {
            arrayOf(
                itemView.findViewById<View>(R.id.ivBorder0)!!,
                itemView.findViewById<View>(R.id.ivBorder1)!!,
                itemView.findViewById<View>(R.id.ivBorder2)!!,
                itemView.findViewById<View>(R.id.ivBorder3)!!,
                itemView.findViewById<View>(R.id.ivBorder4)!!,
                itemView.findViewById<View>(R.id.ivBorder5)!!
            )
        }

        val ivTypes by lazy {
            arrayOf(
                itemView.findViewById<ImageView>(R.id.ivType0)!!,
                itemView.findViewById<ImageView>(R.id.ivType1)!!,
                itemView.findViewById<ImageView>(R.id.ivType2)!!,
                itemView.findViewById<ImageView>(R.id.ivType3)!!,
                itemView.findViewById<ImageView>(R.id.ivType4)!!,
                itemView.findViewById<ImageView>(R.id.ivType5)!!
            )
        }

        val tvs by lazy {
            arrayOf(
                itemView.findViewById<TextView>(R.id.tv0)!!,
                itemView.findViewById<TextView>(R.id.tv1)!!,
                itemView.findViewById<TextView>(R.id.tv2)!!,
                itemView.findViewById<TextView>(R.id.tv3)!!,
                itemView.findViewById<TextView>(R.id.tv4)!!,
                itemView.findViewById<TextView>(R.id.tv5)!!
            )
        }

        val iv_more by lazy { itemView.findViewById<ImageView>(R.id.iv_more)!! }
        val iv_more_shadow by lazy { itemView.findViewById<ImageView>(R.id.iv_more_shadow)!! }
        val tvPlan by lazy { itemView.findViewById<CommonTextView>(R.id.tvPlan)!! }
        val gradeList by lazy { itemView.findViewById<RecyclerView>(R.id.home_grade)!! }
        val gradeListLayout by lazy { itemView.findViewById<LinearLayout>(R.id.ll_home_grade)!! }
        val adBanner by lazy { itemView.findViewById<RoundedImageView>(R.id.home_banner)!! }

        /**
         * Finds which of the six borders was tapped by matching view ids; with no match realPos
         * stays 0. The plan is looked up from the current bindingAdapterPosition, so the click
         * follows the row even after the data changes.
         */
        private val albumListener = View.OnClickListener {
            val data = list[bindingAdapterPosition - 1]
            var realPos = 0
            for (i in 0..5) {
                if (it.id == ivBorders[i].id) {
                    realPos = i
                }
            }
            val album = data.albums!![realPos]
            if (itemClickListener != null) {
                itemClickListener!!.onItemClick(it, album, bindingAdapterPosition - 1, realPos)
            }
        }

        /**
         * Passes the plan's list index, which is the adapter position minus the header.
         */
        private val moreListener = View.OnClickListener {
            if (moreClickListener != null) {
                moreClickListener!!.onMoreClick(bindingAdapterPosition - 1, it)
            }
        }

        /**
         * Touching the lazy properties here resolves them while the holder is built. The listeners
         * are set once per holder rather than on each bind.
         */
        init {
            iv_more.setOnClickListener(moreListener)
            for (item in ivBorders) {
                item.setOnClickListener(albumListener)
            }
        }
    }

    /**
     * Creates the grade adapter that bindGrade shares across binds.
     */
    init {
        gradeAdapter = RecommondGradeAdapter()
    }
}
