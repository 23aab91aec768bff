/*
 * Shows each banner entry, a String image address, as a rounded image inside the banner machinery
 * of BaseBannerAdapter, which takes its layout from getLayoutId and hands the inflated view to
 * createBannerHolder.
 */
package com.lorvevia.ergedd.ui.phone.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.ImageLoader
import com.makeramen.roundedimageview.RoundedImageView
import com.lorvevia.ergedd.R
import com.lorvevia.ergedd.view.banner.BaseBannerAdapter

class BannerAdapter : BaseBannerAdapter<String, BannerAdapter.ViewHolder>() {
    override fun createBannerHolder(parent: ViewGroup, itemView: View, viewType: Int): ViewHolder {
        return ViewHolder(itemView)
    }

    /**
     * Only data is used, so equal strings always render the same banner whatever their position or
     * realPosition.
     */
    override fun bindItem(holder: ViewHolder, data: String, position: Int, realPosition: Int) {
        ImageLoader.loadImageWithPlaceholder(data, holder.ivBanner, true,  R.drawable.top_banner_icon)
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_banner
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivBanner : RoundedImageView = itemView.findViewById(R.id.iv_banner)!!
    }
}
