/*
 * Shows subtitle lines in a list and marks at most one of them as selected, with an indicator, a
 * background shape and red text. Every other row gets muted text and no background. Callers fill
 * the list with setItems and move the highlight with setSelectedPosition, and both redraw all
 * rows.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.course.listener.ViewClickListener
import app.util.SrtLine
import com.lorvevia.ergedd.R

class SrtLineAdapter: RecyclerView.Adapter<VH>() {
    val items: ArrayList<SrtLine> = ArrayList()
    /**
     * -1 matches no row, so nothing is highlighted until setSelectedPosition is called; any
     * out-of-range value has the same effect.
     */
    private var selectedPosition: Int = -1

    var onItemClickListener: ViewClickListener? = null

    override fun onBindViewHolder(holder: VH, position: Int) {
        val srtLine = items[position]
        holder.tvLine.text = srtLine.content
        // Both branches set every styled property, because a recycled holder keeps the look of the
        // row it last showed.
        if (selectedPosition == position) {
            holder.ivCurrent.visibility = View.VISIBLE
            holder.clFixBg.setBackgroundResource(R.drawable.shape_fix_subtitle_selected)
            holder.tvLine.setTextColor(0xffff0000.toInt())
        } else {
            holder.ivCurrent.visibility = View.GONE
            holder.clFixBg.background = null
            // 0x66000000 is black at alpha 0x66, about 40% opacity, so unselected text is faded.
            holder.tvLine.setTextColor(0x66000000)
        }
        // The listener is copied at bind time, so one assigned later reaches only rows bound after
        // that.
        holder.onItemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_fix_subtitle, parent, false)
        return VH(v)
    }

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        notifyDataSetChanged()
    }

    fun setItems(list: List<SrtLine>?) {
        items.clear()
        // A null or empty list leaves the adapter with no rows.
        if (!list.isNullOrEmpty()) {
            items.addAll(list)
        }
        notifyDataSetChanged()
    }
}
