package com.lorvevia.ergedd.data.syvazo;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The last lesson opened in a fun-learning album, one row per album id.
 */
@DatabaseTable(tableName = "SyvaZoAlbumLastHistoryModel")
public class SyvaZoAlbumLastHistoryModel {

    @DatabaseField(id = true, index = true, unique = true)
    private int id;

    /**
     * Stored as serialized bytes, so SyvaZoAlbumItem must stay Serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private SyvaZoAlbumItem last;

    /**
     * ORMLite needs this no-argument constructor to build objects from stored rows.
     */
    public SyvaZoAlbumLastHistoryModel() {
    }

    public SyvaZoAlbumLastHistoryModel(int id, SyvaZoAlbumItem last) {
        this.id = id;
        this.last = last;
    }

    public int getId() {
        return id;
    }

    public SyvaZoAlbumItem getLast() {
        return last;
    }

    public void setLast(SyvaZoAlbumItem last) {
        this.last = last;
    }
}
