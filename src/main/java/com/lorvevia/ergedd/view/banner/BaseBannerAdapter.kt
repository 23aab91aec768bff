/*
 * Base RecyclerView adapter for banner pages: subclasses give the layout id, holder and item
 * binding, while this class inflates views, maps adapter positions back to item indices and sends
 * item clicks to pageClickListener with the mapped index. With loop set and more than one item,
 * the adapter reports Int.MAX_VALUE pages so the items repeat without end.
 */
package com.lorvevia.ergedd.view.banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.tracking.ViewClickTracker
abstract class BaseBannerAdapter<T, VH : RecyclerView.ViewHolder>() : RecyclerView.Adapter<VH>() {
    val items: MutableList<T> = ArrayList()
    var loop = false

    abstract fun getLayoutId(viewType: Int): Int
    abstract fun createBannerHolder(parent: ViewGroup, view: View, viewType: Int): VH
    abstract fun bindItem(holder: VH, item: T, position: Int, size: Int)

    var pageClickListener: OnPageClickListener? = null

    fun getRealPosition(position: Int): Int {
        val size = items.size
        if (size == 0) {
            return 0
        }
        // With loop on and 3 items, position 7 gives (7 + 3) % 3 = 1; without loop the position is
        // returned unchanged.
        return if (loop) (position + size) % size else position
    }

    override fun getItemCount(): Int = if (loop && items.size > 1) Int.MAX_VALUE else items.size

    fun setItems(newItems: List<T>) {
        items.clear()
        items.addAll(newItems)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val realPosition = getRealPosition(position)
        // The listener is set again on each bind, so a reused holder reports the index of the item
        // it shows now.
        holder.itemView.setOnClickListener {
            ViewClickTracker.onClick(it)
            pageClickListener?.onPageClick(realPosition)
        }
        bindItem(holder, items[realPosition], realPosition, items.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false)
        return createBannerHolder(parent, view, viewType)
    }

    interface OnPageClickListener {
        fun onPageClick(position: Int)
    }
}
