/*
 * A Serializable product entry; amount is the only field without a default, so every construction
 * must pass it.
 */
package com.lorvevia.ergedd.data

import java.io.Serializable

data class ProductsListBean(
    val id: Int = 0,
    val amount: Float,
    val title: String = "",
    val months: Int = 0,
    val is_long_time: Boolean = false,
    val is_recommend: Boolean = false,
    val description: String = ""
) : Serializable
