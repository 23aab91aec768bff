/*
 * Epoxy view for an album card in a landscape grid: it inflates its layout into itself and exposes
 * setters that Epoxy's generated model calls to bind name, episode count, cover image, history
 * marker and click listener. The child views are looked up lazily, so they are found only after
 * init has inflated the layout.
 */
package com.brironix.ergedd.ui.widget

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.CallbackProp
import com.airbnb.epoxy.ModelProp
import com.airbnb.epoxy.ModelView
import com.airbnb.epoxy.TextProp
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorvevia.ergedd.R
import me.jessyan.autosize.utils.AutoSizeUtils

@ModelView(autoLayout = ModelView.Size.WRAP_WIDTH_MATCH_HEIGHT)
class LandMainAlbumCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Unlike the video card, the album card sets its own background drawable and a 10 dp padding
     * on every side, converted to pixels for the current screen.
     */
    init {
        inflate(context, R.layout.widget_land_main_item_album_card, this)
        setBackgroundResource(R.drawable.shape_land_main_item_album_card_bg)
        val padding = AutoSizeUtils.dp2px(context, 10F)
        setPadding(padding, padding, padding, padding)
    }

    /**
     * The !! fails on first access if the inflated layout has no view with this id.
     */
    private val iv: ImageView by lazy { findViewById<ImageView>(com.yt1024.yterge.video.R.id.iv)!! }
    private val ivHistory: ImageView by lazy { findViewById<ImageView>(R.id.iv_history)!! }
    private val tvName: TextView by lazy { findViewById<TextView>(R.id.tv_name)!! }
    private val tvCount: TextView by lazy { findViewById<TextView>(R.id.tv_count)!! }

    /**
     * Epoxy passes null when the view is unbound, which removes the listener.
     */
    @CallbackProp
    fun setClickListener(clickListener: OnClickListener?) {
        setOnClickListener(clickListener)
    }

    @ModelProp
    fun setShowHistory(isShow: Boolean) {
        ivHistory.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Both setImage overloads share the "image" group, so a model sets either a drawable resource
     * or a URL, not both.
     */
    @ModelProp(group = "image")
    fun setImage(@DrawableRes resId: Int) {
        iv.setImageResource(resId)
    }

    @ModelProp(group = "image")
    fun setImage(imgUrl: String) {
        // The fixed query suffix is appended directly, so imgUrl is expected to carry no query
        // string of its own; DiskCacheStrategy.ALL keeps both the source and the transformed image
        // on disk.
        Glide.with(context)
                .load(imgUrl + "?imageView2/1/w/700/h/388/format/jpg/q/87")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv)
    }

    @ModelProp
    fun setCount(videoCount: Int) {
        // A count of 12 is shown as "12集".
        tvCount.text = videoCount.toString() + "集"
    }

    @TextProp
    fun setName(text: CharSequence) {
        tvName.text = text
    }

}
