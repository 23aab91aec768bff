/*
 * Epoxy view for a video card in a landscape grid, bound like the album card through setters for
 * name, count, image, history marker and click listener. It inflates its layout without adding
 * background or padding, and its image URL gets a different fixed suffix from the album card's.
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

@ModelView(autoLayout = ModelView.Size.WRAP_WIDTH_MATCH_HEIGHT)
class LandMainVideoCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.widget_land_main_item_video_card, this)
    }

    /**
     * Resolved on first use, after init has inflated the layout; !! fails if the id is missing.
     */
    private val iv: ImageView by lazy { findViewById<ImageView>(com.yt1024.yterge.video.R.id.iv)!! }
    private val ivHistory: ImageView by lazy { findViewById<ImageView>(R.id.iv_history)!! }
    private val tvName: TextView by lazy { findViewById<TextView>(R.id.tv_name)!! }
    private val tvCount: TextView by lazy { findViewById<TextView>(R.id.tv_count)!! }

    /**
     * A null listener, as Epoxy passes on unbind, clears the click handler.
     */
    @CallbackProp
    fun setClickListener(clickListener: OnClickListener?) {
        setOnClickListener(clickListener)
    }

    @ModelProp
    fun setShowHistory(isShow: Boolean) {
        // GONE rather than INVISIBLE, so the hidden marker takes no layout space.
        ivHistory.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Shares the "image" group with the URL overload, so only one image source is set per model.
     */
    @ModelProp(group = "image")
    fun setImage(@DrawableRes resId: Int) {
        iv.setImageResource(resId)
    }

    @ModelProp(group = "image")
    fun setImage(imgUrl: String) {
        // The suffix carries 450/252 where the album card uses 700/388; imgUrl is expected without
        // a query string of its own.
        Glide.with(context)
                .load(imgUrl + "?imageView2/1/w/450/h/252/format/jpg/q/87")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iv)
    }

    @ModelProp
    fun setCount(videoCount: Int) {
        // Plain concatenation, so 5 becomes "5集" with no locale formatting.
        tvCount.text = videoCount.toString() + "集"
    }

    @TextProp
    fun setName(text: CharSequence) {
        tvName.text = text
    }

}
