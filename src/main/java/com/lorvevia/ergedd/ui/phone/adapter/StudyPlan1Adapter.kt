/*
 * Lists study plans, one row per plan. Each row shows an icon, a title, an optional description
 * and a background image sized from the screen. Below these sits a nested vertical list of the
 * plan's children, shown through StudyPlay1ItemAdapter. The last row also shows a footer. Tapping
 * a plan's icon opens an in-app web view for that plan's id and sends a tracking event naming the
 * plan title.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tracking.ViewClickTracker
import app.util.DeviceInfo
import app.router.UrlUtils
import app.util.ImageLoader
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.Plans
import com.lorvevia.track.TrackSdk

class StudyPlan1Adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Plans in display order; setPlans replaces the whole contents and redraws every row.
     */
    val plans: ArrayList<Plans> = ArrayList()

    fun setPlans(data: List<Plans>) {
        plans.clear()
        plans.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * There is a single view type, so every row is inflated from item_study_plan1.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getItemCount(): Int {
        return plans.size
    }

    @SuppressLint("Range")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val plan = plans[position]
        val icPlan = plan.icon
        // A missing icon or background URL falls back to the same drawable that serves as the
        // loading placeholder.
        if (!TextUtils.isEmpty(icPlan)) {
            ImageLoader.loadImageWithPlaceholder(icPlan, holder.ivDetail, true, R.drawable.grade_part_icon)
        } else {
            holder.ivDetail.setImageResource(R.drawable.grade_part_icon)
        }
        holder.tvPartTitle.text = plan.title
        if (TextUtils.isEmpty(plan.description)) {
            holder.tvPartDesc.visibility = View.GONE
        } else {
            holder.tvPartDesc.visibility = View.VISIBLE
            holder.tvPartDesc.text = plan.description
        }

        // Background height keeps a 360:546 ratio to the shorter screen side
        val w = DeviceInfo.getScreenWidth(holder.itemView.context).coerceAtMost(DeviceInfo.getScreenHeight(holder.itemView.context))
        // Example: on a 1080x1920 screen the shorter side is 1080, so the height is 1080 * 546 /
        // 360 = 1638 px, since the multiplication runs before the truncating division.
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, w * 546 / 360)
        holder.ivPartBg.layoutParams = params

        val bgUrl = plan.bg
        if (!TextUtils.isEmpty(bgUrl)) {
            ImageLoader.loadImageWithPlaceholder(bgUrl, holder.ivPartBg, true, R.drawable.grade_path_bg)
        } else {
            holder.ivPartBg.setImageResource(R.drawable.grade_path_bg)
        }

        // A fresh child adapter is made on every bind, so a recycled holder never shows the
        // children of the plan it held before. pathId receives the plan title.
        val adapter = StudyPlay1ItemAdapter()
        adapter.pathId = plan.title
        holder.rcyPlan.layoutManager = LinearLayoutManager(holder.itemView.context)
        holder.rcyPlan.adapter = adapter

        // When children is null, the nested list stays empty.
        plan.children?.let {
            adapter.setChildren(it)
        }
        // The footer appears only under the final plan, and every bind resets it because holders
        // are recycled.
        if (position == plans.size - 1) {
            holder.homeFooter.visibility = View.VISIBLE
        } else {
            holder.homeFooter.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_study_plan1, parent, false)
        return VH(view)
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each view is looked up on first access, and the !! throws if the layout lacks that id.
         */
        val ivDetail by lazy { itemView.findViewById<ImageView>(R.id.grade_part_detail)!! }
        val tvPartTitle by lazy { itemView.findViewById<TextView>(R.id.grade_part_title)!! }
        val tvPartDesc by lazy { itemView.findViewById<TextView>(R.id.grade_part_desc)!! }
        val ivPartBg by lazy { itemView.findViewById<ImageView>(R.id.iv_grade_part_bg)!! }
        val rcyPlan by lazy { itemView.findViewById<RecyclerView>(R.id.rcy_plan)!! }
        val homeFooter by lazy { itemView.findViewById<ImageView>(R.id.home_footer)!! }

        val itemClickListener = View.OnClickListener {
            onItemClick(this@StudyPlan1Adapter, this, it)
        }

        /**
         * Only the icon gets a click listener; the rest of the row does not respond.
         */
        init {
            ivDetail.setOnClickListener(itemClickListener)
        }

        private fun onItemClick(adapter: StudyPlan1Adapter, holder: VH, v: View) {
            // NO_POSITION means the holder currently has no row in the list, so the click is
            // ignored.
            if (holder.position == RecyclerView.NO_POSITION) return
            ViewClickTracker.onClick(v)
            // The plan id is added to the game info address, and that whole address becomes the
            // url parameter of the web view route, with title and status bars hidden.
            val url = "http://pay.example/gameInfo?id=" + adapter.plans[holder.position].id
            UrlUtils.openUrl("app://app.example/home/commonwebView?url=" + url + "&hideTitleBar=true&hideStateBar=true")
            // The label is the plan title prefixed with intro_, so each plan is told apart in the
            // event.
            TrackSdk.onEvent(
                "learn_show",
                "learn_click",
                null,
                "intro_" + adapter.plans[holder.position].title,
                "intro"
            )
        }
    }
}
