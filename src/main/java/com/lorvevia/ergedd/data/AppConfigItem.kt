/*
 * Holds one app setting as a key and value with its id.
 */
package com.lorvevia.ergedd.data

data class AppConfigItem(
    val id: Int,
    val key: String,
    val value: String
)
