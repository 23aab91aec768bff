/*
 * Holds the result of a free-VIP check as one take flag, false by default.
 */
package com.lorvevia.ergedd.data

data class FreeVipCheckResp(
    var take: Boolean = false
)
