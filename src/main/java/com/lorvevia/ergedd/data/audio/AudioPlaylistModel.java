package com.lorvevia.ergedd.data.audio;

import java.io.Serializable;

/**
 * An audio playlist (album) of the old audio tab; count is its number of tracks.
 */
public class AudioPlaylistModel implements Serializable {
    private int id;
    private String name;
    private String description;
    private String image;
    private String square_image_url;
    private int count;

    public AudioPlaylistModel() {
    }

    /** A list of the app's own (such as the downloaded tracks) that stands for a playlist. */
    public AudioPlaylistModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getSquare_image_url() {
        return square_image_url;
    }

    public int getCount() {
        return count;
    }
}
