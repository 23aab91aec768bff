/*
 * Shows a capped list of albums in a single layout that holds both a video view set and an audio
 * view set, and each row switches between them by album type. `updateData` replaces `albums` and
 * the display mode and rebinds everything, and `getItemCount` then caps the rows by that mode. A
 * click goes through `ViewClickTracker`, then to `itemClickListener` with the album at the
 * holder's current position and `selectedPosition`.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.tracking.ViewClickTracker
import app.course.listener.AlbumClickListener
import app.util.ImageLoader
import com.makeramen.roundedimageview.RoundedImageView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.Album

class StudyPlayItemAdapter : RecyclerView.Adapter<StudyPlayItemAdapter.VH>() {
    /**
     * Passed unchanged to the click callback and never read for binding.
     */
    var selectedPosition: Int = 0
    @JvmField
    var itemClickListener: AlbumClickListener? = null
    @JvmField
    val albums: ArrayList<Album> = ArrayList()
    private var displayMode: Int = 1

    /**
     * Both layouts' visibility is set on every bind because a recycled holder may last have shown
     * the other kind.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        val album = albums[position]

        // Type 2 albums are shown with the audio layout
        if (album.type == 2) {
            holder.videoLayout.visibility = View.GONE
            holder.audioLayout.visibility = View.VISIBLE
            // Audio rows use a circular placeholder, while video rows use the rectangular video
            // placeholder.
            ImageLoader.loadImageWithPlaceholder(
                album.image, holder.audioImage, true,
                R.drawable.default_audeo_image_circle
            )
            holder.audioName.text = album.name
        } else {
            holder.videoLayout.visibility = View.VISIBLE
            holder.audioLayout.visibility = View.GONE
            ImageLoader.loadImageWithPlaceholder(
                album.image, holder.videoImage, true, R.drawable.default_video_image
            )
            holder.videoName.text = album.name
        }
        holder.itemView.setOnClickListener(holder.clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_grade, parent, false)
        return VH(v)
    }

    fun updateData(list: List<Album>, displayMode: Int) {
        this.displayMode = displayMode
        albums.clear()
        albums.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Mode 2 caps at 6 and mode 1 at 3, and other modes show everything; for example, 10
        // albums give 6, 3 and 10 rows respectively.
        val size = albums.size
        return if (displayMode == 2) {
            if (size > 6) {
                6
            } else {
                size
            }
        } else if (displayMode == 1) {
            if (size > 3) {
                3
            } else {
                size
            }
        } else {
            size
        }

    }

    /**
     * Each view is found lazily on first use, and `!!` throws if `item_grade` lacks that id.
     */
    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val videoLayout: LinearLayout by lazy {
            itemView.findViewById(R.id.iv_video_layout)!!
        }
        val videoImage: RoundedImageView by lazy {
            itemView.findViewById(R.id.iv_video)!!
        }
        val videoName: TextView by lazy {
            itemView.findViewById(R.id.tv_video)!!
        }
        val audioLayout: LinearLayout by lazy {
            itemView.findViewById(R.id.iv_audio_layout)!!
        }
        val audioImage: RoundedImageView by lazy {
            itemView.findViewById(R.id.iv_audio)!!
        }
        val audioName: TextView by lazy {
            itemView.findViewById(R.id.tv_audio)!!
        }
        val clickListener = View.OnClickListener() {
            ViewClickTracker.onClick(it)
            // The album is looked up by position at click time, so it follows the current contents
            // of `albums`.
            itemClickListener?.onAlbumClick(it, albums[this.position], selectedPosition, this.position)
        }

        init {
            itemView.setOnClickListener(clickListener)
        }

    }
}
