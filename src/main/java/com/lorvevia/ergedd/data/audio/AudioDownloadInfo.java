/*
 * Persists one downloaded track as an ORMLite row, keyed by the track's id.
 * createAudioDownloadInfo copies the track fields from an AudioModel, and getAudioModel rebuilds
 * one from the row. The local path, finished flag, source and update time start at their defaults
 * and are filled in later through the setters. isExist checks the saved path against the disk.
 */
package com.lorvevia.ergedd.data.audio;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

/**
 * A track downloaded by the old audio player: its file, whether the download finished, and where
 * it came from (source 1 or 2; 2 is not listed as a download).
 */
@DatabaseTable(tableName = "AudioDownloadInfo")
public class AudioDownloadInfo {
    /**
     * The track's own id is the primary key, so there is one row per track.
     */
    @DatabaseField(id = true, index = true, unique = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String resource;
    @DatabaseField
    private double duration;
    @DatabaseField
    private int download_type;
    @DatabaseField
    private String audio_local_path;
    @DatabaseField
    private boolean is_finished;
    @DatabaseField
    private int source;
    @DatabaseField
    private long updateTime;

    /**
     * ORMLite needs a no-argument constructor to build rows when reading.
     */
    public AudioDownloadInfo() {
    }

    /**
     * Copies only the five track fields: audio_local_path stays null, is_finished false, and
     * source and updateTime 0 until set.
     */
    public static AudioDownloadInfo createAudioDownloadInfo(AudioModel audio) {
        AudioDownloadInfo info = new AudioDownloadInfo();
        info.id = audio.getId();
        info.name = audio.getName();
        info.resource = audio.getResource();
        info.duration = audio.getDuration();
        info.download_type = audio.getDownload_type();
        return info;
    }

    /**
     * Gives back the same five fields that createAudioDownloadInfo copied in.
     */
    public AudioModel getAudioModel() {
        return new AudioModel(id, name, resource, duration, download_type);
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

    public String getAudio_local_path() {
        return audio_local_path;
    }

    public void setAudio_local_path(String audio_local_path) {
        this.audio_local_path = audio_local_path;
    }

    public boolean is_finished() {
        return is_finished;
    }

    public void setIs_finished(boolean is_finished) {
        this.is_finished = is_finished;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * True while the downloaded file is still on disk.
     */
    public boolean isExist() {
        // A null or empty path gives false without touching the file system.
        return !TextUtils.isEmpty(audio_local_path) && new File(audio_local_path).exists();
    }
}
