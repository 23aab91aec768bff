/*
 * Describes one plan with display strings, a rank and a nullable list of child entries.
 */
package com.lorvevia.ergedd.data

import java.util.ArrayList

data class Plans(
    val id: Int,
    var icon: String = "",
    var title: String = "",
    var color: String = "",
    var bg: String = "",
    var description: String = "",
    var details: String = "",
    var rank: Int,
    var children: ArrayList<PlanChildren>? = null
)
