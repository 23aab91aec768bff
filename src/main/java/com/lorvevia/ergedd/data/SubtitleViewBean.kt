/*
 * Pairs a subtitle's display name with its URL, plus one shared preset option.
 */
package com.lorvevia.ergedd.data

data class SubtitleViewBean(
    val name: String,
    val url: String
){
    companion object {
        val noSubtitle = SubtitleViewBean("无字幕", "")
    }
}
