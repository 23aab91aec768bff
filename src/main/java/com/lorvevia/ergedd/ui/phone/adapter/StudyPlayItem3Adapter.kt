/*
 * Shows one album as a header row followed by a capped run of further albums. `updateData` stores
 * the header album, copies the list into `albums`, sets the display mode and rebinds everything.
 * `getItemCount` then caps the rows by display mode. Position 0 uses the header holder and is
 * bound from `album`, and every later position binds `albums[position - 1]`. Both holder kinds
 * send the clicked view to `ViewClickTracker` and then to `itemClickListener`, along with
 * `selectedPosition` and the adapter position.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.tracking.ViewClickTracker
import app.course.listener.AlbumClickListener
import app.util.ImageLoader
import com.makeramen.roundedimageview.RoundedImageView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.Album

class StudyPlayItem3Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Passed unchanged to every click callback; nothing in this adapter reads it to choose or
     * style rows.
     */
    var selectedPosition: Int = 0
    @JvmField
    var itemClickListener: AlbumClickListener? = null
    /**
     * Writable only through `updateData`, so it stays null until the first call; the header is
     * still shown then, with its name and description hidden because `TextUtils.isEmpty` treats
     * null as empty.
     */
    var album: Album? = null
        private set
    @JvmField
    val albums: ArrayList<Album> = ArrayList()
    /**
     * Only affects the row cap: 4 means 3 rows, and any other value means 5.
     */
    private var displayMode: Int = 1
    /**
     * Position 0 gets this type and every other position gets 0, so the two values must stay
     * distinct.
     */
    private val headerViewType = 1

    fun updateData(list: List<Album>, album: Album, displayMode: Int) {
        this.displayMode = displayMode
        this.album = album
        albums.clear()
        albums.addAll(list)
        notifyDataSetChanged()
    }

    // One header row plus the albums, capped at 3 rows in mode 4 and at 5 rows otherwise
    override fun getItemCount(): Int {
        // Counts the header too, so an empty list still yields 1 row; 10 albums in mode 4 gives
        // size 11, capped to 3, which shows the header plus the first two albums.
        val size = albums.size + 1
        when (displayMode) {
            4 -> {
                return if (size > 3) {
                    3
                } else {
                    size
                }
            }
            else -> {
                return if (size > 5) {
                    5
                } else {
                    size
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) headerViewType else 0
    }

    /**
     * Inside the else branch a local `album` shadows the header property, so the two branches read
     * different albums.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == headerViewType) {
            val h = holder as StudyItemHeaderHolder
            ImageLoader.loadImageWithPlaceholder(
                    album?.image_hor, h.headerImageView, true,
                    R.drawable.default_video_image)
            // Holders are recycled, so each field is set back to VISIBLE as well as GONE;
            // otherwise a view hidden for one album would stay hidden for the next.
            if (TextUtils.isEmpty(album?.name)) {
                h.headerNameView.visibility = View.GONE
            } else {
                h.headerNameView.visibility = View.VISIBLE
                h.headerNameView.text = album?.name
            }
            if (TextUtils.isEmpty(album?.description)) {
                h.headerDescView.visibility = View.GONE
            } else {
                h.headerDescView.visibility = View.VISIBLE
                h.headerDescView.text = album?.description
            }
        } else {
            val h = holder as VH
            val album = albums[position - 1]
            ImageLoader.loadImageWithPlaceholder(album.image_hor, h.imageView, true, R.drawable.default_video_image)
            if (TextUtils.isEmpty(album.name)) {
                h.nameView.visibility = View.GONE
            } else {
                h.nameView.visibility = View.VISIBLE
                h.nameView.text = album.name
            }
            if (TextUtils.isEmpty(album.description)) {
                h.descView.visibility = View.GONE
            } else {
                h.descView.visibility = View.VISIBLE
                h.descView.text = album.description
            }
            // Attaches the same listener the holder already set in `init`.
            holder.itemView.setOnClickListener(h.clickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == headerViewType) {
            val v = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_study_plan_header, parent, false)
            return object : StudyItemHeaderHolder(v) {}
        }
        val v = LayoutInflater.from(parent.context).inflate(
                R.layout.item_study_plan_template3, parent, false)
        return VH(v)
    }

    /**
     * Views are looked up on first access, and `!!` throws if the inflated layout lacks the id.
     */
    open inner class StudyItemHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerImageView: RoundedImageView by lazy {
            itemView.findViewById(R.id.iv_header_video)!!
        }
        val headerNameView: TextView by lazy {
            itemView.findViewById(R.id.tv_header_video_name)!!
        }
        val headerDescView: TextView by lazy {
            itemView.findViewById(R.id.tv_header_video_desc)!!
        }

        /**
         * Reads the `album` property when the click happens, not when the row was bound, so it
         * reports whichever header album `updateData` set last.
         */
        private val clickListener = View.OnClickListener() {
            ViewClickTracker.onClick(it)
            itemClickListener?.onAlbumClick(it, album, selectedPosition, this.position)
        }

        init {
            itemView.setOnClickListener(clickListener)
        }
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: RoundedImageView by lazy {
            itemView.findViewById(R.id.iv_video)!!
        }
        val nameView: TextView by lazy {
            itemView.findViewById(R.id.tv_video_name)!!
        }
        val descView: TextView by lazy {
            itemView.findViewById(R.id.tv_video_desc)!!
        }
        // Row 0 is the header, so album rows are offset by one
        val clickListener = View.OnClickListener() {
            ViewClickTracker.onClick(it)
            // The position is read at click time, so it matches the row's current place in the
            // list.
            itemClickListener?.onAlbumClick(it, albums[this.position - 1], selectedPosition, this.position)
        }

        init {
            itemView.setOnClickListener(clickListener)
        }

    }
}
