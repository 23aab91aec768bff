/*
 * Mutable holder of four strings, all empty by default; title and desc are plain Java fields.
 */
package com.lorvevia.ergedd.data

data class StudyLv(
    var code: String = "",
    @JvmField var title: String = "",
    @JvmField var desc: String = "",
    var child_name: String = ""
)
