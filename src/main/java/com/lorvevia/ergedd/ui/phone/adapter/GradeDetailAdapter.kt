/*
 * Shows a RecyclerView list with a header row, one row per study plan and a footer row. setData
 * replaces the plans and setHeader stores the header text, and both trigger a full rebind. The
 * header sits at position 0, so a plan row at position p reads plan p - 1. Each plan row has six
 * fixed album slots. Each bind shows up to six of them and hides the rest. Taps on a slot border
 * or on the more icon go to the public listeners with the plan index.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.makeramen.roundedimageview.RoundedImageView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.StudyPlan
import com.lorvevia.ergedd.ui.phone.adapter.listener.ItemClickListener
import com.lorvevia.ergedd.ui.phone.adapter.listener.MoreClickListener
import com.lorvevia.ergedd.ui.phone.adapter.viewholder.GradeDetailHolder
import app.util.ImageLoader
import com.lorvevia.ergedd.view.CommonTextView

import com.blankj.utilcode.util.CollectionUtils

class GradeDetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var moreClickListener: MoreClickListener? = null
    var itemClickListener: ItemClickListener? = null

    /**
     * Plan rows read from here at position - 1. setData is the path that also refreshes the view.
     */
    val list = ArrayList<StudyPlan>()
    /**
     * Plan rows use view type 0, so the header and footer types must stay distinct from 0 and from
     * each other.
     */
    private val headerViewType = 1
    private val footerViewType = 2

    private var title: String? = null
    private var desc: String? = null

    /**
     * The incoming entries are copied into the adapter's own list, so later changes to the
     * caller's list object are not seen.
     */
    fun setData(data: List<StudyPlan>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    fun setHeader(title: String?, desc: String?) {
        this.title = title
        this.desc = desc
        notifyDataSetChanged()
    }

    // One header and one footer around the plans
    override fun getItemCount(): Int {
        return list.size + 2
    }

    /**
     * Example: with 3 plans, itemCount is 5, so position 0 is the header, 1 to 3 are plans and 4
     * is the footer. With no plans, only the header and footer appear.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            headerViewType
        } else if (position == itemCount - 1) {
            footerViewType
        } else {
            0
        }
    }

    @SuppressLint("Range")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header gets the title and description again, so setHeader shows after the first
        // layout. The footer has nothing to bind.
        if (holder is GradeDetailHolder) {
            holder.gradeText.text = title
            holder.gradeDescText.text = desc
        }
        if (getItemViewType(position) == 0) {
            holder as VH
            val plan = list[position - 1]
            val albumSize = CollectionUtils.size(plan.albums)
            holder.ivMore.visibility =
                if (plan.albums_count > 3 && plan.albums_count != 6) View.VISIBLE else View.GONE
            // Example: 2 albums give finalMax 3. Slot 2 becomes INVISIBLE and slots 3 to 5 become
            // GONE. With 4 or 5 albums only the first three slots are shown, and with 6 or more
            // all six are shown.
            val finalMax = if (albumSize >= 6) 6 else 3
            // Holders are recycled, so every slot is reset here. Empty slots inside the row stay
            // INVISIBLE to keep their space, and slots past finalMax are GONE.
            for (i in 0 until 6) {
                if (i < finalMax) {
                    if (i >= albumSize) {
                        holder.ivs[i].visibility = View.INVISIBLE
                        holder.ivBorders[i].visibility = View.INVISIBLE
                        holder.ivTypes[i].visibility = View.INVISIBLE
                        holder.tvs[i].visibility = View.INVISIBLE
                    }
                } else {
                    holder.ivs[i].visibility = View.GONE
                    holder.ivBorders[i].visibility = View.GONE
                    holder.ivTypes[i].visibility = View.GONE
                    holder.tvs[i].visibility = View.GONE
                }
            }
            // Filled slots are made VISIBLE again, which undoes any hiding left over from an
            // earlier binding of this holder.
            for (i in 0 until finalMax) {
                if (i < albumSize) {
                    holder.ivs[i].visibility = View.VISIBLE
                    holder.ivBorders[i].visibility = View.VISIBLE
                    holder.ivTypes[i].visibility = View.VISIBLE
                    holder.tvs[i].visibility = View.VISIBLE
                    // i is below albumSize here, so albums has at least i + 1 entries.
                    val album = plan.albums!![i]
                    ImageLoader.loadImageWithPlaceholder(album.image, holder.ivs[i], true, R.color.color_F8F8F8)
                    // Type 2 gets the audio dot, and any other type value gets the video dot.
                    holder.ivTypes[i].setImageResource(
                        if (album.type == 2) R.drawable.icon_dot_audio else R.drawable.icon_dot_video
                    )
                    holder.tvs[i].text = album.name
                }
            }
            holder.tvPlan.text = plan.name
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == headerViewType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_grade_detail_header, parent, false)
            // The header holder gets the title and description that are current when it is
            // created. onBindViewHolder refreshes them later.
            object : GradeDetailHolder(view, title, desc) {}
        } else if (viewType == footerViewType) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_grade_detail_footer, parent, false)
            object : RecyclerView.ViewHolder(view) {}
        } else {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_home, parent, false)
            VH(view)
        }
    }

    /**
     * The class is inner so its click listeners can read the adapter's list and listeners.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {

        val tvPlan: CommonTextView by lazy {
            // Each lookup runs on first access, and the non-null assertion throws at once if the
            // layout lacks that id.
            itemView.findViewById<CommonTextView>(R.id.tvPlan)!!
        }

        val ivMore: ImageView by lazy {
            itemView.findViewById<ImageView>(R.id.iv_more)!!
        }

        val ivs: Array<RoundedImageView> by lazy {
            arrayOf(
                itemView.findViewById<RoundedImageView>(R.id.iv0)!!,
                itemView.findViewById<RoundedImageView>(R.id.iv1)!!,
                itemView.findViewById<RoundedImageView>(R.id.iv2)!!,
                itemView.findViewById<RoundedImageView>(R.id.iv3)!!,
                itemView.findViewById<RoundedImageView>(R.id.iv4)!!,
                itemView.findViewById<RoundedImageView>(R.id.iv5)!!
            )
        }

        val ivBorders: Array<View> by lazy {
            arrayOf<View>(
                itemView.findViewById<View>(R.id.ivBorder0)!!,
                itemView.findViewById<View>(R.id.ivBorder1)!!,
                itemView.findViewById<View>(R.id.ivBorder2)!!,
                itemView.findViewById<View>(R.id.ivBorder3)!!,
                itemView.findViewById<View>(R.id.ivBorder4)!!,
                itemView.findViewById<View>(R.id.ivBorder5)!!
            )
        }

        val ivTypes: Array<ImageView> by lazy {
            arrayOf(
                itemView.findViewById<ImageView>(R.id.ivType0)!!,
                itemView.findViewById<ImageView>(R.id.ivType1)!!,
                itemView.findViewById<ImageView>(R.id.ivType2)!!,
                itemView.findViewById<ImageView>(R.id.ivType3)!!,
                itemView.findViewById<ImageView>(R.id.ivType4)!!,
                itemView.findViewById<ImageView>(R.id.ivType5)!!
            )
        }

        val tvs: Array<TextView> by lazy {
            arrayOf(
                itemView.findViewById<TextView>(R.id.tv0)!!,
                itemView.findViewById<TextView>(R.id.tv1)!!,
                itemView.findViewById<TextView>(R.id.tv2)!!,
                itemView.findViewById<TextView>(R.id.tv3)!!,
                itemView.findViewById<TextView>(R.id.tv4)!!,
                itemView.findViewById<TextView>(R.id.tv5)!!
            )
        }

        /**
         * Finds the tapped slot by matching the view id against the six borders. If nothing
         * matches, index stays 0. Example: a tap on ivBorder4 sends album 4 of plan
         * bindingAdapterPosition - 1.
         */
        private val itemClick = View.OnClickListener { v ->
            val plan = list[bindingAdapterPosition - 1]
            var index = 0
            val i = v.id
            for (id in 0 until 6) {
                if (i == ivBorders[id].id) {
                    index = id
                }
            }
            val album = plan.albums!![index]
            itemClickListener?.onItemClick(v, album, bindingAdapterPosition - 1, index)
        }

        private val moreClick = View.OnClickListener { v ->
            moreClickListener?.onMoreClick(bindingAdapterPosition - 1, v)
        }

        /**
         * This touches ivMore and ivBorders, so their lookups run when the holder is created.
         * Listeners are attached once per holder, not on each bind.
         */
        init {
            ivMore.setOnClickListener(moreClick)
            for (i in 0 until 6) {
                ivBorders[i].setOnClickListener(itemClick)
            }
        }
    }
}
