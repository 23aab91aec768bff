package com.lorvevia.ergedd.data.video;

/**
 * Download progress of one video as the search list shows it, in bytes.
 */
public class VideoDownloadObj {
    public int videoId;
    public String videoUrl;
    public long fileSize;
    public long completeFileSize;
    public long updateFileSize;
}
