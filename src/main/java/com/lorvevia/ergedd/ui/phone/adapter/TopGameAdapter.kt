/*
 * Shows game banners as square thumbnails in a row, each tile sized from the screen's shorter side
 * so three fit across. A tap stores the source id and name given to setSource into AppState, then
 * opens the tapped item's scheme. setSource should therefore run before the user can click a tile.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.ChildSongBannerItemModel

import app.tracking.ViewClickTracker
import app.router.UrlUtils
import app.state.AppState
import app.util.DensityUtils
import app.util.ImageLoader
import kotlin.math.min

class TopGameAdapter : RecyclerView.Adapter<TopGameAdapter.VH>() {
    inner class VH(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        override fun onClick(v: View?) {
            val position = bindingAdapterPosition
            // A row that is being removed or not yet laid out has no position, and items[-1] would
            // throw.
            if (position == RecyclerView.NO_POSITION) return
            ViewClickTracker.onClick(v)
            val appState = AppState
            appState.resetIndex(sourceId)
            appState.setTitleKey(sourceName ?: "")
            UrlUtils.openUrl(items[position].scheme)
        }
    }

    private val screenWidth = DensityUtils.getScreenWidth()
    private val screenHeight = DensityUtils.getScreenHeight()
    private val shortSide = min(screenHeight, screenWidth)
    /**
     * Subtracts 60dp from the shorter side before dividing by three; for example, a 1080px short
     * side at density 3 gives (1080 - 180) / 3 = 300px per tile.
     */
    private val itemWidth = (shortSide - DensityUtils.dp2px(60f)) / 3

    val items = ArrayList<ChildSongBannerItemModel>()
    var sourceId: Int = 0
        private set
    var sourceName: String? = null
        private set
    fun setSource(sourceId: Int, sourceName: String?) {
        this.sourceId = sourceId
        this.sourceName = sourceName
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.itemView.setOnClickListener(holder)
        ImageLoader.loadImageWithPlaceholder(
            items[position].thumb,
            holder.itemView as ImageView,
            true,
            R.drawable.default_video_image_01
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = RecyclerView.LayoutParams(itemWidth, itemWidth).apply {
            marginStart = DensityUtils.dp2px(7f)
            marginEnd = DensityUtils.dp2px(7f)
            topMargin = DensityUtils.dp2px(4f)
            bottomMargin = DensityUtils.dp2px(4f)
        }
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        return VH(imageView)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
