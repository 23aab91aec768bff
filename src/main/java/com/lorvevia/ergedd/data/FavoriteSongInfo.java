/*
 * Read-only record of a favourite song: with no setter or field-filling constructor, its fields
 * can only be filled by deserialization, and each getter returns its field unchanged.
 */
package com.lorvevia.ergedd.data;

/**
 * A song the user marked as favourite in the older app, as it was stored.
 */
public class FavoriteSongInfo {
    /**
     * Defaults to 0, and the string fields to null, for any value the stored data lacks.
     */
    private int id;
    private String song_iqiyi_fileid;
    private String song_name;
    private String song_image;
    private String song_url;
    private int song_play_count;
    private int song_age_type;
    private int song_copy_right_type;
    private String copyright_name;

    public int getId() {
        return id;
    }

    public String getSong_iqiyi_fileid() {
        return song_iqiyi_fileid;
    }

    public String getSong_name() {
        return song_name;
    }

    public String getSong_image() {
        return song_image;
    }

    public String getSong_url() {
        return song_url;
    }

    public int getSong_play_count() {
        return song_play_count;
    }

    public int getSong_age_type() {
        return song_age_type;
    }

    public int getSong_copy_right_type() {
        return song_copy_right_type;
    }

    public String getCopyright_name() {
        return copyright_name;
    }
}
