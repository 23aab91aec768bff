/*
 * Subtitle tag and path; index starts at -1 and may be reassigned.
 */
package app.player

data class SubtitleBean(
    val tag: String,
    val path: String,
    var index: Int = -1
)
