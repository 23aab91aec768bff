/*
 * Persists subtitle tracks as rows of the OrmLite table Subtitle, each linked to a video by
 * videoId and holding a remote url and a local path.
 */
package com.lorvevia.ergedd.data

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.lorvevia.ergedd.R

import app.core.AppContextHolder

import java.io.Serializable

@DatabaseTable(tableName = "Subtitle")
class Subtitle : Serializable {
    /**
     * id is the table's primary key.
     */
    @DatabaseField(id = true, index = true, unique = true)
    var id: Int = 0

    @DatabaseField
    var videoId: Int = 0

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var url: String = ""

    @DatabaseField
    var localPath: String = ""

    override fun toString(): String {
        return "Subtitle(id=$id, name='$name', url='$url', videoId=$videoId, localPath='$localPath')"
    }

    companion object {
        /**
         * Shared entry with id -1 that stands for no subtitle; its name is read from the app's
         * string resource when the companion object is first loaded.
         */
        val noSubtitle = Subtitle().apply {
            id = -1
            name = AppContextHolder.getApplication().getString(R.string.no_subtitle)
        }
    }
}
