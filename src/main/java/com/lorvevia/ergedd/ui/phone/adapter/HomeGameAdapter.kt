/*
 * Lists game entries as full-width images and opens each entry's link when tapped, writing
 * tracking state to AppState first. setData replaces the list together with pageId and pageName,
 * and the click handler reads those fields at tap time, so they describe the list set by the
 * latest setData call.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.state.AppState
import app.router.UrlUtils
import app.util.DensityUtils
import app.util.ImageLoader
import app.util.DeviceInfo
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.data.GameDataBean
import app.tracking.ViewClickTracker
class HomeGameAdapter() : RecyclerView.Adapter<HomeGameAdapter.VH>() {
    val games = ArrayList<GameDataBean>()
    var pageId = 0
        private set
    var pageName: String? = null
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.item_home_game, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = games[position]
        // The shorter screen side is used so the image height is the same in portrait and
        // landscape.
        val width =
            Math.min(DeviceInfo.getScreenWidth(holder.itemView.context), DeviceInfo.getScreenHeight(holder.itemView.context))
        val pad = DensityUtils.dp2px(14f)
        val imgWidth = width - pad * 2
        // Height keeps a 332:97 width-to-height ratio of the padded width; e.g. a 1080px short
        // side with 14dp = 42px gives imgWidth 996 and height 996*97/332 = 291px, using integer
        // division.
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgWidth * 97 / 332)
        holder.ivGame.layoutParams = params

        ImageLoader.loadImageWithPlaceholder(item.icon, holder.ivGame, true, R.drawable.default_video_image)
    }

    override fun getItemCount() = games.size

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivGame by lazy { itemView.findViewById<ImageView>(R.id.iv_game)!! }

        /**
         * AppState is updated before openUrl is called, and a tap on a holder with no adapter
         * position does nothing, not even tracking.
         */
        private val clickListener = View.OnClickListener {
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@OnClickListener
            ViewClickTracker.onClick(it)
            //统计跳转数据
            AppState.setLastView("game")
            AppState.setIndex(position + 1)
            // Page-specific state is set only for a positive pageId; the default 0 skips it, and a
            // null pageName is sent as an empty string.
            if (pageId > 0) {
                AppState.resetIndex(pageId)
                AppState.setTitleKey(pageName ?: "")
            }
            UrlUtils.openUrl(games[bindingAdapterPosition].link)
        }

        init {
            itemView.setOnClickListener(clickListener)
        }
    }

    /**
     * The page fields are set before notifyDataSetChanged so the rebound rows and later clicks see
     * them together with the new list.
     */
    fun setData(data: List<GameDataBean>, pageId: Int, pageName: String?) {
        this.pageId = pageId
        this.pageName = pageName
        games.clear()
        games.addAll(data)
        notifyDataSetChanged()
    }
}
