/*
 * Renders a mixed list in which AudioAlbumCategory entries become sticky header rows and every
 * other entry is bound as an Album card; tapping a card opens AudiosActivity with that album.
 * Callers fill the public items list directly in display order, and the adapter reads it by
 * position for view type, binding and clicks, so callers must also call the notify methods after
 * changing it.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.ImageLoader
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.Album
import com.lorvevia.ergedd.data.AudioAlbumCategory
import com.lorvevia.ergedd.ui.phone.activity.AudiosActivity
import app.tracking.ViewClickTracker
class AudioAlbumAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = ArrayList<Any>()
    var categoryName = ""

    /**
     * Type 1 marks a category header and everything else gets 0, so an entry that is neither kind
     * would reach the Album cast in onBindViewHolder and fail there.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position] is AudioAlbumCategory) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_audio_album, parent, false))
        } else {
            VHSticky(LayoutInflater.from(parent.context).inflate(R.layout.item_audio_album_sticky, parent, false))
        }
    }

    /**
     * The holder class chosen in onCreateViewHolder decides which cast runs, so getItemViewType
     * and this branch must stay in step.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is VH) {
            holder.bind(items[position] as Album)
        }
        else {
            (holder as VHSticky).bind(items[position] as AudioAlbumCategory)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val ivPic by lazy { itemView.findViewById<ImageView>(R.id.ivPic) }
        val tvName by lazy { itemView.findViewById<TextView>(R.id.tvName) }
        val tvCount by lazy { itemView.findViewById<TextView>(R.id.tvCount) }

        fun bind(album: Album){
            ImageLoader.loadImageWithPlaceholder(album.image, ivPic,true, R.drawable.default_audeo_image_square)
            tvName!!.text = album.name
            // The count label comes from resource_count, e.g. 12 shows "共12集".
            tvCount!!.text = "共${album.resource_count}集"
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            ViewClickTracker.onClick(v)
            var position = bindingAdapterPosition
            // NO_POSITION means the holder is being removed or the list is mid-update, and
            // indexing items with it would throw.
            if (position == RecyclerView.NO_POSITION) return
            for (i in 0 until position){
                if(items[this.position] is AudioAlbumCategory){
                    position--
                }
            }
            v?.context?.let {
                val intent = Intent(v.context, AudiosActivity::class.java)
                // The album is read at the holder's current adapter position under the key
                // KEY_ALBUM; a VH is only created for type 0, so that entry is an Album.
                intent.putExtra("KEY_ALBUM", items[bindingAdapterPosition] as Album)
                it.startActivity(intent)
            }
        }
    }

    inner class VHSticky(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon by lazy { itemView.findViewById<ImageView>(R.id.ivIcon) }
        val tvName by lazy { itemView.findViewById<TextView>(R.id.tvName) }

        fun bind(ac: AudioAlbumCategory) {
            // Only the name is bound; ivIcon keeps whatever the layout gives it.
            tvName!!.text = ac.name
        }
    }
}
