/*
 * Lists subtitle names as fixed-width, centered, bold white `TextView`s built in code,
 * highlighting the row at `selectedPosition`. Each holder is its own click listener: it records
 * the view with `ViewClickTracker` and then reports `bindingAdapterPosition` to
 * `itemClickListener`. Clicking does not change `selectedPosition`, so the highlight moves only
 * when the caller updates it and rebinds.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.tracking.ViewClickTracker
import app.util.DensityUtils
import app.course.listener.ViewClickListener
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.Subtitle

class SubtitleAdapter: RecyclerView.Adapter<SubtitleAdapter.VH>() {
    val subtitles = ArrayList<Subtitle>()
    var selectedPosition: Int = 0
    /**
     * Assigned only through `setItemClick`; while it is null, clicks are still tracked but
     * reported nowhere.
     */
    var itemClickListener: ViewClickListener? = null
        private set

    override fun onBindViewHolder(holder: VH, position: Int) {
        val textView = holder.itemView as TextView
        textView.text = subtitles[position].name
        // Only the exact match gets the highlight shape; every other row is reset to transparent
        // so a recycled view cannot keep an old highlight.
        if (position == selectedPosition) {
            textView.setBackgroundResource(R.drawable.shape_subtitle_sel)
        } else {
            textView.setBackgroundResource(R.color.transparent)
        }
        textView.setOnClickListener(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val textView = TextView(parent.context)
        textView.gravity = Gravity.CENTER
        textView.textSize = 14f
        // The width is fixed at 56dp, and the height wraps the text with a minimum of 32dp and 4dp
        // margins above and below.
        val params = RecyclerView.LayoutParams(DensityUtils.dp2px(56f), RecyclerView.LayoutParams.WRAP_CONTENT)
        params.topMargin = DensityUtils.dp2px(4f)
        params.bottomMargin = DensityUtils.dp2px(4f)
        textView.layoutParams = params
        textView.minHeight = DensityUtils.dp2px(32f)
        // Keeps the view's current typeface family and only switches its style to bold.
        textView.setTypeface(textView.typeface, Typeface.BOLD)
        textView.setTextColor(Color.WHITE)

        return VH(textView)
    }

    override fun getItemCount(): Int {
        return subtitles.size
    }

    fun setItemClick(c: ViewClickListener?) {
        itemClickListener = c
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        override fun onClick(v: View?) {
            ViewClickTracker.onClick(v)
            // The position is read when the click happens, so it reflects any moves since the row
            // was bound.
            itemClickListener?.onItemClick(bindingAdapterPosition, v)
        }
    }
}
