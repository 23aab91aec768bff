/*
 * Represents one row of a song-album list. itemType holds one of the four string constants (title,
 * other, item or divider). The other fields carry the type image and name, an album and an index.
 */
package com.lorvevia.ergedd.data;

public class SongAlbumBean {

    public static final String SONG_ALBUM_TYPE_TITLE = "song_album_type_title";
    public static final String SONG_ALBUM_TYPE_OTHER = "song_album_type_other";
    public static final String SONG_ALBUM_TYPE_ITEM = "song_album_type_item";
    public static final String SONG_ALBUM_TYPE_DIVIDER = "song_album_type_divider";

    public SongAlbumBean(String itemType, String typeImage, String typeName, Album album,int index) {
        this.itemType = itemType;
        this.typeImage = typeImage;
        this.typeName = typeName;
        this.album = album;
        this.index = index;
    }

    public String itemType;
    public String typeImage;
    public String typeName;
    public Album album;
    public int index;
}
