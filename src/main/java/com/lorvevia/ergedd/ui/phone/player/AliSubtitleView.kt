/*
 * Subclass of the Aliyun SubtitleView that adds no behaviour of its own; each of its three
 * constructors simply passes its arguments to the matching superclass constructor.
 */
package com.lorvevia.ergedd.ui.phone.player

import android.content.Context
import android.util.AttributeSet
import com.aliyun.subtitle.SubtitleView

class AliSubtitleView : SubtitleView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )
}
