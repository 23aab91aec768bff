package com.lorvevia.ergedd.data.audio;

import java.io.Serializable;

/**
 * A track of the old audio lists: resource is its audio URL, duration in seconds.
 * download_type 2 marks a track that cannot be downloaded.
 */
public class AudioModel implements Serializable {
    private int id;
    private String name;
    private String resource;
    private double duration;
    private int download_type;

    public AudioModel() {
    }

    public AudioModel(int id, String name, String resource, double duration, int download_type) {
        this.id = id;
        this.name = name;
        this.resource = resource;
        this.duration = duration;
        this.download_type = download_type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getResource() {
        return resource;
    }

    public double getDuration() {
        return duration;
    }

    public int getDownload_type() {
        return download_type;
    }
}
