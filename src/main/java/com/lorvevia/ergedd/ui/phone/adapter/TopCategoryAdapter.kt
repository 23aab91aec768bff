/*
 * Shows a list of categories, each as an icon and a name, in a RecyclerView. setCategories
 * replaces the whole backing list and redraws it. A tap on any row is tracked first, then reported
 * to itemClickListener with the row's current adapter position.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.Category
import com.lorvevia.ergedd.view.CommonTextView
import app.course.listener.ViewClickListener
import app.util.ImageLoader
import app.tracking.ViewClickTracker
class TopCategoryAdapter : RecyclerView.Adapter<TopCategoryAdapter.VH>() {
    @JvmField
    var itemClickListener: ViewClickListener? = null
    @JvmField
    val categories = ArrayList<Category>()

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        // Views are looked up once, on first access; the !! makes a missing id in
        // item_top_category fail at that first use.
        val tvName by lazy { itemView.findViewById<CommonTextView>(R.id.tvName)!! }
        val ivPic by lazy { itemView.findViewById<ImageView>(R.id.ivPic)!! }

        val clickListener = View.OnClickListener { v ->
            ViewClickTracker.onClick(v)
            // bindingAdapterPosition is read at click time, so the index stays right after rows
            // move; while the row is being removed it is NO_POSITION (-1).
            itemClickListener?.onItemClick(bindingAdapterPosition, v)
        }

        init {
            itemView.setOnClickListener(clickListener)
        }

    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        ImageLoader.loadImageWithPlaceholder(
            categories[position].icon,
            holder.ivPic,
            true,
            R.drawable.default_audeo_image_square
        )
        holder.tvName.text = categories[position].name
        holder.itemView.setOnClickListener(holder.clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_top_category, parent, false)
        return VH(view)
    }

    fun setCategories(categories: List<Category>) {
        this.categories.clear()
        this.categories.addAll(categories)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return categories.size
    }
}
