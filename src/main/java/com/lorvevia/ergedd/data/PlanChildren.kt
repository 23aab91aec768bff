/*
 * Holds one plan entry: display text, a linked item id, an ordering rank and three flags.
 */
package com.lorvevia.ergedd.data

data class PlanChildren(
    val id: Int,
     var icon: String = "",
     var title: String = "",
     var description: String = "",
     var item_id: Int,
     var is_vip: Boolean,
     var rank: Int,
    var learned: Boolean,
    var isStart: Boolean
)
