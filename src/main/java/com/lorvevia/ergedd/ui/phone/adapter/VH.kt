/*
 * Holder for a row with a current marker, a text line and a background view. A tap is tracked and
 * passed to onItemClickListener with the row's position at click time; with no listener set,
 * nothing more happens.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorvevia.ergedd.R
import app.tracking.ViewClickTracker
import app.course.listener.ViewClickListener

class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivCurrent by lazy { itemView.findViewById<View>(R.id.ivCurrent)!! }
    val tvLine by lazy { itemView.findViewById<TextView>(R.id.tvLine)!! }
    val clFixBg by lazy { itemView.findViewById<View>(R.id.clFixBg)!! }

    var onItemClickListener: ViewClickListener? = null

    init {
        itemView.setOnClickListener {
            onItemClick(this@VH, it)
        }

    }

    private fun onItemClick(vh: VH, it: View?) {
        ViewClickTracker.onClick(it)
        onItemClickListener?.onItemClick(vh.bindingAdapterPosition, it)
    }

}
