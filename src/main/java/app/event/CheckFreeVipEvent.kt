/*
 * Event carrying a single integer code, compared by value as a data class.
 */
package app.event

data class CheckFreeVipEvent(
    val checkFreeVipCode: Int
)
