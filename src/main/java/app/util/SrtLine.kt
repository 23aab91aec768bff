/*
 * One parsed cue: 1-based number, millisecond bounds, text and raw time line.
 */
package app.util

data class SrtLine(
    val line: Int,
    val startTime: Int,
    val endTime: Int,
    val content: String,
    val timeText: String
)
