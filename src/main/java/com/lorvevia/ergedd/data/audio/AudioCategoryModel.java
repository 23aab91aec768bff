/*
 * Read-only category record; getPlaylists returns the stored list itself, so a caller changing it
 * changes this category.
 */
package com.lorvevia.ergedd.data.audio;

import java.io.Serializable;
import java.util.List;

/**
 * An audio category of the old audio tab, with its playlists.
 */
public class AudioCategoryModel implements Serializable {
    private int id;
    private String name;
    private String image;
    private int color;
    private List<AudioPlaylistModel> playlists;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getColor() {
        return color;
    }

    public List<AudioPlaylistModel> getPlaylists() {
        return playlists;
    }
}
