/*
 * Holds album search results: setAlbums replaces them, addAlbums appends further results while
 * skipping albums already present, and clearAlbums empties the list. Each row shows the album's
 * horizontal image and name, and taps are forwarded with the album to an optional
 * AlbumClickListener.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ImageLoader
import com.makeramen.roundedimageview.RoundedImageView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.Album
import app.course.listener.AlbumClickListener
import app.tracking.ViewClickTracker
import kotlin.jvm.JvmField

class SearchAlbumResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    val albums = ArrayList<Album>()
    @JvmField
    var listener: AlbumClickListener? = null

    /**
     * Duplicates are found with contains, so Album equality decides them; e.g. [A, B] plus [B, C]
     * gives [A, B, C]. A repeat inside newAlbums is also skipped once its first copy is added, and
     * the adapter is notified only if at least one album was added.
     */
    fun addAlbums(newAlbums: List<Album>) {
        if (newAlbums.isEmpty()) return
        var changed = false
        newAlbums.forEach {
            if (!albums.contains(it)) {
                albums.add(it)
                changed = true
            }
        }
        if (changed) {
            notifyDataSetChanged()
        }
    }

    fun clearAlbums() {
        albums.clear()
        notifyDataSetChanged()
    }

    fun setAlbums(newAlbums: List<Album>) {
        albums.clear()
        albums.addAll(newAlbums)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int) = 0

    override fun getItemCount() = albums.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_search_result, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH

        val album = albums[position]

        // Rows use image_hor rather than image, so albums without a horizontal image show the
        // placeholder as loaded by ImageLoader.
        ImageLoader.loadImageWithPlaceholder(album.image_hor, holder.ivVideo, true, R.drawable.default_video_image)
        holder.tvVideoName.text = album.name
        holder.itemView.setOnClickListener(holder.clickListener)
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivVideo by lazy { itemView.findViewById<RoundedImageView>(R.id.iv_video)!! }
        val tvVideoName by lazy { itemView.findViewById<TextView>(R.id.tv_video_name)!! }

        /**
         * A tap on a holder without a position is ignored; with no listener set, a tap is only
         * tracked.
         */
        val clickListener = View.OnClickListener {
            if (position == RecyclerView.NO_POSITION) return@OnClickListener
            ViewClickTracker.onClick(it)
            listener?.onAlbumClick(it, albums[position], bindingAdapterPosition, position)
        }

        init {
            itemView.setOnClickListener(clickListener)
        }
    }
}
