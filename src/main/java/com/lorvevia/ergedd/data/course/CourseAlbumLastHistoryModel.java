package com.lorvevia.ergedd.data.course;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The last lesson opened in a course album, one row per album id.
 */
@DatabaseTable(tableName = "CourseAlbumLastHistoryModel")
public class CourseAlbumLastHistoryModel {

    @DatabaseField(id = true, index = true, unique = true)
    private int id;

    /**
     * Stored as serialized bytes, so CourseAlbumItem must stay Serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private CourseAlbumItem last;

    /**
     * ORMLite needs this no-argument constructor to build objects from stored rows.
     */
    public CourseAlbumLastHistoryModel() {
    }

    public CourseAlbumLastHistoryModel(int id, CourseAlbumItem last) {
        this.id = id;
        this.last = last;
    }

    public int getId() {
        return id;
    }

    public CourseAlbumItem getLast() {
        return last;
    }

    public void setLast(CourseAlbumItem last) {
        this.last = last;
    }
}
