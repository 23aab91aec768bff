/*
 * Holds one study plan: banners with links, description, icon and colour strings with hex
 * defaults, an album count, a game flag, an optional album list and a template type that defaults
 * to 1.
 */
package com.lorvevia.ergedd.data

data class StudyPlan(
        val id: Int,
        var name: String = "",
        val top_banner: String = "",
        val top_banner_link: String = "",
        val bottom_banner: String = "",
        val bottom_banner_link: String = "",
        var desc: String = "",
        var icon: String = "",
        var v2_icon: String = "",
        var color: String = "#5ECACF",
        var btn_color: String = "#EDF9FA",
        var albums_count: Int = 0,
        var show_game: Boolean = false,
        var albums: ArrayList<Album>? = null,
        var template_type: Int = 1
){

}
