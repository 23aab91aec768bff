/*
 * Holds a playback url, subtitles and an optional subtitle background url, and is Serializable.
 */
package com.lorvevia.ergedd.data

import java.io.Serializable

data class PlayInfo(
    val id: Int,
    val url: String = "",
    val srts: List<Subtitle> = mutableListOf(),
    val rand_num: Int,
    val srt_bg_url: String? = null
) :
    Serializable
