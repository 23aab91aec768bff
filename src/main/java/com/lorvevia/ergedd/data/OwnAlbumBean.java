package com.lorvevia.ergedd.data;

/**
 * An album the user bought: its id and the time, in seconds, when access ends.
 */
public class OwnAlbumBean {
    private int album_id;
    private long expire_at;

    public int getAlbum_id() {
        return album_id;
    }

    public long getExpire_at() {
        return expire_at;
    }
}
