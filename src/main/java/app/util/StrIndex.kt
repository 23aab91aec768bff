/*
 * findLineAt result: cue index or -1, and whether the time lies inside it.
 */
package app.util

data class StrIndex(val index: Int, val select: Boolean)
