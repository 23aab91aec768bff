/*
 * ORMLite-mapped row that pairs an integer key with one GameNumberItem, which is stored in a
 * single column. The no-argument constructor lets ORMLite build instances when it reads rows.
 */
package com.lorvevia.ergedd.data.game;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public class GameNumberAlbumLastHistoryModel {

    public GameNumberAlbumLastHistoryModel() {
    }

    public GameNumberAlbumLastHistoryModel(int id, GameNumberItem last) {
        this.id = id;
        this.last = last;
    }

    @DatabaseField(id = true, index = true, unique = true)
    private int id;

    /**
     * DataType.SERIALIZABLE stores the item as Java-serialized bytes, so GameNumberItem must be
     * Serializable for saving to succeed.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private GameNumberItem last;

    public int getId() {
        return id;
    }

    public GameNumberItem getLast() {
        return last;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLast(GameNumberItem last) {
        this.last = last;
    }
}
