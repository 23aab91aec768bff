/*
 * Describes a category by id, name and icon, with a flag for showing a game; @JvmField fields are
 * read directly from Java.
 */
package com.lorvevia.ergedd.data

data class Category(

    @JvmField
    val id: Int,

    @JvmField
    var name: String = "",

    @JvmField
    var icon: String = "",

    @Deprecated("V2 not used")
    var link: String = "", //跳转链接

    @Deprecated("V2 not used")
    var description: String = "", //描述

    @JvmField
    var show_game: Boolean = false
)
