package com.lorvevia.ergedd.data.video;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

/**
 * A video downloaded by the old download lists: where the file is, whether it finished, and where
 * the download came from (source 2 is not listed as a download).
 */
@DatabaseTable(tableName = "VideoDownloadInfo")
public class VideoDownloadInfo {
    @DatabaseField(id = true, index = true, unique = true)
    private int id;
    @DatabaseField
    private String name;
    @DatabaseField
    private String image;
    @DatabaseField
    private float duration;
    @DatabaseField
    private String video_local_path;
    @DatabaseField
    private boolean is_finished;
    @DatabaseField
    private int source;
    @DatabaseField
    private long updateTime;

    /**
     * ORMLite needs this no-argument constructor to build objects from stored rows.
     */
    public VideoDownloadInfo() {
    }

    /**
     * A finished download of the video into localPath.
     */
    public VideoDownloadInfo(VideoModel model, String localPath, int source) {
        this.id = model.getId();
        this.name = model.getName();
        this.image = model.getImage();
        this.duration = model.getDuration();
        this.video_local_path = localPath;
        this.is_finished = true;
        this.source = source;
        this.updateTime = System.currentTimeMillis();
    }

    public boolean is_finished() {
        return is_finished;
    }

    public int getSource() {
        return source;
    }

    /**
     * True while the downloaded file is still on disk.
     */
    public boolean isExist() {
        return !TextUtils.isEmpty(video_local_path) && new File(video_local_path).exists();
    }

    public VideoModel getViewModel() {
        return new VideoModel(id, name, image, duration);
    }
}
