/*
 * Names a category of audio albums; its album list may be null.
 */
package com.lorvevia.ergedd.data

data class AudioAlbumCategory(

    val id: Int,

    val name: String = "",

    val icon: String = "",

    val description: String = "",

    // 包含的专辑数据
    var albums: List<Album>?
)
