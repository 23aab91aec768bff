package com.lorvevia.ergedd.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A game package on this device: where it was unpacked, the screen orientation it runs in, and
 * when it was last stored. Rows with a null type are the games listed under downloads.
 */
@DatabaseTable(tableName = "GameModel")
public class GameModel {

    @DatabaseField(id = true, index = true, unique = true)
    private String id;

    @DatabaseField
    private String type;

    @DatabaseField
    private String orientation;

    @DatabaseField
    private String game_local_path;

    @DatabaseField
    private long updateTime;

    @DatabaseField
    private String icon;

    /**
     * ORMLite needs this no-argument constructor to build objects from stored rows.
     */
    public GameModel() {
    }

    /**
     * A game just stored in the game cache (GameTransitActivity).
     */
    public GameModel(String id, String orientation, String game_local_path, String icon) {
        this.id = id;
        this.orientation = orientation;
        this.game_local_path = game_local_path;
        this.icon = icon;
        this.updateTime = System.currentTimeMillis();
    }

    /**
     * The stored game with this id, or null when it was never downloaded.
     */
    public static GameModel getDownloadInfo(String id) {
        LocalDatabaseHelper helper = LocalDatabaseHelper.getHelper();
        if (helper == null || id == null) {
            return null;
        }
        return helper.getGameDAO().queryForId(id);
    }

    public String getId() {
        return id;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getGame_local_path() {
        return game_local_path;
    }

    public String getIcon() {
        return icon;
    }
}
