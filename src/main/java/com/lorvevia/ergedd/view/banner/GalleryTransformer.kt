/*
 * Scales and fades each banner page by its distance from the centre and lifts the nearly centred
 * page above its neighbours.
 */
package com.lorvevia.ergedd.view.banner

import android.view.View
import androidx.viewpager2.widget.ViewPager2

class GalleryTransformer : ViewPager2.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        // At one page away, |position| = 1 gives a scale and alpha of 0.5.
        val scaleFactor = 1f - 0.5f * Math.abs(position)
        view.scaleX = scaleFactor
        view.scaleY = scaleFactor
        view.alpha = scaleFactor // 这里可以根据需要调整透明度变化
        view.pivotX = view.width * (1f - position - (if (position > 0) 1 else -1) * 0.75f) * 0.5f
        view.pivotY = view.height * (1f - scaleFactor)
        view.elevation = if (position > -0.25f && position < 0.25f) 1f else 0f // 确保中间项的z轴较高
    }
}
