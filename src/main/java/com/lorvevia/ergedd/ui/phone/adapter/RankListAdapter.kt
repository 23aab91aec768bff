/*
 * Shows a ranked album list where the row position decides both the rank badge and the number
 * shown, and taps go to an optional AlbumClickListener along with rankType. setAlbums replaces the
 * whole list, and since rank comes only from position, reordering the albums changes their ranks.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ImageLoader
import com.makeramen.roundedimageview.RoundedImageView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.view.CommonTextView
import app.course.listener.AlbumClickListener
import app.tracking.ViewClickTracker
import kotlin.jvm.JvmField

class RankListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    val albums = ArrayList<Album>()
    /**
     * Carried unchanged to onAlbumClick; the adapter itself does not read it when binding.
     */
    var rankType: Int = 0
    @JvmField
    var listener: AlbumClickListener? = null

    fun setAlbums(newAlbums: List<Album>) {
        albums.clear()
        albums.addAll(newAlbums)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int) = 0

    override fun getItemCount() = albums.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_rank_list, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates VH.
        holder as VH

        val album = albums[position]

        ImageLoader.loadImageWithPlaceholder(album.image, holder.ivVideo, true, R.drawable.default_video_image)
        // Positions 0, 1 and 2 get their own badge backgrounds, and position 3 onward all share
        // rank_other.
        when (position) {
            0 -> {
                holder.ctvRankCount.setBackgroundResource(R.drawable.rank_first)

            }
            1 -> {
                holder.ctvRankCount.setBackgroundResource(R.drawable.rank_second)
            }
            2 -> {
                holder.ctvRankCount.setBackgroundResource(R.drawable.rank_third)
            }
            else -> {
                holder.ctvRankCount.setBackgroundResource(R.drawable.rank_other)
            }
        }
        // The badge shows the one-based rank, e.g. position 4 shows "5".
        holder.ctvRankCount.text = (position + 1).toString() + ""
        // A null or empty name hides the view; both branches set visibility because a recycled
        // holder may still carry the previous row's state, and the description below follows the
        // same rule.
        if (TextUtils.isEmpty(album.name)) {
            holder.tvVideoName.visibility = View.GONE
        } else {
            holder.tvVideoName.visibility = View.VISIBLE
            holder.tvVideoName.text = album.name
        }
        if (TextUtils.isEmpty(album.description)) {
            holder.tvVideoDesc.visibility = View.GONE
        } else {
            holder.tvVideoDesc.visibility = View.VISIBLE
            holder.tvVideoDesc.text = album.description
        }
        // The listener attached in init is set again here, so rebinding keeps the same handler.
        holder.itemView.setOnClickListener(holder.clickListener)
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivVideo by lazy { itemView.findViewById<RoundedImageView>(R.id.iv_video)!! }
        val tvVideoName by lazy { itemView.findViewById<TextView>(R.id.tv_video_name)!! }
        val tvVideoDesc by lazy { itemView.findViewById<TextView>(R.id.tv_video_desc)!! }
        val ctvRankCount by lazy{itemView.findViewById<CommonTextView>(R.id.ctv_rank_count)!!}
        /**
         * The listener is made once per holder and reads the position at tap time, so it reports
         * the row the holder currently shows; with no listener set, a tap is only tracked.
         */
        val clickListener = View.OnClickListener {
            if (position == RecyclerView.NO_POSITION) return@OnClickListener
            ViewClickTracker.onClick(it)
            listener?.onAlbumClick(it, albums[position], rankType, position)
        }

        init {
            itemView.setOnClickListener(clickListener)
        }
    }
}
