package app.event;

/**
 * Progress of one video download: bytes done and total, the last update (-1 when the task
 * failed), the file url and the download task's key.
 */
public class DownloadEvent {
    public int videoId;
    public long downloadedSize;
    public long totalSize;
    public long updateFileSize;
    public long completeFileSize;
    public long fileSize;
    public String url;
    public String taskKey;

    public DownloadEvent(int videoId, long downloadedSize, long totalSize, String url, String taskKey) {
        this.videoId = videoId;
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
        this.completeFileSize = downloadedSize;
        this.fileSize = totalSize;
        this.updateFileSize = downloadedSize;
        this.url = url;
        this.taskKey = taskKey;
    }
}
