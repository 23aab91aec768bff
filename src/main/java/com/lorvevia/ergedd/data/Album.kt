package com.lorvevia.ergedd.data

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable(tableName = "Album")
class Album : Serializable {

    @DatabaseField
    var data_id = 0

    @DatabaseField(id = true, index = true, unique = true)
    var id = 0

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var description: String = ""

    @DatabaseField
    var introduce_text: String = ""

    @DatabaseField
    var type = 0

    @DatabaseField
    var image: String = ""

    var image_hor: String = ""

    @DatabaseField
    var resource_count = 0

    @DatabaseField
    var free_view_count = 0

    @DatabaseField
    var update_at = 0L

    @DatabaseField
    var rank = 0


    /**
     * Not a database column, so it is empty after loading from the table and must be filled
     * separately.
     */
    var videos: List<Video>? = null

    /**
     * The picture of the album in the search page's hot list; not a database column.
     */
    @JvmField
    var hot_icon: String? = null

    /**
     * 1 when the album is hidden where copyright is restricted (RegionUtil); not a database column.
     */
    @get:JvmName("isCopyright_sensitive")
    var copyright_sensitive = 0

    /**
     * True on the album of a list that the user opened last (the list highlights it); not a database column.
     */
    @get:JvmName("isIs_last_click")
    var is_last_click = false

    /**
     * The recommend code of the album in a recommend list, passed on to its playback; not a database column.
     */
    var rc: String? = null

    /**
     * A link the album opens instead of playing (ExtendNavigator); null for a plain album; not a database column.
     */
    var extend: String? = null

    /**
     * The round icon of the album in the recommend header; not a database column.
     */
    var icon_url: String = ""

    /**
     * Ids of this album's videos in the Video table (the downloaded ones), newest first.
     */
    fun getRelatedVideoIds(): List<Int> {
        return LocalDatabaseHelper.getHelper().videosDao.queryBuilder().orderBy("update_at", false)
            .where().eq("albumId", id).query().map { it.id }
    }

    fun getRelatedVideoCounts(): Int {
        return getRelatedVideoIds().size
    }

    /**
     * Removes the album's row; its videos are removed by their own deletion.
     */
    fun delete() {
        LocalDatabaseHelper.getHelper().albumsDao.deleteById(id)
    }

    fun saveDb() {
        // Set to the current time on every save, so it records the last write rather than
        // creation.
        this.update_at = System.currentTimeMillis()
        LocalDatabaseHelper.getHelper().albumsDao.createOrUpdate(this)
    }


    companion object {

        /**
         * One shared instance with id 0; changing its fields changes it for every user.
         */
        val nullAlbum: Album = Album().apply {
            this.id = 0
            this.name = "unknown"
        }
    }
}
