/*
 * Stores a video as a row of the OrmLite table Video keyed by id, while position, album,
 * realIndex, itemType and start have no @DatabaseField and stay in memory only. saveDb stamps
 * update_at with the current time and then creates or updates the row, and isCached checks whether
 * localPath exists on disk.
 */
package com.lorvevia.ergedd.data

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.io.File
import java.io.Serializable

@DatabaseTable(tableName = "Video")
class Video() : Serializable {
    @DatabaseField
    var albumId: Int = 0
    @DatabaseField
    var isVip: Int = 0
    @DatabaseField
    var update_at: Long = 0
    @DatabaseField
    var name: String = ""
    @DatabaseField
    var image: String = ""
    @DatabaseField
    var localPath: String = ""
    @DatabaseField
    var subTitleBgUrl: String? = ""

    @DatabaseField(id = true, index = true, unique = true)
    var id: Int = 0
    @DatabaseField
    var rank: Int = 0
    @DatabaseField
    var duration: Float = 0.0f

    var position: Int = 0
    var album: Album? = null

    var realIndex: Int = 0

    var itemType: Int = 0
    var start: Boolean = false

    constructor(id: Int, name: String, image: String, rank: Int, duration: Float) : this() {
        this.name = name
        this.image = image
        this.id = id
        this.rank = rank
        this.duration = duration
    }

    fun isCached(): Boolean {
        return File(localPath).exists()
    }

    /**
     * Negative ids mark fake entries, so id -1 gives true and id 0 gives false.
     */
    fun isFakeData(): Boolean {
        return id < 0
    }

    fun saveDb() {
        // The timestamp is set before the write so the stored row carries it.
        update_at = System.currentTimeMillis()
        LocalDatabaseHelper.getHelper().videosDao.createOrUpdate(this)
    }
}
