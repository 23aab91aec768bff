/*
 * Shows albums as cards with a horizontal image, an optional name and an optional description, and
 * passes taps on to an AlbumClickListener. setAlbums replaces the whole backing list and redraws
 * every row, onBindViewHolder fills each card from that list, and each holder's click listener
 * looks up the tapped album by its current adapter position.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.course.listener.AlbumClickListener
import app.util.ImageLoader
import com.makeramen.roundedimageview.RoundedImageView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.Album

class StudyPlanVideoAdapter : RecyclerView.Adapter<StudyPlanVideoAdapter.VH>(){
    @JvmField
    val albums = arrayListOf<Album>()
    /**
     * Only read here: it is handed unchanged to every click callback, so it stays 0 unless a
     * caller assigns it.
     */
    var selectedPosition = 0
    @JvmField
    var listener: AlbumClickListener? = null
    /**
     * Copies the items into the adapter's own list, so later edits to the caller's list show only
     * after another setAlbums call.
     */
    fun setAlbums(data: List<Album>){
        albums.clear()
        albums.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(LayoutInflater.from(parent.context).inflate(R.layout.item_home_video, parent, false))
    }

    override fun getItemCount(): Int {
        return albums.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val album = albums[position]
        ImageLoader.loadImageWithPlaceholder(album?.image_hor, holder.ivVideo, true, R.drawable.default_video_image)
        // TextUtils.isEmpty treats null and "" alike; the VISIBLE branch matters because a
        // recycled card may still be GONE from an earlier album.
        if (TextUtils.isEmpty(album?.name)) {
            holder.tvVideoName.visibility = View.GONE
        } else {
            holder.tvVideoName.visibility = View.VISIBLE
            holder.tvVideoName.text = album?.name
        }
        val announcements = album.description
        if (TextUtils.isEmpty(announcements)) {
            holder.tvVideoDesc.visibility = View.GONE
        } else {
            holder.tvVideoDesc.visibility = View.VISIBLE
            holder.tvVideoDesc.text = announcements
        }
        holder.itemView.setOnClickListener(holder.clickListener)
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view){
        /**
         * Each view is looked up once per holder, on first access; the !! fails at once if the
         * layout lacks the id.
         */
        val ivVideo by lazy {
            itemView.findViewById<RoundedImageView>(R.id.iv_video)!!
        }
        val tvVideoName by lazy {
            itemView.findViewById<TextView>(R.id.tv_video_name)!!
        }
        val tvVideoDesc by lazy {
            itemView.findViewById<TextView>(R.id.tv_video_desc)!!
        }
        val clickListener=View.OnClickListener {
            val pos = adapterPosition
            // adapterPosition is NO_POSITION (-1) while the row is being removed or not yet laid
            // out, so this check keeps albums[pos] in range.
            if (pos < 0 || pos >= albums.size) return@OnClickListener
            listener?.onAlbumClick(it,albums[pos],selectedPosition,pos)
        }
        init {
            itemView.setOnClickListener(clickListener)
        }
    }
}
