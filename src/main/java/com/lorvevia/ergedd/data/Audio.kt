/*
 * Holds one audio track's links, rank and length in seconds, with a minutes-and-seconds label.
 */
package com.lorvevia.ergedd.data

import java.io.Serializable

data class Audio(

    val id: Int,

    val name: String = "",

    val image: String = "",

    val url: String = "",

    val lrc_file_url: String = "",

    val rank: Int,

    /**
     * 单位：秒
     */
    val duration: Double
) : Serializable {

    val durationText: String
        get() {
            // Drops fractions of a second, so 125.7 seconds gives 02:05.
            val minutes = duration.toInt() / 60
            val seconds = duration.toInt() % 60
            return String.format("%02d:%02d", minutes, seconds)
        }
}
