/*
 * Shows recommended grade plans as cards in a RecyclerView and opens a detail screen when one is
 * tapped. setPlans replaces the backing list and redraws every card. onBindViewHolder tints each
 * card with the plan's colour string and fills in its image and texts. Each VH holder has one
 * click listener that reads the plan at the holder's current position, launches
 * GradeDetailActivity, then records the click with a 1-based position through two tracking calls.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.shared.lib.report.track.ReportHelper
import app.util.ImageLoader
import com.blankj.utilcode.util.ColorUtils
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.PlanDataBean
import com.lorvevia.ergedd.ui.phone.activity.GradeDetailActivity
import com.lorvevia.ergedd.view.CommonTextView
import com.lorvevia.track.TrackSdk

class RecommondGradeAdapter : RecyclerView.Adapter<RecommondGradeAdapter.VH>() {

    /**
     * The list is public and mutable, but direct edits are not followed by a notify call; setPlans
     * is the path that keeps the cards in sync.
     */
    val plans = ArrayList<PlanDataBean>()


    /**
     * The click listener passes the plan's detail field as desc, not its desc field.
     */
    private fun startDetailActivity(context: Context,code:String, title: String, desc: String) {
        val intent = Intent(context, GradeDetailActivity::class.java)
        intent.putExtra("PARAMS_CATEGORY_CODE", code)
        intent.putExtra("PARAMS_CATEGORY_TITLE", title)
        intent.putExtra("PARAMS_CATEGORY_DESCRIPTION", desc)
        context.startActivity(intent)
    }


    override fun onBindViewHolder(holder: VH, position: Int) {
        // Tinting the background, rather than replacing it, keeps the layout's own drawable shape
        // and gives it the plan's colour.
        ViewCompat.setBackgroundTintList(holder.rvLayout, ColorStateList.valueOf(ColorUtils.string2Int(plans[position].color)))
        ImageLoader.loadImageWithPlaceholder(plans[position].icon, holder.picView, true, R.drawable.default_audeo_image_square)
        holder.ageText.text = plans[position].age
        holder.gradeText.text = plans[position].title
        holder.gradeDescText.text = plans[position].desc
        // The same listener instance was already attached in init, so this call sets it again.
        holder.itemView.setOnClickListener(holder.clickListener)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_recommond_grade, parent, false)
        return VH(view)
    }

    override fun getItemCount(): Int {
        return plans.size
    }


    @SuppressLint("NotifyDataSetChanged")
    fun setPlans(d: List<PlanDataBean>) {
        // Clearing and then adding copies the entries, so later changes to the caller's list do
        // not reach the adapter.
        plans.clear()
        plans.addAll(d)
        notifyDataSetChanged()
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each lazy lookup runs findViewById once, on first access; the !! throws if the inflated
         * layout lacks the id.
         */
        val rvLayout: RelativeLayout by lazy { itemView.findViewById<RelativeLayout>(R.id.rv_layout)!! }


        val picView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.ivPic)!! }

        //年龄
        val ageText: CommonTextView by lazy { itemView.findViewById<CommonTextView>(R.id.ct_age)!! }

        //等级
        val gradeText: CommonTextView by lazy { itemView.findViewById<CommonTextView>(R.id.ct_grade)!! }

        //等级描述
        val gradeDescText: CommonTextView by lazy { itemView.findViewById<CommonTextView>(R.id.ct_grade_desc)!! }

        val clickListener = View.OnClickListener { v ->
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@OnClickListener
            startDetailActivity(v.context,plans[bindingAdapterPosition].code, plans[bindingAdapterPosition].title, plans[bindingAdapterPosition].detail)
            // Positions are sent 1-based, so tapping the first card sends "1" along with "card_"
            // plus its code.
            TrackSdk.onEvent("home_show", "home_click", null, (bindingAdapterPosition + 1).toString(), "card", "card_" + plans[bindingAdapterPosition].code, null)
            ReportHelper.reportGradeClick(bindingAdapterPosition + 1)
        }

        init {
            itemView.setOnClickListener(clickListener)
        }

    }
}
