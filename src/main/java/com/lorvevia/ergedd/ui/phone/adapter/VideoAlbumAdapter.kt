/*
 * Lists albums vertically and, when there are games, puts one horizontally scrolling row of them
 * first, backed by a TopGameAdapter this adapter owns. Album rows map to albums[position -
 * offset], where the offset is 1 with games and 0 without. Clicks undo the same shift, so
 * itemClickListener receives album indexes. setGames refills the inner adapter and redraws both
 * lists.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.ChildSongBannerItemModel
import app.util.DensityUtils
import app.tracking.ViewClickTracker
import app.course.listener.ViewClickListener
import app.util.ImageLoader

class VideoAlbumAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon by lazy { itemView.findViewById<ImageView>(R.id.ivIcon)!! }
        val tvName by lazy { itemView.findViewById<TextView>(R.id.tvName)!! }
        val tvDesc by lazy { itemView.findViewById<TextView>(R.id.tvDesc)!! }
        val tvCount by lazy { itemView.findViewById<TextView>(R.id.tvCount)!! }

        val clickListener: View.OnClickListener = View.OnClickListener { v ->
            onItemClick(this@VH, v)
        }

        private fun onItemClick(vh: VH, v: View?) {
            ViewClickTracker.onClick(v)
            // Example: with games present, the first album sits at adapter position 1 and is
            // reported as 0.
            val hasGames = gameAdapter.items.isNotEmpty()
            var position = vh.bindingAdapterPosition
            if (hasGames) {
                position--
            }
            // A row at NO_POSITION (-1) ends below zero here and is dropped instead of reported.
            if (position < 0) {
                return
            }
            itemClickListener?.onItemClick(position, v)
        }
    }

    var itemClickListener: ViewClickListener? = null
    val albums = ArrayList<Album>()
    val gameAdapter = TopGameAdapter()

    fun setGames(
        games: List<ChildSongBannerItemModel>,
        sourceId: Int,
        sourceName: String?
    ) {
        gameAdapter.items.run {
            clear()
            addAll(games)
        }
        gameAdapter.setSource(sourceId, sourceName)
        // The outer list is redrawn as well, because the games row appears or vanishes when games
        // switch between empty and non-empty.
        gameAdapter.notifyDataSetChanged()
        notifyDataSetChanged()
    }


    // When there are games, their row takes position 0 ahead of the albums
    override fun getItemCount(): Int {
        return albums.size + if (gameAdapter.items.isNotEmpty()) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // Type 1 is the games row and type 0 an album; onCreateViewHolder builds a matching view
        // for each.
        return if (position == 0 && gameAdapter.items.isNotEmpty()) 1 else 0
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is VH) {
            var pos = position
            val hasGames = gameAdapter.items.isNotEmpty()
            if (hasGames) {
                pos--
            }
            ImageLoader.loadImageWithPlaceholder(
                albums[pos].image,
                holder.ivIcon,
                true,
                R.drawable.default_video_image
            )
            holder.itemView.setOnClickListener(holder.clickListener)
            holder.tvName.text = albums[pos].name
            holder.tvDesc.text = albums[pos].description
            // A null or empty description hides the text view, so the row loses that line.
            holder.tvDesc.visibility =
                if (albums[pos].description.isNullOrEmpty()) View.GONE else View.VISIBLE
            holder.tvCount.text = "共" + albums[pos].resource_count + "集"
        } else {
            // The games row holds no per-position data, so binding it only asks the shared inner
            // adapter to redraw its items.
            gameAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_album, parent, false)
            return VH(view)
        } else {
            // The games row is a RecyclerView built in code and wrapped in an anonymous holder;
            // because it is not a VH, onBindViewHolder sends it down the else branch.
            return object : RecyclerView.ViewHolder(RecyclerView(parent.context).apply {
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = gameAdapter
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(
                        DensityUtils.dp2px(9f),
                        DensityUtils.dp2px(12f),
                        DensityUtils.dp2px(9f),
                        DensityUtils.dp2px(12f)
                    )
                }
            }) {}
        }
    }
}
